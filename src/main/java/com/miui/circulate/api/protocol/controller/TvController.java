/*
 * Implements DeviceController for a TV by forwarding each command to two managers. The
 * RCSDKManager singleton handles the connection, key presses, app and source lists, and remote
 * launching; RemoteInputControllerManager handles remote text input. Most asynchronous calls wrap
 * the caller's callback in a lambda or anonymous RcCallback that logs the outcome and relays it,
 * casting the library's generic success object to a Boolean or List. RCSDKManager is initialised
 * in the constructor, and connect publishes the input service for the device before opening the
 * connection.
 */
package com.miui.circulate.api.protocol.controller;

import android.content.Context;
import android.os.Bundle;

import com.evlerio.quasanix.rc_sdk.ConnectListener;
import com.evlerio.quasanix.rc_sdk.RCSDKManager;
import com.evlerio.quasanix.rc_sdk.RcCallback;
import com.evlerio.quasanix.rc_sdk.RemoteAppInfo;
import com.evlerio.quasanix.rc_sdk.RemoteSourceInfo;
import com.evlerio.quasanix.rc_sdk.ScreenCaptureHelper;
import com.drariro.inputservice.DeviceInfo;
import com.drariro.inputservice.RemoteInputControllerManager;
import com.drariro.inputservice.utils.InputCompatibleUtils;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import errors.ConnectErrorCode;
import circulate.logutil.CirculateLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import remote.DeviceController;

public class TvController implements DeviceController {
    /**
     * Context passed to RemoteInputControllerManager.getInstance on each input-related call.
     */
    private Context context;
    /**
     * Receives the outcome of open and list requests: onSuccess with a Boolean or List, or onFail
     * with the library's code and message.
     */
    public interface ResultCallback {
        void onSuccess(Object o);

        void onFail(int code, String msg);
    }

    /**
     * Carries a raw result code and payload; used for screen capture and long presses.
     */
    public interface CodeCallback {
        void onCodeResult(int code, Object o);
    }

    public interface ValueCallback {
        void onResult(Object o);
    }

    public TvController(ControllerServiceClient client, Context ctx) {
        context = ctx;
        CirculateLog.debug("TvController", "RCSDKManager.init");
        // RCSDKManager is initialised with the given context here, before any other method of this
        // class can reach it.
        RCSDKManager.getInstance().init(ctx);
    }

    /**
     * Converts to the input service's device type. Returns null for a null device, copies the id
     * and name, and takes the address from the "mac" property, defaulting to an empty string when
     * that property is absent.
     */
    private DeviceInfo toDeviceInfo(CirculateDeviceInfo device) {
        if (device == null) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceId(device.id);
        deviceInfo.setAddress(device.deviceProperties.getString("mac", ""));
        deviceInfo.setName(device.devicesName);
        return deviceInfo;
    }

    @Override
    public void onCaptureScreen(final CodeCallback callback) {
        // The library's byte array is passed through unchanged as the callback payload, together
        // with its code.
        ScreenCaptureHelper.captureTVScreen((code, bytes) -> captureTvScreenResult(callback, code, bytes));
    }

    private static void captureTvScreenResult(final CodeCallback callback, int code, byte[] bytes) {
        // Only the code is logged; the bytes are not inspected here.
        CirculateLog.info("TvController", "captureTVScreen code="+code);
        callback.onCodeResult(code, bytes);
    }

    @Override
    public void setEntry2(String entry) {
        CirculateLog.info("TvController", "setEntry " + entry);
        RemoteInputControllerManager.getInstance(context).setEntry(entry);
    }

    @Override
    public void checkSupportRemoteInput(CirculateDeviceInfo device, final ValueCallback callback) {
        CirculateLog.info("TvController", "checkSupportRemoteInput");
        // A null device returns without calling the callback, so the caller gets no answer.
        if (device == null) {
            CirculateLog.error("TvController", "checkSupportRemoteInput error, device is null");
            return;
        }
        DeviceInfo deviceInfo = toDeviceInfo(device);
        // Asks the device about the com.mitv.tvhome package; checkSupportRemoteInputResult judges
        // the reply.
        RemoteInputControllerManager.getInstance(context)
                .getAppInfo("com.mitv.tvhome", deviceInfo, (code, bundle) -> checkSupportRemoteInputResult(callback, code, bundle));
    }

