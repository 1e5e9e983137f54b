/*
 * Runs a sticky service that checks once a second, on the main thread, for scheduled pushes that
 * are due, posts a notification for each, and writes the list back if any of them fired. The list
 * is kept in one serialized file in the cache folder. addInfoSet and delInfoSet edit that same
 * file, and every read-modify-write locks on the class, so edits cannot interleave with the check.
 * The file helpers build the file's location from the static path, which is first assigned in
 * onStartCommand.
 */
package sdk.push.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the scheduled pushes in a file of the cache folder and posts each one when it is due.
 */
public class DateTimeService extends Service {

	private final static String FILE_NAME = "push_info_set";

	static String path;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself one second after each run, so the check keeps looping until its callbacks are
	 * removed.
	 */
	private final Runnable check = new Runnable() {
		@Override
		public void run() {
			showDuePushes();
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		path = getCacheDir().getPath();
		// Removing the callbacks first keeps a repeated start from running two loops at once.
		handler.removeCallbacks(check);
		handler.post(check);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(check);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Any entry with the same id is dropped first, so scheduling an id again keeps only the newest
	 * one.
	 */
	static synchronized void addInfoSet(PushInfo info) {
		List<PushInfo> set = loadWithout(info.id);
		set.add(info);
		save(set);
	}

	static synchronized void delInfoSet(int id) {
		save(loadWithout(id));
	}

	private static List<PushInfo> loadWithout(int id) {
		List<PushInfo> set = load();
		for (Iterator<PushInfo> it = set.iterator(); it.hasNext();) {
			if (it.next().id == id)
				it.remove();
		}
		return set;
	}

	@SuppressWarnings("unchecked")
	static List<PushInfo> load() {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(path, FILE_NAME)))) {
			return (List<PushInfo>) in.readObject();
		} catch (Exception e) {
			// A missing, unreadable or wrongly typed file all end here, so the first load yields
			// an empty list.
			return new ArrayList<PushInfo>();
		}
	}

	private static void save(List<PushInfo> set) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(path, FILE_NAME)))) {
			out.writeObject(set);
		} catch (Exception e) {
			Log.e("DateTimeService", "cannot save the pushes", e);
		}
	}

	private void showDuePushes() {
		synchronized (DateTimeService.class) {
			long now = new Date().getTime();
			List<PushInfo> set = load();
			boolean changed = false;
			for (Iterator<PushInfo> it = set.iterator(); it.hasNext();) {
				PushInfo info = it.next();
				if (info.time > now)
					continue;
				show(info);
				changed = true;
				// Type 1 is dropped after it is shown. Other types step forward by interval until
				// they pass now, so missed repeats fire only once. For example, time 1000 with
				// interval 300 and now 1700 steps to 1300, 1600 and then 1900.
				if (info.type == 1)
					it.remove();
				else
					do info.time += info.interval; while (info.interval > 0 && info.time <= now);
			}
			if (changed)
				save(set);
		}
	}

	private void show(PushInfo info) {
		Resources res = getResources();
		// The push id is the request code, so each push gets its own PendingIntent.
		PendingIntent contentIntent = PendingIntent.getBroadcast(this, info.id,
				new Intent(this, TransitionPushReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this)
				.setContentTitle(info.text)
				.setContentText(info.description)
				.setSmallIcon(res.getIdentifier(info.notifyIcon, "drawable", getPackageName()))
				.setLargeIcon(BitmapFactory.decodeResource(res,
						res.getIdentifier(info.appIcon, "drawable", getPackageName())))
				.setAutoCancel(true)
				.setContentIntent(contentIntent)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(info.id, notification);
	}
}
