/*
 * Serves draw requests from a client device: it checks Wi-Fi, the device id in the JSON input, the
 * local creation app version and the P2P lock, then starts the bridge activity on display 0. The
 * drawing device is kept in the static currentDeviceId, and its callback is stored under a
 * timestamp file name so that sendResult can route the result back and clear the running state.
 * The synchronous calls cancel a draw or check which device is drawing. stopService clears state
 * when a device goes offline, and the "media_me" id clears everything.
 */
package com.xiaomi.dist.media;

import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.icu.text.SimpleDateFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaDrawingService implements MediaResourceApi {

    private static final String TAG = "mrs_DrawingService";

    /**
     * Action codes: invokeMethod handles cancel and check, and invokeMethodAsync handles draw; any
     * other value gets a method-not-found result.
     */
    private static final int ACTION_DRAW = 1;

    private static final int ACTION_CANCEL = 2;

    private static final int ACTION_CHECK_DRAW = 3;

    /**
     * Reasons passed to TranslucentActivity.start when the creation app is missing or older than
     * version 112.
     */
    private static final int INSTALL_REASON_NOT_INSTALLED = 1;

    private static final int INSTALL_REASON_VERSION_LOWER = 2;

    /**
     * Value of the input's "reason" field that makes finishMainScreenActivity show the
     * connection-interrupted toast.
     */
    private static final int CANCEL_REASON_ACCESSORY_DISCONNECT = 1;

    private static final String PARAM_REASON = "reason";

    private static final String PARAM_DEVICE_ID = "device_id_pc";

    private static final String EXTRA_BRIDGE_METHOD = "bridge_method";

    private static final int BRIDGE_METHOD_DRAW = 1;

    private static final String EXTRA_DEVICE_ID = "device_id";

    private static final String PARAM_FILE_NAME = "file_name";

    private static final String PARAM_METHOD_INPUT = "method_input";

    private static final String FINISH_ACTION = "com.miui.pcbridge.action.finish";

    /**
     * Device id that acts on whatever draw is running, not on one device, in clearRunningInfo and
     * stopService.
     */
    private static final String MEDIA_ME_DEVICE = "media_me";

    /**
     * Millisecond precision, so draws started in different milliseconds get different names; the
     * file name also serves as the callback tag.
     */
    private static final String FILE_NAME_FORMAT = "yyyyMMdd_HHmmssSSS";

    private static final String FILE_NAME_SUFFIX = ".png";

    /**
     * Static, so every instance shares it; null or empty means no draw is running.
     */
    public static String currentDeviceId;

    /**
     * Maps a file name to the MediaCallback of its draw; sendResult reads it.
     */
    public final HashMap callbacksByFileName = new HashMap<>();

    /**
     * Maps a device id to its current file name, so clearRunningInfo can find and drop the
     * callback entry.
     */
    public final HashMap fileNameByDevice = new HashMap<>();

    /**
     * Posts the toast to the main looper, whatever thread calls finishMainScreenActivity.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    public final Context context;

    public MediaDrawingService(@NonNull Context context) {
        MediaLogger.logInit();
        this.context = context;
    }

    @Override
    @NonNull
    public CommonReturn invokeMethod(int action, @Nullable String input) {
        MediaLogger.logInfo(TAG, "callService action %d", action);

        // A null input, invalid JSON or a missing device_id_pc field all give null or empty here
        // and are rejected.
        String deviceId = getClientDeviceId(input);
        if (TextUtils.isEmpty(deviceId)) {
            return new CommonReturn(-1003, "input params error", input);
        }
        // A cancel succeeds only for the device that is drawing; it clears that device's state and
        // closes the bridge activity.
        if (ACTION_CANCEL == action) {
            // 取消速绘时，只有调用者才能取消
            if (deviceId.equals(currentDeviceId)) {
                clearRunningInfo(deviceId);
                finishMainScreenActivity(input);
                return new CommonReturn(0, "OK", input);
            }
            MediaLogger.logError(TAG, "cancel error, current running device is %s", currentDeviceId);
            return new CommonReturn(1003, "device is busy", input);
        }
        if (ACTION_CHECK_DRAW == action) {
            // 只有当前正在速绘的设备检查通过
            if (deviceId.equals(currentDeviceId)) {
                return new CommonReturn(0, "OK", input);
            }
            MediaLogger.logError(TAG, "callCheckDraw error, current running device is %s", currentDeviceId);
            return new CommonReturn(-1004, "service check error", input);
        }
        // ACTION_DRAW is not served synchronously and ends up here as well.
        return new CommonReturn(-1001, "method not found", input);
    }

    @Override
    public void invokeMethodAsync(int action, @Nullable String input, @Nullable MediaCallback callback) {
        MediaLogger.logInfo(TAG, "callServiceWithCallback action %d", action);

        // Wi-Fi is checked before the input is parsed, so a bad input with Wi-Fi off reports
        // WIFI_UNAVAILABLE.
        if (!NetworkUtils2.isWifiEnabled(context)) {
            MediaCode.WIFI_UNAVAILABLE.notifyCallback(callback, input);
            ConnectTracker.trackConnectResult(false, "wifi未开启");
            return;
        }

        String deviceId = getClientDeviceId(input);
        if (TextUtils.isEmpty(deviceId)) {
            MediaCode.INPUT_PARAMS_ERROR.notifyCallback(callback, input);
            return;
        }

        if (ACTION_DRAW == action) {
            // 同一个设备：可以重复调用drawing，不同设备：不能重复调用drawing
            if (deviceId.equals(currentDeviceId)) {
               MediaLogger.logError(TAG, "creation is running, is self %s", currentDeviceId);
            } else if (!TextUtils.isEmpty(currentDeviceId)) {
               MediaLogger.logError(TAG, "creation is running, device %s", currentDeviceId);
               MediaCode.DEVICE_BUSY.notifyCallback(callback, input);
               ConnectTracker.trackConnectResult(false, "正在速绘中");
               return;
            }

            // 检查Pad侧小米创作是否可用
            long versionCode = CreationPackageUtil.getCreationVersionCode(context);
            if (versionCode == -1) {
                TranslucentActivity.start(context, INSTALL_REASON_NOT_INSTALLED);
                MediaCode.PACKAGE_NOT_FOUND.notifyCallback(callback, input);
                ConnectTracker.trackConnectResult(false, "平板未安装小米创作");
                return;
            } else if (versionCode < 112) {
                TranslucentActivity.start(context, INSTALL_REASON_VERSION_LOWER);
                MediaCode.VERSION_TOO_LOW.notifyCallback(callback, input);
                ConnectTracker.trackConnectResult(false, "平板小米创作版本过低");
                return;
            }

            // 检查P2P lock逻辑
            final String operateTag = "mrs_P2pLock";
            P2pLockManager manager = P2pLockManager.getInstance(context);
            // There are four branches. WLAN for the device, or a media lock already held, skips
            // locking. A busy P2P link either takes the lock asynchronously or fails as busy. A
            // free link is locked with the default callback, and drawing continues at once.
            if (P2pLockManager.isWlanEnabledForDevice(context, deviceId)) {
                MediaLogger.logInfo(TAG, "P2P is uncheck, isWLANEnv", null);
            } else if (manager.isMediaResourceLocked()) {
                MediaLogger.logInfo(TAG, "P2P is locked", null);
            } else if (!manager.isP2pFree()) {
                if (manager.isMediaResourceCanLock()) {
                    MediaLogger.logInfo(TAG, "P2P is can lock", null);
                    // If lock returns 0, the draw waits for LockGrantCallback.onLockGranted, which
                    // calls performCallDraw; a nonzero result fails at once. Either way this
                    // method returns without drawing.
                    int result = manager.lock(new LockGrantCallback(this, deviceId, input, callback));
                    if (result != 0) {
                        MediaLogger.logError(TAG, "lock failed, code %d", result);
                        MediaCode.DEVICE_BUSY.notifyCallback(callback, input);
                        ConnectTracker.trackConnectResult(false, "p2p加锁失败");
                    }
                    return;
                }
                Log.e(TAG, "P2P is busy", null);
                MediaCode.DEVICE_BUSY.notifyCallback(callback, input);
                ConnectTracker.trackConnectResult(false, "p2p占用");
                return;
            } else {
                MediaLogger.logInfo(TAG, "P2P is free", null);
                // The result is only logged, so drawing goes ahead even if this lock fails.
                int result = manager.lock(manager.defaultCallback);
                MediaLogger.logInfo(operateTag, "tryLockWhenNeed, code %d", result);
            }
            performCallDraw(deviceId, input, callback);
            return;
        }
        MediaCode.METHOD_NOT_FOUND.notifyCallback(callback, input);
    }

    @Override
    public void sendResult(@NonNull String callbackTag, @NonNull MediaCode resultCode, @NonNull String response) {
        MediaLogger.logInfo(TAG, "notifyCallback, callbackTag %s, content %s", callbackTag, response);

        // callbackTag is the file name that performCallDraw created for the draw.
        MediaCallback callback = (MediaCallback) callbacksByFileName.get(callbackTag);
        // Running state is cleared by the device id in the response, not by the tag. A response
        // whose device_id_pc does not match the running device leaves that device's state in
        // place.
        String deviceId = getClientDeviceId(response);
        clearRunningInfo(deviceId);
        if (callback != null) {
            resultCode.notifyCallback(callback, response);
        } else {
            Log.e(TAG, "notifyCallback, callback is null", null);
        }
    }

    @Override
    public void stopService(@NonNull String deviceId) {
        MediaLogger.logInfo(TAG, "notifyDeviceOffline", null);

        // The activity is closed when the drawing device goes offline, or when "media_me" goes
        // offline while any draw is running; 3 is passed as the TranslucentActivity reason.
        if (deviceId.equals(currentDeviceId)
                || (!TextUtils.isEmpty(currentDeviceId) && deviceId.equals(MEDIA_ME_DEVICE))) {
            finishMainScreenActivity(null);
            TranslucentActivity.start(context, 3);
        }
        // This runs in every case, but clearRunningInfo changes nothing for an id that is neither
        // running nor media_me.
        clearRunningInfo(deviceId);
    }

    public void finishMainScreenActivity(@Nullable String input) {
        MediaLogger.logInfo(TAG, "finishMainScreenActivity", null);
        // Goes to the same bridge activity that performCallDraw starts, but with the finish action
        // instead of draw extras.
        Intent intent = new Intent(context, LoadFileBridgeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(FINISH_ACTION);
        ActivityOptions activityOptions = ActivityOptions.makeBasic().setLaunchDisplayId(0);
        context.startActivity(intent, activityOptions.toBundle());
        if (input != null) {
            try {
                JSONObject jsonObject = new JSONObject(input);
                // optInt gives 0 when reason is missing, so only an explicit 1 shows the toast.
                int reason = jsonObject.optInt(PARAM_REASON);
                MediaLogger.logInfo(TAG, "cancel reason : %d", reason);
                if (reason == CANCEL_REASON_ACCESSORY_DISCONNECT) {
                    mainHandler.post(() -> showConnectionInterruptedToast());
                }
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void showConnectionInterruptedToast() {
        Toast.makeText(context, R.string.title_connection_interrupted, Toast.LENGTH_SHORT).show();
    }

    @Nullable
    public String getClientDeviceId(@Nullable String input) {
        String deviceId = null;
        if (input != null) {
            try {
                JSONObject jsonObject = new JSONObject(input);
                // optString returns an empty string, not null, when the field is missing; null
                // comes only from a null input or invalid JSON.
                deviceId = jsonObject.optString(PARAM_DEVICE_ID);
                MediaLogger.logInfo(TAG, "getClientDeviceId is %s", deviceId);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        return deviceId;
    }

    public void clearRunningInfo(@Nullable String deviceId) {
        // Two separate checks: a matching device clears only its own entries, and media_me wipes
        // both maps and the running id.
        if (currentDeviceId != null && currentDeviceId.equals(deviceId)) {
            currentDeviceId = null;
            // If the device has no file name, this is null; callbacksByFileName never stores a
            // null key, so the remove does nothing.
            String fileName = (String) fileNameByDevice.get(deviceId);
            callbacksByFileName.remove(fileName);
            fileNameByDevice.remove(deviceId);
        }
        if (MEDIA_ME_DEVICE.equals(deviceId)) {
            currentDeviceId = null;
            callbacksByFileName.clear();
            fileNameByDevice.clear();
        }
    }

    public void performCallDraw(@Nullable String deviceId, @Nullable String input, @Nullable MediaCallback callback) {
        // The draw goes ahead only when notifying ACTION_STARTED returns true; otherwise the P2P
        // lock taken earlier is released.
        if (MediaCode.ACTION_STARTED.notifyCallback(callback, input)) {
            SimpleDateFormat sdf = new SimpleDateFormat(FILE_NAME_FORMAT, Locale.CHINA);
            // A new formatter is built per call; the timestamp becomes both the file name sent to
            // the activity and the callback key.
            String fileName = sdf.format(new Date()) + FILE_NAME_SUFFIX;

            MediaLogger.logInfo(TAG, "addRunningInfo, callbackTag %s, callback %s", fileName, callback);
            // 当前没有绘制中或者绘制是自己，继续后续绘制
            currentDeviceId = deviceId;
            callbacksByFileName.put(fileName, callback);
            fileNameByDevice.put(deviceId, fileName);

            Intent intent = new Intent(context, LoadFileBridgeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extras carry the draw method, device id, file name and raw input to the bridge
            // activity.
            intent.putExtra(EXTRA_BRIDGE_METHOD, BRIDGE_METHOD_DRAW);
            intent.putExtra(EXTRA_DEVICE_ID, deviceId);
            intent.putExtra(PARAM_FILE_NAME, fileName);
            intent.putExtra(PARAM_METHOD_INPUT, input);
            ActivityOptions activityOptions = ActivityOptions.makeBasic().setLaunchDisplayId(0);
            context.startActivity(intent, activityOptions.toBundle());
        } else {
            // 回调失败时释放p2p资源锁
            P2pLockManager.getInstance(context).tryReleaseWhenNeed();
            Log.e(TAG, "performCallDraw error, callback error", null);
        }
    }

    /**
     * Parses data as an intent: URI and starts it in a new task; any parse or launch failure is
     * logged and swallowed.
     */
    public static void openMiMarket(@NonNull Context context, @NonNull String data) {
        MediaLogger.logInfo(TAG, "openMiMarket dp %s", data);
        try {
            Intent intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
