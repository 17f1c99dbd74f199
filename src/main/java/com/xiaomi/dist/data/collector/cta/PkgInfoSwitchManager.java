/*
 * Decides whether package info collection may run by reading two integer flags from
 * Settings.Secure, where a missing key or any value other than 1 counts as off. The volatile
 * fields cache the last values seen; the setters write them directly, and the next isUnavailable
 * call overwrites them from Settings.
 */
package com.xiaomi.dist.data.collector.cta;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;

public class PkgInfoSwitchManager {
    private static final String TAG = "dist-data-PkgInfoSwitchManager";
    // 隐私开关
    private static final String KEY_INTERCONNECTION_PRIVACY_STATE = "settings_key_interconnection_privacy_state";
    // 跨端切换开关
    private static final String KEY_CONNECTIVITY_SERVICE_STATE = "pref_key_connectivity_service_state";

    // 开关开启
    private static final int SWITCH_ON = 1;
    // 开关关闭
    private static final int SWITCH_OFF = 0;

    // 缓存开关状态
    private volatile boolean privacySwitch;
    private volatile boolean connectivitySwitch;

    /**
     * Private, so the object is reached only through getInstance.
     */
    private PkgInfoSwitchManager() {}

    /**
     * 不可用：隐私开关或跨端切换开关任一未开启。
     */
    public boolean isUnavailable(@NonNull Context context) {
        // Both settings are reread on every call, so the result follows the current Settings
        // values, not flags written earlier through the setters.
        privacySwitch = getPrivacySwitch(context);
        connectivitySwitch = getConnectivitySwitch(context);
        Log.d(TAG, "privacySwitch=" + privacySwitch + ", connectivitySwitch=" + connectivitySwitch);

        // True unless both are on: privacy on with connectivity off gives true.
        return !privacySwitch || !connectivitySwitch;
    }

    private boolean getPrivacySwitch(@NonNull Context context) {
        // A missing key yields SWITCH_OFF, and any stored value other than 1, such as 2, also
        // reads as off.
        privacySwitch = Settings.Secure.getInt(
                context.getApplicationContext().getContentResolver(),
                KEY_INTERCONNECTION_PRIVACY_STATE, SWITCH_OFF) == SWITCH_ON;
        return privacySwitch;
    }

    private boolean getConnectivitySwitch(@NonNull Context context) {
        connectivitySwitch = Settings.Secure.getInt(
                context.getApplicationContext().getContentResolver(),
                KEY_CONNECTIVITY_SERVICE_STATE, SWITCH_OFF) == SWITCH_ON;
        return connectivitySwitch;
    }

    public void setPrivacySwitch(boolean privacySwitch) {
        this.privacySwitch = privacySwitch;
    }

    public void setConnectivitySwitch(boolean connectivitySwitch) {
        this.connectivitySwitch = connectivitySwitch;
    }

    public static PkgInfoSwitchManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Holder is initialized on the first getInstance call, and class initialization creates
     * INSTANCE once without explicit locking.
     */
    private static final class Holder {
        private static final PkgInfoSwitchManager INSTANCE = new PkgInfoSwitchManager();
    }
}
