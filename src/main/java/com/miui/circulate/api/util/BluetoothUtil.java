/*
 * Switches audio output between Bluetooth and the local device by broadcasting an intent to the
 * com.android.bluetooth package, with a "route" extra of 0 for Bluetooth and 1 for local. It also
 * reports whether output currently goes to an A2DP device. Broadcast failures are only logged, so
 * callers get no signal that a switch failed.
 */
package com.miui.circulate.api.util;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.miui.circulate.api.log.Logger;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";

    public static void connectAudio(Context context, boolean on) {
        if (on) {
            switchToBT(context);
        } else {
            switchToLocalImpl(context);
        }
    }

    public static boolean getHeadsetOutput(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean bluetoothEnabled = audioManager.isBluetoothA2dpOn();
        boolean loudspeaker = audioManager.isSpeakerphoneOn();
        // True only when A2DP is on and the speakerphone is off; A2DP with the speaker forced on
        // counts as not on the headset.
        return bluetoothEnabled && !loudspeaker;
    }

    private static void switchToLocalImpl(Context context) {
        try {
            // setPackage limits delivery of the broadcast to that one package.
            Intent intent = new Intent("com.android.bluetooth.notification");
            intent.setPackage("com.android.bluetooth");
            intent.putExtra("route", 1);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.e(TAG, "error to switch to local device ", e);
        }
    }

    private static void switchToBT(Context context) {
        try {
            Intent intent = new Intent("com.android.bluetooth.notification");
            intent.setPackage("com.android.bluetooth");
            intent.putExtra("route", 0);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.e(TAG, "error to switch to bt ", e);
        }
    }
}
