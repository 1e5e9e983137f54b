/*
 * Forwards analytics calls from Unity. A conversion goes through ModernTracker with the typical ad
 * parameters built for the current activity, and named events go to AppMetrics only.
 */
package sdk;

import com.inappertising.ads.ExternalAnalyticsManager;
import com.inappertising.ads.ad.AdParametersBuilder;
import com.inappertising.ads.tracking.ModernTracker;
import com.unity3d.player.UnityPlayer;

public abstract class Analytics {

    @UnityReflection
    public static void sendConversion() {
        ModernTracker.sendEvent(UnityPlayer.currentActivity,
                ModernTracker.TrackEvent.CONVERSION,
                AdParametersBuilder.createTypicalBuilder(UnityPlayer.currentActivity)
                        .build()
                        .toMap());
    }

    @UnityReflection
    public static void sendEvent(String eventName) {
        // Events sent before AppMetrics is initialised are dropped, not queued.
        if(ExternalAnalyticsManager.isAppMetricsInited()) {
            ExternalAnalyticsManager.sendOnlyAppMetricsEvent(eventName, "");
        }

    }

    /**
     * Same as sendEvent, but passes value as the event payload instead of an empty string.
     */
    @UnityReflection
    public static void sendEventJson(String eventName, String value) {
        if(ExternalAnalyticsManager.isAppMetricsInited()) {
            ExternalAnalyticsManager.sendOnlyAppMetricsEvent(eventName, value);
        }

    }

}
