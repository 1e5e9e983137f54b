/*
 * Acts out the game's calls into the plug-in under Robolectric and prints the results instead of
 * asserting them. It schedules a push and drives the push service by hand, then sends analytics,
 * checks package lookups, shares and saves an image, counts assets and reports a crash. The main
 * looper is advanced explicitly, because Robolectric runs posted work only when told.
 */
import static org.robolectric.Shadows.shadowOf;

import adecosystems.adecosdk.UnityPlayerActivity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import nativeUtils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNotification;

import sdk.Analytics;
import sdk.CrashReportHandler;
import sdk.push.local.DateTimeService;
import sdk.push.local.PushManager;

/** Plays the Unity game's part: see the README's start. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		// Setting up the stub activity stores it in UnityPlayer.currentActivity.
		Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

		PushManager.StartPush(1, 0, "Daily reward", "Your chest is ready");
		// Robolectric only records a started service. The service is built from the intent that
		// StartPush left and is started by hand.
		Robolectric.buildService(DateTimeService.class, shadowOf(game.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		// Advancing the main looper two seconds lets the once-a-second check run and post the due
		// push with id 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowNotification push = shadowOf(shadowOf(game.getSystemService(NotificationManager.class)).getNotification(1));
		System.out.println("push shown: " + push.getContentTitle() + " / " + push.getContentText());

		Analytics.sendEvent("level_start");
		Analytics.sendEventJson("purchase", "{\"item\":\"axe\"}");
		Analytics.sendConversion();

		System.out.println("IsPackageExists(own): " + Utils.IsPackageExists(game.getPackageName()));
		System.out.println("IsPackageExists(com.example.missing): " + Utils.IsPackageExists("com.example.missing"));

		// The path is relative to the working directory, so the test must run from the module
		// root.
		byte[] image = Files.readAllBytes(Path.of("src/main/res/drawable/app_icon.png"));
		Utils.Share("My island", "Look at my island", "/sdcard/island.png");
		// Share starts a chooser, and the printed extras come from the send intent wrapped inside
		// it.
		System.out.println("shared: " + shadowOf(game).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getExtras());
		Utils.SaveImage(image, "MyGame", "island.png");
		System.out.println("saved and scanned: " + ShadowMediaScannerConnection.getSavedPaths());
		System.out.println("GetAssetsFilesCount(samples): " + Utils.GetAssetsFilesCount("samples"));

		CrashReportHandler.sendCrash("NullReferenceException", "Player.Update () (at Assets/Scripts/Player.cs:42)");
		// Gives the crash report time to be sent before the test and its JVM end.
		Thread.sleep(3000);
	}
}
