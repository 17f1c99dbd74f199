/*
 * Sends remote-control keys to the TV. Each press becomes a key-down then key-up event on the
 * service, with an optional 100 ms vibration between them. Long-press home and power run on
 * TaskExecutor as UDT method calls, and their outcome returns through KeyResultCallback. While no
 * service is set, plain presses are only logged and long presses report -1001. Direction and
 * volume keys let the caller choose vibration; back, home, menu, OK and power always request it.
 */
package com.evlerio.quasanix.rc_sdk;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.evlerio.quasanix.rc_sdk.api.rc.CallbackRegistry;
import com.evlerio.quasanix.rc_sdk.udt.UDTClientManager;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.TaskExecutor;

/**
 * Sends key presses through IQuasanixService. RcSdkManager sets the service on bind and clears it
 * when the service disconnects.
 */
public class RemoteKeySender {
    static final String TAG = "j";
    /**
     * Written by setService and read by the senders, including long-press tasks on other threads;
     * those tasks read it once into a local.
     */
    private IQuasanixService service;

    /**
     * Vibration happens only when this switch and the call's vib argument are both true.
     */
    private boolean vibrateEnabled = true; //震动开关

    private CallbackRegistry rcClient;

    private final Vibrator vibrator;

    public RemoteKeySender(Context context) {
        this.rcClient = CallbackRegistry.getInstance();
        // Fetched once here and used by sendKeyUpDownEvent; calling Vibrator.vibrate needs the
        // VIBRATE permission.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


        public void sendBack() {
            LogUtils.printInfo(TAG, "Send Back");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_BACK, true);
        }

        public void sendDown(boolean vib) {
            LogUtils.printInfo(TAG, "Send down");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_DOWN, vib);
        }

        public void sendHome() {
            LogUtils.printInfo(TAG, "Send Home");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_HOME, true);
        }

        public void sendLeft(boolean vib) {
            LogUtils.printInfo(TAG, "Send Left");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_LEFT, vib);
        }

        /**
         * Returns at once; the connection check and the request run on TaskExecutor, so the
         * callback may come from another thread.
         */
        public void asyncLongPressHome(KeyResultCallback callback) {
            TaskExecutor.execute(() -> longPressHome(callback));
        }

        private void longPressHome(KeyResultCallback callback) {
            LogUtils.printInfo(TAG, "longPressHome");
            // Reads the field once, so a concurrent setService(null) cannot change it between the
            // null check and its use.
            IQuasanixService service = this.service;
            UDTClientManager manager = service == null ? null : service.getUdtManager();
            // Code -1001 means there is no UDT manager or no live connection; a null callback is
            // allowed, and then nothing is reported.
            if (manager == null || !service.isConnected()) {
                LogUtils.printInfo(TAG, "manager == null:" + (manager == null) + ",isQuasanixConnecting :" + (service != null && service.isConnected()));
                if (callback != null) callback.onResult(-1001, "");
                return;
            }
            // Without a callback the request is still sent, with a null listener.
            LongPressHomeListener listener = null;
            if (callback != null) {
                listener = new LongPressHomeListener(this, callback);
            }
            manager.getMethodInvoker().longPressHome(listener);
        }


        public void asyncLongPressPower(KeyResultCallback keyResultCallback) {
            TaskExecutor.execute(() -> longPressPower(keyResultCallback));
        }

        private void longPressPower(KeyResultCallback keyResultCallback) {
            LogUtils.printInfo(TAG, "longPressPower");
            IQuasanixService service = this.service;
            UDTClientManager manager = service == null ? null : service.getUdtManager();
            // Same flow as longPressHome: -1001 when not connected, otherwise the request is sent,
            // with a listener only if a callback was given.
            if (manager == null || !service.isConnected()) {
                LogUtils.printInfo(TAG, "manager == null:" + (manager == null) + ",isQuasanixConnecting :" + (service != null && service.isConnected()));
                if (keyResultCallback != null) {
                    keyResultCallback.onResult(-1001, "");
                }
            } else if (keyResultCallback != null) {
                manager.getMethodInvoker().longPressPower(new LongPressPowerListener(this, keyResultCallback));
            } else {
                manager.getMethodInvoker().longPressPower(null);
            }
        }


        public void sendMenu() {
            LogUtils.printInfo(TAG, "Send Menu");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_MENU, true);
        }

        public void sendOk() {
            LogUtils.printInfo(TAG, "Send Ok");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_CENTER, true);
        }

        public void sendPower() {
            //电源键
            LogUtils.printInfo(TAG, "Send POWER");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_POWER, true);
        }

        public void sendRight(boolean vib) {
            LogUtils.printInfo(TAG, "Send Right");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_RIGHT, vib);
        }

        public void sendKeyUpDownEvent(int keyCode, boolean vib) {
            LogUtils.printInfo(TAG, "sendKeyUpDownEvent " + keyCode);
            // Nothing is sent while unbound: no event and no vibration.
            if (this.service == null) {
                LogUtils.printInfo(TAG, "RCManager is null");
                return;
            }
            // Down is sent before the vibration and up after it, so the 100 ms buzz falls between
            // the two events.
            this.service.sendKeyEvent(0, keyCode);
            if (vib && this.vibrateEnabled) {
                this.vibrator.vibrate(100);
            }
            this.service.sendKeyEvent(1, keyCode);
        }

        /**
         * Turns the SDK's debug logging (LogUtils) on or off.
         */
        public void setDebugMode(boolean debug) {
            // true selects LogUtils.DEBUG and false Log.INFO; the level is set statically on
            // LogUtils, so it affects all SDK logging, not just this sender.
            LogUtils.setLevel(debug ? LogUtils.DEBUG : Log.INFO);
        }

        public void setVibrateEnabled(boolean enable) {
            this.vibrateEnabled = enable;
        }

        /**
         * RcSdkManager calls this with the bound service, and with null when the service
         * disconnects.
         */
        public void setService(IQuasanixService service) {
            this.service = service;
        }

        public void sendUp(boolean vib) {
            LogUtils.printInfo(TAG, "Send up");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_UP, vib);
        }

        public void sendVolumeDown(boolean vib) {
            LogUtils.printInfo(TAG, "Send VOLUME DOWN");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_VOLUME_DOWN, vib);
        }

        public void sendVolumeUp(boolean vib) {
            LogUtils.printInfo(TAG, "Send VOLUME UP");
            sendKeyUpDownEvent(KeyEvent.KEYCODE_VOLUME_UP, vib);
        }

        /**
         * Code 0 means success; -1 comes from a failed long-press request and -1001 from a missing
         * connection.
         */
        public interface KeyResultCallback {
            void onResult(int code, String message);
        }
}
