// Stand-in for the ad SDK's analytics manager: it writes what it is given to the log.
package com.inappertising.ads;

import android.content.Context;
import android.util.Log;

public class ExternalAnalyticsManager {
	private static boolean inited;

	public static void initAllMetrics(Context context) {
		inited = true;
	}

	public static boolean isAppMetricsInited() {
		return inited;
	}

	public static void sendOnlyAppMetricsEvent(String name, String value) {
		Log.d("ExternalAnalyticsManager", "event " + name + " " + value);
	}
}
