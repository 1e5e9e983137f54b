/*
 * Application subclass that initialises the ad SDK metrics and installs the crash handler at
 * process start. It also supplies fixed app metadata to other code: the Unity activity class and
 * name, a version string and a package name.
 */
package sdk;

import adecosystems.adecosdk.UnityPlayerActivity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.inappertising.ads.ExternalAnalyticsManager;

public class MyApplication extends MultiDexApplication {

	public void onCreate() {
		super.onCreate();
        ExternalAnalyticsManager.initAllMetrics(this);
        // Installed at application start, so uncaught exceptions on any thread reach the reporter,
        // which uses the application context.
        CrashReportHandler.attach(this);
    }

	static public String getAppName(Context context) {
		String app = "n/a";
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// The name comes from a manifest meta-data key; if the package lookup throws
			// NameNotFoundException, the result stays "n/a".
			app = metaData.getString("com.inappertising.ads.APPLICATION_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return app;
	}

    public static Class getActivityClass() {
        return UnityPlayerActivity.class;
    }

    public static String getActivityName() {
        return UnityPlayerActivity.class.getName();
    }

    public static String getVersion() {
        return "1.49";
    }

    public static String getPackage() {
        return "com.raftsurvival.raft";
    }
}
