/*
 * Sends Android key events to a connected device through an IQuasanixService, with optional phone
 * vibration as feedback. A single press goes out as a down event then an up event, with the
 * vibration between them. Variants that take a KeyEventCallback register it with the shared
 * KeyEventCallbackManager under the request id that sendKeyEvent returns. Long presses of power
 * and home run as background tasks through the service's UDT manager. The service comes from the
 * constructor or from setService, and the plain send methods do nothing until it is set.
 */
package com.evlerio.quasanix.rc_sdk;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;

import com.evlerio.quasanix.rc_sdk.api.rc.KeyEventCallbackManager;
import com.evlerio.quasanix.rc_sdk.udt.UDTClientManager;
import com.evlerio.quasanix.rc_sdk.udt.UDTClientManagerImpl;
import com.evlerio.quasanix.rc_sdk.utils.ExecutorHelper;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * This class contains methods providing Android key event API to users.
 * To call these method must call RCSDKManager.getInstance.init() firstly.
 *
 */

public class RemoteControllerKeyEventManager {

    /**
     * Length of each feedback pulse in milliseconds.
     */
    private static final int VIBRATOR_TIME_MS = 100;
    private static final int VIBRATOR_WEAK_TIME_MS = 50;
    private static final String TAG = "RemoteControllerKeyEventManager";
    /**
     * Obtained once from the context's system services in both constructors.
     */
    private final Vibrator mVibrator;
    /**
     * On by default; setEnableVibrator changes it for all later presses.
     */
    private boolean mEnableVibrator = true;
    /**
     * Carries every key event. When it is null the send methods return early. Each long-press task
     * reads it again when the task runs, so setService also affects tasks that have not started
     * yet.
     */
    private IQuasanixService mAirRCManager;
    /**
     * Shared singleton where callbacks are stored by request id.
     */
    private KeyEventCallbackManager callbackManager = KeyEventCallbackManager.instance();
    /**
     * With this constructor, setService must be called before keys are sent, or every send does
     * nothing.
     */
    public RemoteControllerKeyEventManager(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public RemoteControllerKeyEventManager(Context context, IQuasanixService mAirRCManager) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.mAirRCManager = mAirRCManager;
    }


    public void setEnableVibrator(boolean mEnableVibrator) {
        this.mEnableVibrator = mEnableVibrator;
    }

    public boolean isVibrator() {
        return mEnableVibrator;
    }

    public void setService(IQuasanixService service) {
        this.mAirRCManager = service;
    }
    /**
     * 发送按键按下和抬起事件给电视，KeyEvent.KEYCODE_1等
     *
     * @param keyCode key event code
     */
    public void sendKeyUpDownEvent(int keyCode) {
        // Without a service the press is dropped, leaving only a log line.
        if (mAirRCManager == null) {
            LogUtils.i(TAG, "RCManager is null");
            return;
        }
        mAirRCManager.sendKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Vibration comes after the down event and before the up event, so the feedback falls
        // inside the press.
        if (mEnableVibrator) {
            mVibrator.vibrate(VIBRATOR_TIME_MS);
        }
        mAirRCManager.sendKeyEvent(KeyEvent.ACTION_UP, keyCode);
    }

    /**
     * send key up and down event to tv and set callback back to KeyEventCallback
     *
     * @param keyCode key event code
     * @param callback key event callback
     */
    public void sendKeyUpDownEvent(int keyCode, final KeyEventCallback callback){
        if(mAirRCManager == null)
            return;
        mAirRCManager.sendKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        if (mEnableVibrator) {
            mVibrator.vibrate(VIBRATOR_TIME_MS);
        }
        // Only the up event's request id is kept, so the callback is tied to the release, not the
        // press.
        int requestId = mAirRCManager.sendKeyEvent(KeyEvent.ACTION_UP, keyCode);
        // A null callback still sends both events; nothing is registered.
        if(callback != null){
            callbackManager.addCallback(requestId,callback);
        }
    }

    /**
     * vibrates once if vibration is enabled
     *
     * */
    public void vibrator(){
        if (mEnableVibrator) {
            mVibrator.vibrate(VIBRATOR_TIME_MS);
        }
    }


    /**
     * send key down event to tv and set callback back to KeyEventCallback
     *
     * @param keyCode key event code
     * @param callback key event callback
     */
    public void sendActionDownEvent(int keyCode,KeyEventCallback callback){
        if(mAirRCManager == null)
            return;
        // The callback is tied to the down event only; the caller must send the matching up event
        // later to finish the press.
        int requestId = mAirRCManager.sendKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        if(callback != null){
            callbackManager.addCallback(requestId, callback);
        }
    }

    /**
     * send key up event to tv and set callback back to KeyEventCallback
     *
     * @param keyCode key event code
     * @param callback key event callback
     */
    public void sendActionUpEvent(int keyCode, KeyEventCallback callback){
        if(mAirRCManager == null)
            return;
        int requestId = mAirRCManager.sendKeyEvent(KeyEvent.ACTION_UP, keyCode);
        if(callback != null){
            callbackManager.addCallback(requestId, callback);
        }
    }

