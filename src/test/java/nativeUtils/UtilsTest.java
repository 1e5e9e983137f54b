/*
 * Checks the static Utils methods against Robolectric's shadows: package lookup, launching,
 * sharing, saving an image and counting assets. A fresh activity is built before each test.
 * Results are read from the shadow's record of started activities, from the fake external storage
 * and from the recorded media scans.
 */
package nativeUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adecosystems.adecosdk.UnityPlayerActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	@Test
	public void packageExistsOnlyWhenInstalled() {
		assertTrue(Utils.IsPackageExists(activity.getPackageName()));
		assertFalse(Utils.IsPackageExists("com.example.missing"));
		assertFalse(Utils.IsPackageExists(""));
	}

	@Test
	public void launchStartsOnlyAnInstalledApp() {
		Utils.LaunchApplication("com.example.missing");
		// getNextStartedActivity gives null when nothing was started, so a missing package must
		// start no activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		Utils.LaunchApplication(activity.getPackageName());
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareStartsAChooserWithTheImage() {
		Utils.Share("Score", "Look at this", "/sdcard/shot.jpg");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the real send intent in EXTRA_INTENT. The subject, text and file URI
		// are read from that inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Score", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File("/sdcard/shot.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void saveImageWritesToPicturesAndScansIt() throws Exception {
		byte[] image = {1, 2, 3};
		Utils.SaveImage(image, "Game", "shot.png");
		// This is the Pictures folder in Robolectric's fake external storage, plus the folder and
		// file names that were given to SaveImage.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Game/shot.png");
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		// ShadowMediaScannerConnection records each scanned path. This shows that SaveImage asked
		// the media scanner to index the written file.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
	}

	@Test
	public void assetsFilesAreCounted() {
		// The count depends on the test assets. A folder absent from the assets gives 0 rather
		// than an error.
		assertEquals(2, Utils.GetAssetsFilesCount("samples"));
		assertEquals(0, Utils.GetAssetsFilesCount("missing"));
	}
}
