// Stand-in for the vendor analytics SDK (OneTrack): a plain no-op that sends and keeps nothing.
package com.xiaomi.onetrack;

import android.content.Context;

import java.util.Map;

public class OneTrack {

    public enum Mode { APP, PLUGIN, SDK }

    public interface IEventHook {
        boolean isCustomDauEvent(String eventName);

        boolean isRecommendEvent(String eventName);
    }

    public interface ICommonPropertyProvider {
        Map<String, Object> getDynamicProperty(String eventName);
    }

    private final Configuration mConfiguration;

    private OneTrack(Configuration configuration) {
        mConfiguration = configuration;
    }

    public static OneTrack createInstance(Context context, Configuration configuration) {
        return new OneTrack(configuration);
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setDisable(boolean disable) {
    }

    public static void setUseSystemNetTrafficOnly() {
    }

    public void track(String eventName, Map<String, ?> properties) {
    }

    public void setEventHook(IEventHook hook) {
    }

    public void setDynamicCommonProperty(ICommonPropertyProvider provider) {
    }

    public void setCustomPrivacyPolicyAccepted(boolean accepted) {
    }

    /** No advertising id is known here. */
    public String getOAID(Context context) {
        return "";
    }

    public String getInstanceId() {
        return "";
    }
}