    /**
     * Answers true only when all of these hold: the code is 0, a bundle arrived, its app version
     * code is at least 593, and InputCompatibleUtils accepts the Android version and board. For
     * example, code 0 with version 600 and a supported board gives true, while version 592 or a
     * non-zero code gives false. Missing int keys read as 0, so they also give false.
     */
    private static void checkSupportRemoteInputResult(final ValueCallback callback, int code, Bundle bundle) {
        CirculateLog.info("TvController", "checkSupportRemoteInput result, code=" +code);
        if (code == 0 && bundle != null) {
            int appVersion = bundle.getInt("app_version_code");
            int androidVersion = bundle.getInt("android_version_code");
            String board = bundle.getString("device_board");
            CirculateLog.info("TvController", "checkSupportRemoteInput result, appVersion=" +
                    appVersion + ", androidVersion=" + androidVersion + ", board=" + board);

            if (appVersion >= 593 && InputCompatibleUtils.isSupportInput(androidVersion, board)) {
                callback.onResult(true);
                return;
            }
        }
        callback.onResult(false);
    }

    @Override
    public void onHomeLongPress(final CodeCallback callback) {
        // The long-press result code and message string are relayed to the callback as they are.
        RCSDKManager.getInstance().getKeyController().longPressHome((code, s) -> longPressHomeResult(callback, code, s));
    }

    private static void longPressHomeResult(final CodeCallback callback, int code, String s) {
        CirculateLog.info("TvController", "longPressHome, code="+code+", msg="+s);
        callback.onCodeResult(code, s);
    }

    @Override
    public void onPowerLongPress(final CodeCallback callback) {
        RCSDKManager.getInstance().getKeyController().longPressPower((code, s) -> longPressPowerResult(callback, code, s));
    }

    private static void longPressPowerResult(final CodeCallback callback, int code, String s) {
        CirculateLog.info("TvController", "longPressPower, code="+code+", msg="+s);
        callback.onCodeResult(code, s);
    }

    @Override
    public void showInputDialog(CirculateDeviceInfo device, int initLang, final ValueCallback callback) {
        CirculateLog.info("TvController", "showInputDialog");
        // Same rule as checkSupportRemoteInput: a null device means the callback is never invoked.
        if (device == null) {
            CirculateLog.error("TvController", "showInputDialog error, device is null");
            return;
        }
        DeviceInfo deviceInfo = toDeviceInfo(device);
        RemoteInputControllerManager.getInstance(context)
                .showInputDialog(deviceInfo, initLang, (code, value) -> showInputDialogResult(callback, code, value));
    }

    /**
     * The callback receives the result code as its value; the Integer value from the dialog is
     * only logged.
     */
    private static void showInputDialogResult(final ValueCallback callback, int code, Integer value) {
        CirculateLog.info("TvController", "showInputDialog result, code=" +code+", result="+value);
        callback.onResult(code);
    }

    @Override
    public void setControllerState(CirculateDeviceInfo device, String deepLink) {
        CirculateLog.info("TvController", "setControllerState, deepLink="+deepLink);
        // A null device reaches setTopComponent as null, since toDeviceInfo maps null to null.
        RemoteInputControllerManager.getInstance(context).setTopComponent(toDeviceInfo(device), deepLink);
    }



    /**
     * Launches the fixed activity in com.mitv.tvhome with no callback, which openRemoteActivity
     * allows.
     */
    public void openTvHome() {
        openRemoteActivity("com.mitv.tvhome", "com.mitv.tvhome.NewMyAppActivity", null);
    }

