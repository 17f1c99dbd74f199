/*
 * Sends remote-control operations to a TV by one of two routes. If the device's properties hold
 * tv_lyra_rc_support equal to 1, most operations build a JSON command with RemoteCommandJson and
 * push it through TvRemoteManager using the device's Lyra id. If the device is null or
 * unsupported, the Lyra id is empty, or the send throws RemoteException, the same operation falls
 * back to the RcSdkManager singleton, which the constructor initializes. Key presses go through
 * sendTvCommandOff and the other actions through sendTvCommandOn. Note messages, mirror state and
 * authority checks use only TvRemoteManager, while connection handling and status queries use only
 * RcSdkManager.
 */
package tvremote.control;

import android.content.Context;
import android.os.RemoteException;

import com.evlerio.quasanix.rc_sdk.AppInfo2;
import com.evlerio.quasanix.rc_sdk.ConnectCallback;
import com.evlerio.quasanix.rc_sdk.RcSdkManager;
import com.evlerio.quasanix.rc_sdk.SourceInfo;
import com.evlerio.quasanix.rc_sdk.TVScreenshotHelper;
import com.drariro.tvremote.api.TvRemoteInfo;
import com.drariro.tvremote.api.TvRemoteManager;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;
import java.util.Objects;

import app.circulate.ServiceController;

import circulate.logutil.CirculateLog;

import error.ConnectError;

public class TvController implements ServiceController {
    private Context context;
    /**
     * Manager for the Lyra route. Only setTvRemoteState checks it for null; every other use calls
     * it directly.
     */
    private TvRemoteManager tvRemoteManager;

    /**
     * Used by screen capture, which passes the image bytes as result, and by the long-press
     * methods, which pass a message String.
     */
    public interface ResultCallback {
        /**
         * 结果回调
         *
         * @param resultCode 返回码
         * @param result     结果，如果有错误则表示错误信息
         */
        void onResult(int resultCode, Object result);
    }

    /**
     * Receives the outcome of checkNoteAuthority. Local failures, meaning an empty Lyra id or an
     * exception while calling, arrive as onFail with code 0.
     */
    public interface AuthorityCallback {
        void onSuccess();

        void onFail(int errCode, String errMsg);
    }


    /**
     * Filled by connect. onFinish receives 0 on success or the SDK error code on failure, except
     * the user-disconnect code, which is swallowed.
     */
    public interface ConnectionCallback {

        void onFinish(int code);

        /**
         * 是否是新版SDK
         */
        void onHighVersionChange(boolean isHighVersion);

        /**
         * 是否授权成功
         */
        void onAuthenticationChange(boolean isAuth);
    }

    /**
     * Each instance initializes the shared RcSdkManager singleton with its context and turns
     * key-sender debug mode off. A second TvController therefore calls init on the same singleton
     * again.
     */
    public TvController(Context context, TvRemoteManager tvRemoteManager) {
        this.context = context;
        this.tvRemoteManager = tvRemoteManager;
        CirculateLog.logInfo("TvController", "RCSDKManager.init");
        RcSdkManager.getInstance().init(context);
        RcSdkManager.getInstance().getKeySender().setDebugMode(false);
    }

