/*
 * Answers a broadcast by opening the app's activity, whose class and action come from
 * MyApplication, then clearing the notification shade.
 */
package sdk.push.local;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sdk.MyApplication;

public class TransitionPushReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startActivityIntent = new Intent();
		// 设置启动的Activity类名
		startActivityIntent.setClass(context, MyApplication.getActivityClass());
		startActivityIntent.setAction(MyApplication.getActivityName());
		// 添加窗体启动模式
		startActivityIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(startActivityIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, not only the one that triggered this
		// broadcast.
		mNotificationManager.cancelAll();
	}

}
