/*
 * Runs precondition checks for AI-triggered mirroring and casting. Each static method walks its
 * checks in a fixed order and returns the AiActionResult of the first check that fails, or SUCCESS
 * when none fails. The order decides which failure a caller sees when several apply: in
 * checkCastCondition a missing CTA agreement is reported before Wi-Fi or Bluetooth being off, and
 * a cast in progress is reported last. Every check reads live state from managers and utilities,
 * so a result holds only at the moment of the call.
 */
package com.drariro.server.aiaction;

import android.content.Context;

import app.cydaza.DrariRoReflect;
import com.drariro.data.sp.PrefWrapper;
import com.drariro.server.DataCastManager;
import com.drariro.server.MediaCastManager;
import com.drariro.server.MirrorCastManager;
import com.drariro.util.BluetoothUtil;
import com.drariro.util.DisplayUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.WifiUtils;
import devicestate.DeviceStateProxy;
import zendavan.ZendaVanStatus;

public abstract class AiActionCondition {

    /**
     * Requires Wi-Fi on and Bluetooth available, then no mirror session casting or connecting,
     * then no media cast; an active media cast also returns FAIL_MIRRORING.
     */
    public static AiActionResult checkMirrorCondition(Context context) {
        if (!WifiUtils.isWifiEnabled(context)
                || !BluetoothUtil.isBluetoothAvailable()) {
            DrariRoLog.logInfoWithTag("ML::AiActionCondition", "wifi or ble is disabled");
            return AiActionResult.FAIL_WIFI_BLE;
        }

        boolean mirrorCasting = MirrorCastManager.getInstance().isCasting()
                || MirrorCastManager.getInstance().isConnecting();
        DrariRoLog.logInfoWithTag("ML::AiActionCondition", "mirror condition casting: " + mirrorCasting);
        if (mirrorCasting) {
            return AiActionResult.FAIL_MIRRORING;
        }

        boolean dataCasting = MediaCastManager.getInstance().isMelmeZaCasting()
                || MediaCastManager.getInstance().isCasting();
        DrariRoLog.logInfoWithTag("ML::AiActionCondition", "data condition casting: " + dataCasting);
        if (dataCasting) {
            return AiActionResult.FAIL_MIRRORING;
        }

        return AiActionResult.SUCCESS;
    }

    /**
     * Unlike checkMirrorCondition, this also covers CTA agreement, network modes and display
     * state, and it reads data casting from DataCastManager rather than MediaCastManager.
     */
    public static AiActionResult checkCastCondition(Context context) {
        if (!PrefWrapper.isCTAAgreed(context)) {
            return AiActionResult.FAIL_CTA;
        }

        if (!WifiUtils.isWifiEnabled(context)
                || !BluetoothUtil.isBluetoothAvailable()) {
            // wifi or ble not ready
            return AiActionResult.FAIL_WIFI_BLE;
        }

        // The mode returned by getWifiMode is passed back to isWifiEnabledByType, and a true
        // result is treated as dual Wi-Fi being on.
        int type = WifiUtils.getWifiMode(context);
        boolean dualWifi = WifiUtils.isWifiEnabledByType(context, type);
        if (dualWifi) {
            // dual wifi
            return AiActionResult.FAIL_DUAL_WIFI;
        }

        boolean isTethering = WifiUtils.isWifiApOn(context);
        if (isTethering) {
            // tethering is on
            return AiActionResult.FAIL_TETHERING;
        }

        boolean isZendaVan = ZendaVanStatus.isEnabled(context);
        if (isZendaVan) {
            // is invisible mode
            return AiActionResult.FAIL_INVISIBLE_MODE;
        }
        // DP cast.
        boolean isDpCasting = DisplayUtils.isExternalDisplayConnected(context);
        if (isDpCasting) {
            return AiActionResult.FAIL_DP_CAST;
        }
        // The device state is queried only on flip devices, and only state 0 fails; other states
        // fall through to the casting checks.
        boolean isFlip = DrariRoReflect.isFlipDevice();
        if (isFlip) {
            if (DeviceStateProxy.getInstance().getCurrentState() == 0) {
                return AiActionResult.FAIL_FLIP_TINY;
            }
        }

        boolean mirrorCasting = MirrorCastManager.getInstance().isCasting()
                || MirrorCastManager.getInstance().isConnecting();
        boolean dataCasting = DataCastManager.getInstance().isCasting()
                || DataCastManager.getInstance().isConnecting();
        DrariRoLog.logInfoWithTag("ML::AiActionCondition", "mirror condition casting: " + mirrorCasting
                + ", data casting: " + dataCasting);
        if (mirrorCasting || dataCasting) {
            // casting now
            return AiActionResult.FAIL_MIRRORING;
        }

        return AiActionResult.SUCCESS;
    }

    /**
     * The test is inverted here: stopping is allowed only while a mirror session is casting or
     * still connecting, and otherwise the result is FAIL_STOP_MIRRORING.
     */
    public static AiActionResult checkStopMirrorCondition(Context context) {
        boolean mirrorCasting = MirrorCastManager.getInstance().isCasting()
                || MirrorCastManager.getInstance().isConnecting();
        DrariRoLog.logInfoWithTag("ML::AiActionCondition", "stop mirror casting: " + mirrorCasting);
        if (!mirrorCasting) {
            return AiActionResult.FAIL_STOP_MIRRORING;
        }

        return AiActionResult.SUCCESS;
    }
}
