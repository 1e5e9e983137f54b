/*
 * Reports crashes to a remote HTTP endpoint, either on request from Unity or from the process-wide
 * default uncaught-exception handler. Each report is posted from a new background thread as a
 * UTF-8 form carrying app, OS and device details plus the message and stack trace. For uncaught
 * exceptions the handler waits a bounded time for that post. It then passes the exception on to
 * the handler that was installed before it.
 */
package sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {


	private Context context;
	/**
	 * Captured at construction, so it is whichever default handler was in place when attach ran;
	 * uncaughtException forwards to it.
	 */
	private Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
	public CrashReportHandler(Context context) {
		this.context = context;
	}
	public static void attach(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(context));
	}
	@UnityReflection
	public static void sendCrash(String sub, String st) {
		sendCrash(sub, st, UnityPlayer.currentActivity);
	}
	/**
	 * Returns the started thread so a caller can wait on it; the public overload ignores it and
	 * returns at once.
	 */
	private static Thread sendCrash(final String sub, final String st, final Context context) {
		Log.d("CrashReportHandler", String.valueOf(sub));
		Thread sender = new Thread(new Runnable() {
			@SuppressLint("MissingPermission")
			@Override
			public void run() {
				try {
					String app = MyApplication.getAppName(context);
					String platform = "android";
					String os = Integer.toString(Build.VERSION.SDK_INT);
					String app_version = MyApplication.getVersion();
					String pkg = context.getPackageName();
					// Stays as the sent value when reading the device ID throws, for example
					// without telephony permission.
					String device_id = "BLOCKED";
					try {
						device_id = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();

					} catch (Throwable th) {
					}
					String device_model = Build.MODEL;
					String device_manufacture = Build.MANUFACTURER;
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost("http://reports.example:8888/app/stacktrace");

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
					nameValuePairs.add(new BasicNameValuePair("platform", platform));
					nameValuePairs.add(new BasicNameValuePair("os", os));
					nameValuePairs.add(new BasicNameValuePair("app", app));
					nameValuePairs.add(new BasicNameValuePair("app_version", app_version));
					nameValuePairs.add(new BasicNameValuePair("package", pkg));
					nameValuePairs.add(new BasicNameValuePair("device_id", device_id));
					nameValuePairs.add(new BasicNameValuePair("device_manufacture", device_manufacture));
					nameValuePairs.add(new BasicNameValuePair("device_model", device_model));
					nameValuePairs.add(new BasicNameValuePair("message", sub));
					nameValuePairs.add(new BasicNameValuePair("stacktrace", st));
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					httpclient.execute(httppost);
					// Shutdown is skipped if execute throws, and any failure in the whole send is
					// only logged.
					httpclient.getConnectionManager().shutdown();
				} catch (Exception e) {
					Log.d("CrashReportHandler", "FF", e);
				}
			}
		});
		sender.start();
		return sender;
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// join(5000) bounds the wait, so a slow or unreachable server delays the crash by at
			// most five seconds before the previous handler runs.
			sendCrash(ex.getMessage(), Arrays.toString(ex.getStackTrace()), context).join(5000);
		} catch (InterruptedException e) {
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
