// Stand-in for the Adjust SDK, not the SDK: there is no attribution server, so events are only logged.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    /**
     * Ignores all arguments, which Adjust's real config keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
    }

    public void setLogLevel(LogLevel logLevel) {
    }
}
