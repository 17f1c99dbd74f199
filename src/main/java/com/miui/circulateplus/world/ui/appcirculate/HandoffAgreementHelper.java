/*
 * Returns true only when both secure settings equal 1. A missing setting is logged and counts as
 * enabled, so a relay value of 0 with a missing service setting gives false.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.content.Context;
import android.provider.Settings;

import circulate.logutil.CirculateLog;

public abstract class HandoffAgreementHelper {

    public static boolean isHandoffEnabled(Context context) {
        boolean handoffState = true;
        boolean masterState = true;
        try {
            int handoffStateInt = Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_relay_app_state");
            handoffState = handoffStateInt == 1;
            CirculateLog.logDebug("HandoffAgreementHelper", "handoffState : " + handoffStateInt);
        } catch (Settings.SettingNotFoundException e) {
            CirculateLog.logError("HandoffAgreementHelper", "Settings.Secure.getInt error", e);
        }
        try {
            int masterStateInt = Settings.Secure.getInt(context.getContentResolver(), "pref_key_connectivity_service_state");
            masterState = masterStateInt == 1;
            CirculateLog.logDebug("HandoffAgreementHelper", "masterState : " + masterStateInt);
        } catch (Settings.SettingNotFoundException e) {
            CirculateLog.logError("HandoffAgreementHelper", "Settings.Secure.getInt error", e);
        }
        return handoffState && masterState;
    }
}
