// Stand-in for the Adjust SDK, not the SDK: there is no attribution server, so events are only logged.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {

    /**
     * The body is empty here, whereas the real Adjust.onCreate starts the SDK.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    // One log line an event, e.g. "trackEvent YOUR_G_GAME_START_TOKEN {level_id=..., difficulty=easy}".
    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "trackEvent " + event.eventToken + " " + event.callbackParameters);
    }
}