    @Override
    public void openRemoteSource(RemoteSourceInfo source, final ResultCallback callback) {
        CirculateLog.info("TvController", "openRemoteSource:" + source);
        // Only the source's id is sent to the library.
        RCSDKManager.getInstance().openRemoteSource(source.getId(), new RcCallback() {
            public void handleSuccess(Boolean result) {
                CirculateLog.info("TvController", "openRemoteSource success " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String message) {
                CirculateLog.info("TvController", "openRemoteSource fail " + code + " " + message);
                callback.onFail(code, message);
            }

            @Override
            public void onSuccess(Object o) {
                // The library's success payload must be a Boolean here, or the cast throws.
                handleSuccess((Boolean) o);
            }
        });
    }

    @Override
    public void openRemoteApp(RemoteAppInfo app, final ResultCallback callback) {
        CirculateLog.info("TvController", "openRemoteApp:" + app);
        // Only the app's package name identifies the app to launch.
        RCSDKManager.getInstance().openRemoteApp(app.getPackageName(), new RcCallback() {
            public void handleSuccess(Boolean result) {
                CirculateLog.info("TvController", "openRemoteApp success " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String message) {
                CirculateLog.info("TvController", "openRemoteApp fail " + code + " " + message);
                callback.onFail(code, message);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Boolean) o);
            }
        });
    }

