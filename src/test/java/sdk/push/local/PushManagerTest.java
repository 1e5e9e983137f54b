/*
 * Tests scheduling through PushManager end to end. Each test schedules pushes, and then runService
 * builds DateTimeService from the start intent PushManager left, runs its start command and
 * advances the main looper two seconds so the check runs. Results are read from Robolectric's
 * notification shadow and from the list that the service saved.
 */
package sdk.push.local;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adecosystems.adecosdk.UnityPlayerActivity;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf(app.getSystemService(NotificationManager.class));
	}

	private void runService() {
		Robolectric.buildService(DateTimeService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String shownText(int id) {
		return shadowOf(notifications.getNotification(id)).getContentText().toString();
	}

	@Test
	public void pushIsShownOnceWhenDue() {
		PushManager.StartPush(7, 0, "Game", "Come back");
		runService();
		assertEquals("Game", shadowOf(notifications.getNotification(7)).getContentTitle());
		assertEquals("Come back", shownText(7));
		// An empty list shows that a one-shot push is removed from the saved file once it is
		// shown.
		assertTrue(DateTimeService.load().isEmpty());
	}

	@Test
	public void repeatPushStaysScheduledAnIntervalLater() {
		long start = new Date().getTime();
		PushManager.StartRepeatPush(3, 0, 60, "Game", "Again");
		runService();
		assertEquals("Again", shownText(3));
		// The repeat has fired and moved forward, so its saved time lies at least 60000 ms after
		// the start.
		assertTrue(DateTimeService.load().get(0).time >= start + 60000);
	}

	@Test
	public void pushInTimeForAnHourPastWaitsForTomorrow() {
		// Adding 23 modulo 24 gives the hour before the current one, e.g. 14 gives 13 and 0 gives
		// 23. The wait checked below must be positive and at most one day.
		int pastHour = (new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 23) % 24;
		PushManager.StartPushInTime(5, pastHour, "Game", "Morning");
		runService();
		assertNull(notifications.getNotification(5));
		long wait = DateTimeService.load().get(0).time - new Date().getTime();
		assertTrue(wait > 0 && wait <= 24 * 3600 * 1000);
	}

	@Test
	public void stoppedPushIsNotShown() {
		PushManager.StartPush(9, 0, "Game", "Stopped");
		PushManager.StartPush(10, 0, "Game", "Kept");
		// Stopping id 9 before the service runs removes it from the file, while id 10 stays.
		PushManager.StopPush(9);
		runService();
		assertNull(notifications.getNotification(9));
		assertEquals("Kept", shownText(10));
	}

	@Test
	public void tappingThePushOpensTheGameAndClearsNotifications() throws Exception {
		PushManager.StartPush(1, 0, "Game", "Tap");
		runService();
		// Sending the PendingIntent delivers a broadcast to TransitionPushReceiver, and idling the
		// looper lets the receiver run.
		notifications.getNotification(1).contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UnityPlayerActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The receiver is expected both to start the game and to cancel every notification.
		assertTrue(notifications.getAllNotifications().isEmpty());
	}
}
