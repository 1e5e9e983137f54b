// Stand-in for the ad SDK's tracker: it writes the event and its parameters to the log.
package com.inappertising.ads.tracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class ModernTracker {
	public enum TrackEvent { CONVERSION }

	public static void sendEvent(Context context, TrackEvent event, Map<String, String> parameters) {
		Log.d("ModernTracker", event + " " + parameters);
	}
}