    /**
     * The Lyra route always sends startMyAppsCommand and ignores packageName and className; only
     * the SDK fallback uses them. remoteCallback may be null here, and it is never invoked when
     * the Lyra send succeeds.
     */
    private void openRemoteActivity(CirculateDeviceInfo deviceInfo, String packageName, String className, RemoteCallback remoteCallback) {
        CirculateLog.logDebug("TvController", "openRemoteActivity");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.startMyAppsCommand())) {
            return;
        }
        // The SDK reports success as an Object that is cast to Boolean. handleSuccess is a local
        // helper, not an override, and it null-checks remoteCallback before forwarding.
        RcSdkManager.getInstance().openRemoteActivity(packageName, className, new com.evlerio.quasanix.rc_sdk.ResultCallback() {

            public void handleSuccess(Boolean aBoolean) {
                CirculateLog.logDebug("TvController", "openRemoteActivity success " + aBoolean);
                if (remoteCallback != null) {
                    remoteCallback.onSuccess(aBoolean);
                }
            }

            @Override
            public void onFail(int i, String s) {
                CirculateLog.logDebug("TvController", "openRemoteActivity fail " + i + " " + s);
                if (remoteCallback != null) {
                    remoteCallback.onFail(i, s);
                }

            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Boolean) o);
            }
        });
    }


    /**
     * 通过Lyra通道发送命令，发送成功返回true
     */
    private boolean sendTvActionCommand(CirculateDeviceInfo deviceInfo, String command) {
        String lyraId = deviceInfo.getLyraId();
        // An empty Lyra id returns false, so the calling operation falls back to RcSdkManager.
        if (Objects.equals(lyraId, "")) {
            CirculateLog.logVerbose("TvController", "LyraId is null.");
            return false;
        }
        try {
            tvRemoteManager.sendTvCommandOn(lyraId, command);
            // true only means the call returned without RemoteException. It does not confirm that
            // the TV carried out the command.
            return true;
        } catch (RemoteException e) {
            CirculateLog.logError("TvController", "sendTvActionCommand catch exception: ", e);
        }
        return false;
    }

    /**
     * Same contract as sendTvActionCommand, but it sends through sendTvCommandOff. All the
     * key-event methods use this one.
     */
    private boolean sendTvKeyCommand(CirculateDeviceInfo deviceInfo, String command) {
        String lyraId = deviceInfo.getLyraId();
        if (Objects.equals(lyraId, "")) {
            CirculateLog.logVerbose("TvController", "LyraId is null.");
            return false;
        }
        try {
            tvRemoteManager.sendTvCommandOff(lyraId, command);
            return true;
        } catch (RemoteException e) {
            CirculateLog.logError("TvController", "sendTvKeyEventCommand catch exception: ", e);
        }
        return false;
    }

    /**
     * With a null tvRemoteManager this is a silent no-op and callback is never called. A
     * RemoteException is logged and reported to callback through onFail.
     */
    private void setTvRemoteState(String lyraId, int[] key, int PIPState, String message, TvRemoteManager.SetTvRemoteCallback callback) {
        CirculateLog.logDebug("TvController", "setTvRemoteState: PIPState=" + PIPState + ", message=" + message);

        if (tvRemoteManager != null) {
            // key is passed unchanged to setTvRemote. Callers use {4} together with the note
            // message and {2} together with the PIP state.
            TvRemoteInfo remoteInfo = new TvRemoteInfo(lyraId);
            remoteInfo.setStateOfPIP(PIPState);
            remoteInfo.setMessageOfNote(message);
            try {
                tvRemoteManager.setTvRemote(key, remoteInfo, callback);
            } catch (RemoteException e) {
                CirculateLog.logWarning("TvController", "setTvRemoteState " + e);
                // Reports the local RemoteException to the caller with code 0 and the exception
                // text as the message.
                callback.onFail(0, String.valueOf(e));
            }
        }
    }

    /**
     * Fire-and-forget request: nothing is returned here, and a RemoteException is only logged.
     */
    private void getTvState(String lyraId, int[] key) {
        CirculateLog.logDebug("TvController", "getTvState:" + lyraId);
        try {
            tvRemoteManager.getTvRemote(lyraId, key);
        } catch (RemoteException e) {
            CirculateLog.logWarning("TvController", "getTvState " + e);
        }
    }

    /**
     * This and the two long-press notifiers below log the code and then forward it unchanged, so
     * callback must be non-null.
     */
    private static void notifyScreenCapture(ResultCallback callback, int code, byte[] bytes) {
        CirculateLog.logDebug("TvController", "captureTVScreen code=" + code);
        callback.onResult(code, bytes);
    }

    private static void notifyLongPressHome(ResultCallback callback, int code, String msg) {
        CirculateLog.logDebug("TvController", "longPressHome, code=" + code + ", msg=" + msg);
        callback.onResult(code, msg);
    }

    private static void notifyLongPressPower(ResultCallback callback, int code, String msg) {
        CirculateLog.logDebug("TvController", "longPressPower, code=" + code + ", msg=" + msg);
        callback.onResult(code, msg);
    }

    /**
     * When the Lyra send succeeds, the method returns without ever calling callback. On the SDK
     * path, the (code, msg) pair reaches callback through notifyLongPressHome.
     */
    public void longPressHome(CirculateDeviceInfo deviceInfo, ResultCallback callback) {
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.longPressCommand("longPressHome"))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().asyncLongPressHome((code, msg) -> notifyLongPressHome(callback, code, msg));
    }

    /**
     * Same routing as longPressHome, with the "longPressPower" event and the SDK's
     * asyncLongPressPower.
     */
    public void longPressPower(CirculateDeviceInfo deviceInfo, ResultCallback callback) {
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.longPressCommand("longPressPower"))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().asyncLongPressPower((code, msg) -> notifyLongPressPower(callback, code, msg));
    }


    /**
     * The no-argument overloads here and below pass null, so support is false and they always use
     * the SDK key sender.
     */
    public void menu() {
        menu(null);
    }


    /**
     * With support, the key event goes out as {"keyCode":82} through sendTvCommandOff. Otherwise
     * the SDK sendMenu is used.
     */
    public void menu(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug("TvController", "menu");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(82))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendMenu();
    }


    public void ok() {
        ok(null);
    }

    /**
     * The Lyra route sends {"keyCode":23}, and the SDK fallback calls sendOk.
     */
    public void ok(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug("TvController", "ok");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(23))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendOk();
    }


    /**
     * app must be non-null, because getPackageName is called on both routes. callback is not
     * null-checked and is only invoked on the SDK route.
     */
    public void openRemoteApp(CirculateDeviceInfo deviceInfo, AppInfo2 app, RemoteCallback callback) {
        CirculateLog.logDebug("TvController", "openRemoteApp:" + app);
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.startAppCommand(app.getPackageName()))) {
            return;
        }
        RcSdkManager.getInstance().openRemoteApp(app.getPackageName(), new com.evlerio.quasanix.rc_sdk.ResultCallback() {
            public void handleSuccess(Boolean aBoolean) {
                CirculateLog.logDebug("TvController", "openRemoteApp success " + aBoolean);
                callback.onSuccess(aBoolean);
            }

            @Override
            public void onFail(int i, String s) {
                CirculateLog.logDebug("TvController", "openRemoteApp fail " + i + " " + s);
                callback.onFail(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Boolean) o);
            }
        });
    }

    public void openMyApps(CirculateDeviceInfo deviceInfo) {
        // Passes a null callback, so results on the SDK route are only logged.
        openRemoteActivity(deviceInfo, "com.mitv.tvhome", "com.mitv.tvhome.NewMyAppActivity", null);
    }


    /**
     * The same source id feeds both routes. For example, source id 5 on the Lyra route becomes
     * {"action":"changesource2","sourceId":5,"quiet":"true"}. remoteCallback is used only on the
     * SDK route and must then be non-null.
     */
    public void openRemoteSource(CirculateDeviceInfo deviceInfo, SourceInfo sourceInfo, RemoteCallback remoteCallback) {
        CirculateLog.logDebug("TvController", "openRemoteSource:" + sourceInfo);
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.changeSourceCommand(sourceInfo.getSourceId()))) {
            return;
        }
        RcSdkManager.getInstance().openRemoteSignal(sourceInfo.getSourceId(), new com.evlerio.quasanix.rc_sdk.ResultCallback() {
            public void handleSuccess(Boolean aBoolean) {
                CirculateLog.logDebug("TvController", "openRemoteSource success " + aBoolean);
                remoteCallback.onSuccess(aBoolean);
            }

            @Override
            public void onFail(int i, String s) {
                CirculateLog.logDebug("TvController", "openRemoteSource fail " + i + " " + s);
                remoteCallback.onFail(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((Boolean) o);
            }
        });
    }


    public void power() {
        power(null);
    }

    /**
     * Lyra sends {"keyCode":26}; the fallback is the SDK sendPower.
     */
    public void power(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug("TvController", "power");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(26))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendPower();
    }


    /**
     * status reaches only the SDK. The Lyra route sends {"keyCode":22} whatever status is, so
     * right(d, true) and right(d, false) produce the same command. up, down, left and the volume
     * methods behave the same way with their own codes.
     */
    public void right(CirculateDeviceInfo deviceInfo, boolean status) {
        CirculateLog.logDebug("TvController", "right");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(22))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendRight(status);
    }


    public void right(boolean status) {
        right(null, status);
    }


    /**
     * deviceInfo must be non-null. A non-empty id sets key {4} with PIP state -1 and the given
     * message. An empty id reports onFail(0, "lyraId is null").
     */
    public void setNoteMessage(CirculateDeviceInfo deviceInfo, String message, TvRemoteManager.SetTvRemoteCallback callback) {
        CirculateLog.logInfo("TvController", "setTvNoteMessage");
        String lyraId = deviceInfo.getLyraId();
        if (!Objects.equals(lyraId, "")) {
            setTvRemoteState(lyraId, new int[]{4}, -1, message, callback);
        } else {
            callback.onFail(0, "lyraId is null");
        }
    }

    /**
     * PIPState is unboxed when passed on, so null throws NullPointerException. The note message is
     * always the fixed "drariro.service:DEFAULT_NOTE".
     */
    public void setTvMirrorState(CirculateDeviceInfo deviceInfo, Integer PIPState, TvRemoteManager.SetTvRemoteCallback callback) {
        CirculateLog.logInfo("TvController", "setTvMirrorState");
        String lyraId = deviceInfo.getLyraId();
        if (!Objects.equals(lyraId, "")) {
            // Key {2} pairs the PIP state with the fixed note, which is the mirror-state
            // counterpart of setNoteMessage.
            setTvRemoteState(lyraId, new int[]{2}, PIPState, "drariro.service:DEFAULT_NOTE", callback);
        } else {
            callback.onFail(0, "lyraId is null");
        }
    }

    public void up(CirculateDeviceInfo deviceInfo, boolean status) {
        CirculateLog.logDebug("TvController", "up");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":19}; the fallback is the SDK sendUp(status).
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(19))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendUp(status);
    }


    public void up(boolean status) {
        up(null, status);
    }


    public void volumeDown(CirculateDeviceInfo deviceInfo, boolean status) {
        CirculateLog.logDebug("TvController", "volumeDown");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":25}; the fallback is the SDK sendVolumeDown(status).
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(25))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendVolumeDown(status);
    }


    public void volumeDown(boolean status) {
        volumeDown(null, status);
    }


    public void volumeUp(CirculateDeviceInfo deviceInfo, boolean status) {
        CirculateLog.logDebug("TvController", "volumeUp");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":24}; the fallback is the SDK sendVolumeUp(status).
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(24))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendVolumeUp(status);
    }


    public void volumeUp(boolean status) {
        volumeUp(null, status);
    }


    public void back() {
        back(null);
    }

    public void back(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug("TvController", "back");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":4}; the fallback is the SDK sendBack.
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(4))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendBack();
    }


    /**
     * On the Lyra route this returns without calling callback. On the SDK route,
     * TVScreenshotHelper delivers a result code and image bytes, which notifyScreenCapture
     * forwards.
     */
    public void captureScreen(CirculateDeviceInfo deviceInfo, ResultCallback callback) {
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.captureScreenCommand())) {
            return;
        }
        TVScreenshotHelper.captureTVScreen((resultCode, bytes) -> notifyScreenCapture(callback, resultCode, bytes));
    }


    /**
     * deviceInfo must be non-null. An empty Lyra id reports onFail(0, ...). If checkAuthority
     * throws, the exception is logged and callback receives onFail(0, ...).
     */
    public void checkNoteAuthority(CirculateDeviceInfo deviceInfo, String message, AuthorityCallback callback) {
        CirculateLog.logDebug("TvController", "checkNoteAuthority " + deviceInfo + ", " + message);
        String lyraId = deviceInfo.getLyraId();
        CirculateLog.logDebug("TvController", "checkNoteAuthority lyraId:" + lyraId);
        if (!Objects.equals(lyraId, "")) {
            try {
                // Passes the device name and message along with the Lyra id, and relays the
                // manager's onSuccess and onFail to callback unchanged.
                tvRemoteManager.checkAuthority(lyraId, deviceInfo.devicesName, message, new TvRemoteManager.CheckAuthorityCallback() {
                    @Override
                    public void onFail(int code, String msg) {
                        CirculateLog.logVerbose("TvController", "checkAuthority onFail:" + code + ", " + msg);
                        callback.onFail(code, msg);
                    }

                    @Override
                    public void onSuccess() {
                        CirculateLog.logDebug("TvController", "checkAuthority onSuccess");
                        callback.onSuccess();
                    }
                });
            } catch (Exception e) {
                CirculateLog.logWarning("TvController", "checkNoteAuthority " + e);
                callback.onFail(0, String.valueOf(e));
            }
        } else {
            callback.onFail(0, "lyraId is null");
        }

    }


    /**
     * Connects to the "default" entry of ipMap. A null ipMap returns silently without calling
     * callback. A map lacking "default" passes a null address to the SDK.
     */
    public void connect(CirculateDeviceInfo device, String extra, ConnectionCallback callback) {
        if (device.ipMap == null) {
            CirculateLog.logVerbose("TvController", "device ipMap is null");
            return;
        }
        CirculateLog.logDebug("TvController", "connect ip =" + CirculateLog.sanitize(device.ipMap.get("default")));
        RcSdkManager.getInstance().connect(device.ipMap.get("default"), device.devicesName, extra, new ConnectCallback() {
            @Override
            public void onAuthChanged(boolean b) {
                CirculateLog.logDebug("TvController", "onAuthenticationChange " + b);
                callback.onAuthenticationChange(b);
            }

            @Override
            public void onAuthResult(boolean b) {
                // The SDK's onAuthResult is forwarded as onHighVersionChange, while onAuthChanged
                // is forwarded as onAuthenticationChange.
                CirculateLog.logDebug("TvController", "isHighVersionCallback " + b);
                callback.onHighVersionChange(b);
            }

            @Override
            public void onConnectFail(int errorCode) {
                // A user-initiated disconnect is logged and dropped, so callers see onFinish only
                // for other failures and for success.
                if (errorCode == ConnectError.DISCONNECTED_BY_USER.getCode()) {
                    CirculateLog.logDebug("TvController", "disconnected by user,errorCode = " + errorCode);
                    return;
                }

                CirculateLog.logDebug("TvController", "connect fail errorCode =" + errorCode);
                callback.onFinish(errorCode);
            }

            @Override
            public void onConnectSuccess() {
                CirculateLog.logDebug("TvController", "connect success");
                // Success is signalled as code 0 through the same onFinish used for error codes.
                callback.onFinish(0);
            }
        });

    }

    /**
     * Tears down the shared SDK singleton. disconnect only drops the connection.
     */
    public void destroy() {
        CirculateLog.logDebug("TvController", "destroy");
        RcSdkManager.getInstance().destroy();
    }


    public void disconnect() {
        CirculateLog.logDebug("TvController", "disConnect");
        RcSdkManager.getInstance().disconnect();
    }


    public void down(CirculateDeviceInfo deviceInfo, boolean status) {
        CirculateLog.logDebug("TvController", "down");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":20}; the fallback is the SDK sendDown(status).
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(20))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendDown(status);
    }


    public void down(boolean status) {
        down(null, status);
    }


    /**
     * count feeds both routes, for example {"action":"getlatestusedapp","count":10} on the Lyra
     * route. Only the SDK route answers through remoteCallback, with a raw List cast from the SDK
     * result.
     */
    public void getAppList(CirculateDeviceInfo deviceInfo, int count, RemoteCallback remoteCallback) {
        CirculateLog.logDebug("TvController", "getAppList");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.latestUsedAppsCommand(count))) {
            return;
        }
        RcSdkManager.getInstance().getAppList(count, new com.evlerio.quasanix.rc_sdk.ResultCallback() {
            public void handleSuccess(List appInfo2s) {
                CirculateLog.logDebug("TvController", "getAppList success " + appInfo2s);
                remoteCallback.onSuccess(appInfo2s);
            }

            @Override
            public void onFail(int i, String s) {
                CirculateLog.logDebug("TvController", "getAppList fail " + i + " " + s);
                remoteCallback.onFail(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((List) o);
            }

        });

    }

    /**
     * o is a Boolean for the open operations and a raw List for the app and source list queries.
     */
    public interface RemoteCallback {
        void onSuccess(Object o);

        void onFail(int i, String s);
    }


    /**
     * Reads the address from the SDK's current connection, not from any CirculateDeviceInfo.
     */
    public String getConnectedAddress() {
        return RcSdkManager.getInstance().getIp();
    }


    /**
     * Only the SDK route delivers the source list to remoteCallback. The Lyra route returns once
     * the command is handed off.
     */
    public void getSourceList(CirculateDeviceInfo deviceInfo, RemoteCallback remoteCallback) {
        CirculateLog.logDebug("TvController", "getSourceList");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        if (support && sendTvActionCommand(deviceInfo, RemoteCommandJson.getSourcesCommand())) {
            return;
        }
        RcSdkManager.getInstance().getSignalSource(new com.evlerio.quasanix.rc_sdk.ResultCallback() {
            public void handleSuccess(List sourceInfos) {
                CirculateLog.logDebug("TvController", "getSourceList success " + sourceInfos);
                remoteCallback.onSuccess(sourceInfos);
            }

            @Override
            public void onFail(int i, String s) {
                CirculateLog.logDebug("TvController", "getSourceList fail " + i + " " + s);
                remoteCallback.onFail(i, s);
            }

            @Override
            public void onSuccess(Object o) {
                handleSuccess((List) o);
            }
        });
    }


    /**
     * deviceInfo must be non-null. There is no callback: an empty id does nothing, and otherwise
     * getTvState issues a request for key {4} whose reply is not returned here.
     */
    public void getTvNoteMessage(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logInfo("TvController", "getTvNoteMessage " + deviceInfo);
        String lyraId = deviceInfo.getLyraId();
        CirculateLog.logDebug("TvController", "getTvNoteMessage lyraId:" + lyraId);
        if (!Objects.equals(lyraId, "")) {
            getTvState(lyraId, new int[]{4});
        }
    }


    public void home() {
        home(null);
    }


    public void home(CirculateDeviceInfo deviceInfo) {
        CirculateLog.logDebug("TvController", "home");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":3}; the fallback is the SDK sendHome.
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(3))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendHome();
    }


    /**
     * Reports the SDK service connection only. It says nothing about the Lyra route.
     */
    public boolean isConnected() {
        boolean connected = RcSdkManager.getInstance().isServiceConnected();
        CirculateLog.logDebug("TvController", "isConnected=" + connected);
        return connected;
    }


    /**
     * Returns the SDK's static auth flag and does not look at tv_lyra_rc_support.
     */
    public boolean isSupported() {
        return RcSdkManager.isAuthEnabled();
    }


    public void left(CirculateDeviceInfo deviceInfo, boolean status) {
        CirculateLog.logDebug("TvController", "left");
        boolean support = deviceInfo != null && deviceInfo.deviceProperties.getInt("tv_lyra_rc_support", 0) == 1;
        // Lyra sends {"keyCode":21}; the fallback is the SDK sendLeft(status).
        if (support && sendTvKeyCommand(deviceInfo, RemoteCommandJson.keyEventCommand(21))) {
            return;
        }
        RcSdkManager.getInstance().getKeySender().sendLeft(status);
    }


    public void left(boolean status) {
        left(null, status);
    }

}
