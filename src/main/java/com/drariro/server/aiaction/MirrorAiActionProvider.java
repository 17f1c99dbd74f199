package com.drariro.server.aiaction;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.server.DeviceManager2;
import com.drariro.server.MirrorCastManager;
import com.drariro.util.CastTypeUtils;
import com.drariro.util.DrariRoLog;
import com.xiaomi.melmeza.mylibrary.aiaction.AuduioCastAiActionProvider;
import com.xiaomi.melmeza.mylibrary.aiaction.AuduioCastAiActionProvider.AiTask;

import device3.DeviceWrap;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AI assistant sends mirror-cast actions through this provider's authority: each taken request
 * is acknowledged at once and its result is called back on the caller's URI.
 */
public class MirrorAiActionProvider extends ContentProvider {
    private static final String TAG = "ML::MirrorAiActionProvider";
    private static final String AI_PACKAGE_NAME = "com.xiaomi.aicr";
    private static final int FLAG_MIRROR = 1;

    private AiActionPresenter mPresenter;

    @Override
    public boolean onCreate() {
        // Every handler below uses mPresenter, so it must exist before the first call() arrives.
        mPresenter = new AiActionPresenter(Objects.requireNonNull(getContext()), AI_PACKAGE_NAME);
        return false;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (extras == null) {
            DrariRoLog.logErrorWithTag(TAG, "method: " + method + ", extras is null");
            return null;
        }

        if (!checkPermissions()) {
            DrariRoLog.logErrorWithTag(TAG, "permissions not granted");
            return null;
        }

        Context context = Objects.requireNonNull(getContext());
        String callbackUri = extras.getString("action_callback_uri");
        String requestId = extras.getString("action_request_id");
        String type = extras.getString("type");

        DrariRoLog.logInfoWithTag(TAG, "AI provider method: " + type + ", callbackUri: " + callbackUri
                + ", requestId: " + requestId);

        if (TextUtils.isEmpty(callbackUri) || TextUtils.isEmpty(type)) {
            DrariRoLog.logErrorWithTag(TAG, "callbackUri or type is null");
            return null;
        }

        switch (type) {
            case "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/mirror-service/start-scan-mirror-device]:0:1.0":
                AiActionResult scanCode = AiActionCondition.checkCastCondition(context);
                DrariRoLog.logInfoWithTag(TAG, "start scan statusCode: " + scanCode.getStatus());
                if (scanCode == AiActionResult.SUCCESS) {
                    mPresenter.startScan(FLAG_MIRROR);
                    // 超过设定时间仍未投屏时停止扫描并释放服务
                    mPresenter.removeCallbacks2(releaseTask);
                    mPresenter.postDelayed2(releaseTask, 30 * 1000);
                    mPresenter.postDelayed2(
                            new AiActionRunnable(callbackUri, requestId, reportTask), 3 * 1000);
                    return acceptResponse();
                }
                if (scanCode == AiActionResult.FAIL_CTA) {
                    mPresenter.sendAiActionParams();
                }
                mPresenter.postDelayed2(
                        () -> sendResult(callbackUri, requestId, scanCode, new JSONArray()), 50);
                return acceptResponse();
            case "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/mirror-service/start-mirror-cast]:0:1.0":
                String deviceKey = getDeviceKey(extras);
                AiActionResult mirrorCode = AiActionCondition.checkMirrorCondition(context);
                if (mirrorCode == AiActionResult.SUCCESS
                        && !DeviceManager2.getInstance().getCastDevices().containsKey(deviceKey)) {
                    mirrorCode = AiActionResult.FAIL_DEVICE_UNAVAILABLE;
                }
                if (mirrorCode != AiActionResult.SUCCESS) {
                    AiActionResult failCode = mirrorCode;
                    mPresenter.postDelayed2(() -> sendResult(callbackUri, requestId, failCode, null), 50);
                    return acceptResponse();
                }
                mPresenter.startConnect(deviceKey, FLAG_MIRROR,
                        new AiActionRunnable(callbackUri, requestId, connectTask));
                return acceptResponse();
            case "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/mirror-service/stop-mirror-cast]:0:1.0":
                AiActionResult stopCode = AiActionCondition.checkStopMirrorCondition(context);
                if (stopCode != AiActionResult.SUCCESS) {
                    mPresenter.postDelayed2(() -> sendResult(callbackUri, requestId, stopCode, null), 50);
                    return acceptResponse();
                }
                mPresenter.stopConnect(new AiActionRunnable(callbackUri, requestId,
                        (uri, id) -> sendResult(uri, id, AiActionResult.SUCCESS, null)));
                return acceptResponse();
            default:
                DrariRoLog.logErrorWithTag(TAG, "spec type error.");
                return null;
        }
    }

