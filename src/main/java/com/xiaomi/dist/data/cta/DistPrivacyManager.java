/*
 * Decides whether distributed features must stay off by reading two secure-settings switches, with
 * car UI mode exempt. A single lazily created instance caches the last values it read in volatile
 * fields. The broadcast receiver writes those fields through the setters, but isUnavailable reads
 * both settings afresh on each call and overwrites whatever was set.
 */
package com.xiaomi.dist.data.cta;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.util.Log;
import com.xiaomi.dist.utils.UIModeUtils;

public class DistPrivacyManager {

    private static final String TAG = "DistPrivacyManager";

    private static final String KEY_INTERCONNECTION_PRIVACY_STATE = "settings_key_interconnection_privacy_state";

    private static final String KEY_CONNECTIVITY_SERVICE_STATE = "pref_key_connectivity_service_state";

    private static final int SWITCH_ON = 1;
    private static final int SWITCH_OFF = 0;

    private volatile boolean privacySwitch;
    private volatile boolean connectivitySwitch;

    private DistPrivacyManager() {
    }

    /**
     * Holder idiom: INSTANCE is built once, when getInstance first loads this nested class.
     */
    private static final class Holder {
        private static final DistPrivacyManager INSTANCE = new DistPrivacyManager();

        static DistPrivacyManager get() {
            return INSTANCE;
        }
    }

    public static DistPrivacyManager getInstance() {
        return Holder.get();
    }

    private boolean getPrivacySwitch(@NonNull Context context) {
        // A missing key yields SWITCH_OFF, so an unset switch counts as off; only a stored 1 reads
        // as on, and a stored 2 gives false.
        privacySwitch = (Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), KEY_INTERCONNECTION_PRIVACY_STATE, SWITCH_OFF) == SWITCH_ON);
        return privacySwitch;
    }

    private boolean getConnectivitySwitch(@NonNull Context context) {
        connectivitySwitch = (Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), KEY_CONNECTIVITY_SERVICE_STATE, SWITCH_OFF) == SWITCH_ON);
        return connectivitySwitch;
    }

    /**
     * Returns true when either the privacy switch or the connectivity switch is off.
     * Car mode is never considered unavailable.
     */
    public boolean isUnavailable(@NonNull Context context) {
        // Returns before reading settings, so in car mode the cached fields keep their earlier
        // values.
        if (UIModeUtils.isCar(context)) {
            Log.i(TAG, "privacy strategy shall not apply to micar");
            return false;
        }

        privacySwitch = getPrivacySwitch(context);
        connectivitySwitch = getConnectivitySwitch(context);
        Log.i(TAG, "privacySwitch=" + privacySwitch + ", connectivitySwitch=" + connectivitySwitch);

        // Both switches must be on for the feature to be available; for example privacy 1 with
        // connectivity 0 gives true.
        return !privacySwitch || !connectivitySwitch;
    }

    public void setPrivacySwitch(boolean privacySwitch) {
        this.privacySwitch = privacySwitch;
    }

    public void setConnectivitySwitch(boolean connectivitySwitch) {
        this.connectivitySwitch = connectivitySwitch;
    }
}