    /**
     * send key down event to tv
     *
     * @param keyCode key event code
     */
    public void sendActionDownEvent(int keyCode){
        if(mAirRCManager == null)
            return;
        // Sends only the press half, with no vibration on this path.
        mAirRCManager.sendKeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    /**
     * send key up event to tv
     *
     * @param keyCode key event code
     */
    public void sendActionUpEvent(int keyCode){
        if(mAirRCManager == null)
            return;
        mAirRCManager.sendKeyEvent(KeyEvent.ACTION_UP, keyCode);
    }

    /**
     * Each direction and system-key helper below maps to one KeyEvent code and goes through
     * sendKeyUpDownEvent, so it vibrates and drops on a null service in the same way.
     */
    public void left() {
        LogUtils.i(TAG, "Send Left");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_LEFT);
    }

    public void right() {
        LogUtils.i(TAG, "Send Right");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_RIGHT);
    }

    public void down() {
        sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public void up() {
        sendKeyUpDownEvent(KeyEvent.KEYCODE_DPAD_UP);
    }

    public void home() {
        LogUtils.i(TAG, "Send Home");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_HOME);
    }

    public void menu() {
        LogUtils.i(TAG, "Send Menu");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_MENU);
    }

    public void back() {
        LogUtils.i(TAG, "Send Back");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_BACK);
    }

    public void volumeUp() {
        LogUtils.i(TAG, "Send VOLUME UP");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_VOLUME_UP);
    }

    public void volumeDown() {
        LogUtils.i(TAG, "Send VOLUME DOWN");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    public void power() {
        LogUtils.i(TAG, "Send POWER");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_POWER);
    }

    /**
     * OK is sent as KEYCODE_ENTER, not as a d-pad center code.
     */
    public void ok() {
        LogUtils.i(TAG, "Send Ok");
        sendKeyUpDownEvent(KeyEvent.KEYCODE_ENTER);
    }

    /**
     * sends a long press of the power key to the TV
     * @param callback send key event success call back
     */
    public void longPressPower(KeyEventCallback callback){

        // The connection check, the UDT request and the not-connected reply all run inside the
        // task handed to ExecutorHelper.runInBackground, not in the caller.
        ExecutorHelper.runInBackground(() -> {
            // Reads the field once so the null check and the later calls see the same service even
            // if setService runs in between.
            IQuasanixService service = mAirRCManager;
            UDTClientManager manager = service != null ? service.getUdtManager() : null;
            // Needs both a UDT manager and a connected service. Otherwise no request is sent and
            // the callback gets ERROR_NOT_CONNECT (-1001).
            if (manager != null && service.isConnected()) {
                // Adapts the UDT callback to KeyEventCallback: success becomes code 0 with an
                // empty message, failure becomes -1 with the error text, and progress is ignored.
                // With no callback, null is passed to the invoker.
                UDTClientManagerImpl.RequestCallback callback1 = null;
                if (callback != null) {
                    callback1 = new UDTClientManagerImpl.RequestCallback() {
                        @Override
                        public void onProgress(int current, int max) {
                        }

                        @Override
                        public void onSuccess(JSONObject result, byte[] data) {
                            callback.onKeyEventBack(0, "");
                        }

                        @Override
                        public void onFailure(JSONObject err, String errMsg) {
                            callback.onKeyEventBack(-1, errMsg);
                        }
                    };
                }
                manager.getMethodInvoker().longPressPower(callback1);
            } else {
                // Logs which condition failed, computing the connected flag again.
                Log.i(TAG, "manager == null:" + (manager == null) + ",isQuasanixConnecting :" + (service != null && service.isConnected()));
                if (callback != null) {
                    callback.onKeyEventBack(ErrorCode.ERROR_NOT_CONNECT, "");
                }
            }
        });

    }

    /**
     * sends a long press of the home key to the TV
     * @param callback send key event success call back
     */
    public void longPressHome(KeyEventCallback callback){
        // Same flow as longPressPower, except that the invoker's longPressHome is called.
        ExecutorHelper.runInBackground(() -> {
            IQuasanixService service = mAirRCManager;
            UDTClientManager manager = service != null ? service.getUdtManager() : null;
            if (manager != null && service.isConnected()) {
                UDTClientManagerImpl.RequestCallback callback1 = null;
                if (callback != null) {
                    callback1 = new UDTClientManagerImpl.RequestCallback() {
                        @Override
                        public void onProgress(int current, int max) {
                        }

                        @Override
                        public void onSuccess(JSONObject result, byte[] data) {
                            callback.onKeyEventBack(0, "");
                        }

                        @Override
                        public void onFailure(JSONObject err, String errMsg) {
                            callback.onKeyEventBack(-1, errMsg);
                        }
                    };
                }
                manager.getMethodInvoker().longPressHome(callback1);
            } else {
                Log.i(TAG, "manager == null:" + (manager == null) + ",isQuasanixConnecting :" + (service != null && service.isConnected()));
                if (callback != null) {
                    callback.onKeyEventBack(ErrorCode.ERROR_NOT_CONNECT, "");
                }
            }
        });

    }

    /**
     * In the long-press methods, errorCode is 0 on success, -1 with the error text on UDT failure,
     * and ERROR_NOT_CONNECT when there is no connection.
     */
    public interface KeyEventCallback{
        void onKeyEventBack(int errorCode, String msg);
    }

}