    /**
     * Expects "in" to be a JSON string such as {"deviceKey":"k"}; a missing or malformed one gives
     * null.
     */
    private String getDeviceKey(Bundle extras) {
        try {
            String inString = extras.getString(AiConstants$Target.TARGET_IN);
            if (inString != null) {
                return new JSONObject(inString).optString(AiConstants$Target.EXTRA_DEVICE_KEY, null);
            }
        } catch (JSONException e) {
            DrariRoLog.logErrorWithTag(TAG, "catch deviceKey JSONException: " + e);
        }
        return null;
    }

    /**
     * Runs 30 s after the latest scan and releases the service unless a mirror cast is running.
     */
    private final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            DrariRoLog.logInfoWithTag(TAG, "releaseTask.");
            if (!MirrorCastManager.getInstance().isCasting()) {
                mPresenter.release();
            }
        }
    };

    /**
     * Reports the mirror devices found so far; none found is FAIL_NO_DEVICES with an empty array.
     */
    private final AiTask reportTask = (callbackUri, requestId) -> {
        JSONArray devices = new JSONArray();
        try {
            for (Object value : DeviceManager2.getInstance().getCastDevices().values()) {
                DeviceWrap device = (DeviceWrap) value;
                if (!CastTypeUtils.isDeviceMatch(device, FLAG_MIRROR, AI_PACKAGE_NAME)) {
                    continue;
                }
                JSONObject mirrorDevice = new JSONObject();
                mirrorDevice.put(AiConstants$DeviceField.DEVICE_NAME, device.getName());
                mirrorDevice.put(AiConstants$DeviceField.DEVICE_TYPE, device.getDeviceType().getDesc());
                mirrorDevice.put(AiConstants$DeviceField.DEVICE_KEY, device.getKey());
                devices.put(mirrorDevice);
            }
        } catch (JSONException e) {
            DrariRoLog.logErrorWithTag(TAG, "catch devices JSONException: " + e);
        }
        sendResult(callbackUri, requestId,
                devices.length() == 0 ? AiActionResult.FAIL_NO_DEVICES : AiActionResult.SUCCESS, devices);
    };

    /**
     * Called back once the connect has started or failed; only a running cast is a success.
     */
    private final AiTask connectTask = (callbackUri, requestId) -> sendResult(callbackUri, requestId,
            MirrorCastManager.getInstance().isCasting()
                    ? AiActionResult.SUCCESS : AiActionResult.FAIL_MIRROR_CONNECT, null);

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "";
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    /**
     * What the presenter posts once the cast state a request waits for has come.
     */
    public static class AiActionRunnable extends AuduioCastAiActionProvider.AiActionRunnable {
        public AiActionRunnable(@NonNull String callbackUri, String requestId, @NonNull AiTask task) {
            super(callbackUri, requestId, task);
        }
    }

    /**
     * Calls "action_result" on the provider serving callbackUri with {"status","msg"} and, when
     * given, "devices".
     */
    private void sendResult(String callbackUri, String requestId, @NonNull AiActionResult result,
                            @Nullable JSONArray devices) {
        JSONObject out = new JSONObject();
        try {
            out.put("status", result.getStatus());
            out.put("msg", result.getMsg());
            if (devices != null) {
                out.put("devices", devices);
            }
        } catch (JSONException e) {
            DrariRoLog.logErrorWithTag(TAG, "return status JSONException: " + e);
        }
        Bundle bundle = new Bundle();
        bundle.putString("target_response_id", requestId); // 声明任务执行结果的id
        bundle.putInt("target_code", AiConstants$MiAICode.SUCCESS); // 声明任务执行结果是否成功
        bundle.putString("target_out", out.toString());
        DrariRoLog.logInfoWithTag(TAG, "sendResult, callbackUri: " + callbackUri + ", requestId: " + requestId);
        Objects.requireNonNull(getContext()).getContentResolver()
                .call(Uri.parse(callbackUri), "action_result", null, bundle);
    }

    /** 检查调用方的包名 */
    private boolean checkPermissions() {
        // Only the first package of the calling uid is compared. A uid with no packages is refused.
        Context context = Objects.requireNonNull(getContext());
        String[] packages = context.getPackageManager().getPackagesForUid(Binder.getCallingUid());
        String callingPkg = packages != null && packages.length > 0 ? packages[0] : null;
        return AI_PACKAGE_NAME.equals(callingPkg);
    }

    /** 告知调用方已接收到下发的任务 */
    @NonNull
    private Bundle acceptResponse() {
        Bundle response = new Bundle();
        response.putInt("target_code", AiConstants$MiAICode.ACCEPT); // code为1，表示该请求已被消费
        response.putString("target_out", new JSONObject().toString());
        return response;
    }
}