    /**
     * Unlike the other open calls, callback may be null; both outcomes check it before relaying.
     */
    public void openRemoteActivity(String packageName, String activityName, final ResultCallback callback) {
        CirculateLog.info("TvController", "openRemoteActivity");
        RCSDKManager.getInstance().openRemoteActivity(packageName, activityName, new RcCallback() {
            public void handleSuccess(Boolean result) {
                CirculateLog.info("TvController", "openRemoteActivity success " + result);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int code, String message) {
                CirculateLog.info("TvController", "openRemoteActivity fail " + code + " " + message);
                if (callback != null) {
                    callback.onFail(code, message);
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Boolean) o);
            }
        });
    }

    /**
     * Receives connection events from connect: 0 for success, otherwise the library's error code,
     * plus authentication and version-change flags.
     */
    public interface ConnectCallback {
        void onConnectResult(int result);

        void onAuthenticationChanged(boolean isAuth);

        void onHighVersionChanged(boolean isVersion);
    }

    @Override
    public void getSourceList(final ResultCallback callback) {
        CirculateLog.info("TvController", "getSourceList");
        RCSDKManager.getInstance().getSourceList(new RcCallback() {
            public void handleSuccess(List result) {
                CirculateLog.info("TvController", "getSourceList success " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String message) {
                CirculateLog.info("TvController", "getSourceList fail " + code + " " + message);
                callback.onFail(code, message);
            }

            @Override
            public void onSuccess(Object o) {
                // The success payload is cast to a raw List; any other type throws
                // ClassCastException.
                handleSuccess((List) o);
            }
        });
    }

    @Override
    public void getAppList(int option, final ResultCallback callback) {
        CirculateLog.info("TvController", "getAppList");
        RCSDKManager.getInstance().getAppList(option, new RcCallback() {
            public void handleSuccess(List result) {
                CirculateLog.info("TvController", "getAppList success " + result);
                callback.onSuccess(result);
            }

            @Override
            public void onFail(int code, String message) {
                CirculateLog.info("TvController", "getAppList fail " + code + " " + message);
                callback.onFail(code, message);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((List) o);
            }
        });
    }

    @Override
    public void connect(CirculateDeviceInfo device, String token, final ConnectCallback callback) {
        // The IP is masked before logging. device must be non-null, since its ip is read here.
        CirculateLog.info("TvController", "connect ip =" + CirculateLog.maskIp(device.ip));
        // The input service for this device is published before the connection attempt starts.
        RemoteInputControllerManager.getInstance(context).publishService(toDeviceInfo(device));
        RCSDKManager.getInstance().connect(device.ip, device.devicesName, token, new ConnectListener() {
            @Override
            public void onHighVersion(boolean isHighVersion) {
                CirculateLog.info("TvController", "isHighVersionCallback " + isHighVersion);
                callback.onHighVersionChanged(isHighVersion);
            }

            @Override
            public void onAuthenticationChange(boolean isAuthenticated) {
                CirculateLog.info("TvController", "onAuthenticationChange " + isAuthenticated);
                callback.onAuthenticationChanged(isAuthenticated);
            }

            @Override
            public void onConnectSuccess() {
                CirculateLog.info("TvController", "connect success");
                // Success is reported through the same method as failures, with 0 as its code.
                callback.onConnectResult(0);

            }

            @Override
            public void onConnectFail(int errCode) {
                // A disconnect initiated by the user is only logged, so the callback hears
                // nothing; any other code is passed to onConnectResult.
                if(errCode == ConnectErrorCode.DISCONNECTED_BY_USER.getCode()){
                    CirculateLog.info("TvController", "disconnected by user,errorCode = "+errCode);
                }else{
                    CirculateLog.info("TvController", "connect fail errorCode ="+errCode);
                    callback.onConnectResult(errCode);
                }

            }
        });
    }

    @Override
    public void disconnect() {
        CirculateLog.info("TvController", "disConnect");
        RCSDKManager.getInstance().disconnect();
    }

    @Override
    public void destroy() {
        CirculateLog.info("TvController", "destroy");
        RCSDKManager.getInstance().destroy();
    }

    @Override
    public boolean isAvailable() {
        // Checks availability through a static method, so it does not go through getInstance.
        return RCSDKManager.isAvailable();
    }

    @Override
    public String getCurrentDevice() {
        return RCSDKManager.getInstance().getCurrentDevice();
    }

    @Override
    public boolean isConnected() {
        // The state is read from the library on each call, not cached here.
        boolean connected = RCSDKManager.getInstance().isConnected();
        CirculateLog.info("TvController", "isConnected=" + connected);
        return connected;
    }

    @Override
    public void ok() {
        CirculateLog.info("TvController", "ok");
        RCSDKManager.getInstance().getKeyController().ok();
    }

    /**
     * isPress is forwarded unchanged. The directional and volume keys take it, while ok, menu,
     * power, back and home send a single action.
     */
    @Override
    public void up(boolean isPress) {
        CirculateLog.info("TvController", "up");
        RCSDKManager.getInstance().getKeyController().up(isPress);
    }

    @Override
    public void down(boolean isPress) {
        CirculateLog.info("TvController", "down");
        RCSDKManager.getInstance().getKeyController().down(isPress);
    }

    @Override
    public void left(boolean isPress) {
        CirculateLog.info("TvController", "left");
        RCSDKManager.getInstance().getKeyController().left(isPress);
    }

    @Override
    public void right(boolean isPress) {
        CirculateLog.info("TvController", "right");
        RCSDKManager.getInstance().getKeyController().right(isPress);
    }

    @Override
    public void menu() {
        CirculateLog.info("TvController", "menu");
        RCSDKManager.getInstance().getKeyController().menu();
    }

    public void power() {
        CirculateLog.info("TvController", "power");
        RCSDKManager.getInstance().getKeyController().power();
    }

    @Override
    public void back() {
        CirculateLog.info("TvController", "back");
        RCSDKManager.getInstance().getKeyController().back();
    }

    @Override
    public void home() {
        CirculateLog.info("TvController", "home");
        RCSDKManager.getInstance().getKeyController().home();
    }

    @Override
    public void volumeUp(boolean isPress) {
        CirculateLog.info("TvController", "volumeUp");
        RCSDKManager.getInstance().getKeyController().volumeUp(isPress);
    }

    @Override
    public void volumeDown(boolean isPress) {
        CirculateLog.info("TvController", "volumeDown");
        RCSDKManager.getInstance().getKeyController().volumeDown(isPress);
    }

    /**
     * TriggerEvent is kept only in source, so it groups these int values at compile time and is
     * not visible through reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TriggerEvent {
        int CLICK = 2;
        int DEFAULT = 1;
        int PUSH = 3;
    }
}
