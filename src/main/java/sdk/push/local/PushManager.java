/*
 * Schedules and cancels local notifications for Unity callers by handing PushInfo records to
 * DateTimeService. Each entry point starts that service, points its static path at the app's cache
 * directory, and only then adds or deletes a record by id. Delays arrive in seconds and are turned
 * into an absolute epoch time in milliseconds before storing.
 */
package sdk.push.local;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import sdk.UnityReflection;

public abstract class PushManager {

	private final static String NOTIFY_ICON = "notify_icon";
	private final static String APP_ICON = "app_icon";
	
	@UnityReflection
	static public void StopPush(int id) {
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();	
		DateTimeService.delInfoSet(id);
	}		
	
	@UnityReflection
	static public void StartPush(int id, long time, String text, String description) {
		
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();
		
		// Fire time is now plus the delay converted to milliseconds; for example, time 60 gives
		// now + 60000. The repeat variant passes 0 and an interval where this passes 1 and 0.
		DateTimeService.addInfoSet(new PushInfo(new Date().getTime() + time * 1000,
				id, text, description, NOTIFY_ICON, APP_ICON,
				1, 0));
	}
	
	@UnityReflection
	static public void StartRepeatPush(int id,long time,long timer,String text,String description) {
		
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();
		
		// The repeat interval is also given in seconds; for example, timer 3600 becomes 3600000
		// ms.
		DateTimeService.addInfoSet(new PushInfo(new Date().getTime() + time * 1000,
				id, text, description, NOTIFY_ICON, APP_ICON,
				0, timer*1000));
	}
	
	@UnityReflection
	static public void StartPushInTime(int id, int hour,String text,String description) {
		
		Calendar calendar = new GregorianCalendar();
		long period = 0;
		// Computes seconds from now until the next hour:00:00 in the device's local time zone; for
		// example, at 14:30:15 with hour 9, h is -5 and period is -19815.
		int h = hour - calendar.get(Calendar.HOUR_OF_DAY);
		int currentMinute = calendar.get(Calendar.MINUTE);
		int currentSecond = calendar.get(Calendar.SECOND);
		
		period = h*60 - currentMinute;
		period = period*60 - currentSecond;
		// A time already passed today moves to tomorrow: -19815 + 86400 = 66585 s, which lands
		// exactly on 09:00:00. An hour equal to now fires at once.
		if(period < 0)
			period += 60*60*24;
		
		UnityPlayer.currentActivity.getApplicationContext().startService(
				new Intent(UnityPlayer.currentActivity.getApplicationContext(),
						DateTimeService.class));
		DateTimeService.path = UnityPlayer.currentActivity
				.getApplicationContext().getCacheDir().getPath();

		DateTimeService.addInfoSet(new PushInfo(new Date().getTime() + period * 1000,
				id, text, description, NOTIFY_ICON, APP_ICON,
				1, 0));
	}
}
