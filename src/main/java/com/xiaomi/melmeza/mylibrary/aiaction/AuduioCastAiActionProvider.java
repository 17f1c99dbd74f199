/*
 * Answers call() requests from a single permitted caller package that ask to scan for audio-cast
 * devices, start casting to chosen devices, or stop casting. Each request is accepted at once with
 * a bundle, and the real result is delivered later by invoking "action_result" on the caller's
 * callback URI with a JSON string. Work is scheduled on mAiControl through postDelayed: a scan
 * reports the found devices after 3 seconds and arms a 30-second release task. The release task
 * and the start-cast branch share this provider's monitor, startCastDeviceIdList and mTimeOut, so
 * a cast requested after the timeout fired is refused with a device-unavailable status.
 */
package com.xiaomi.melmeza.mylibrary.aiaction;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;
import com.xiaomi.melmeza.mylibrary.smartplay.PermissionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuduioCastAiActionProvider extends ContentProvider {
    private static final String TAG = "AIAudio::AuduioCastAiActionProvider";

    /**
     * Device ids from the latest start-cast request; releaseTask reads them to decide whether
     * casting began before the timeout. Read and written only while holding this provider's
     * monitor.
     */
    private String[] startCastDeviceIdList = null;
    /**
     * Set by releaseTask when it tears down the audio service and cleared by each successful scan
     * request; while it is true, start-cast requests are refused.
     */
    private boolean mTimeOut;

    /**
     * Created once in onCreate and shared by every call() and delayed task; it runs discovery,
     * casting and the postDelayed scheduling.
     */
    private AiActionControl mAiControl;

    @Override
    public boolean onCreate() {
        mAiControl = new AiActionControl(Objects.requireNonNull(getContext()));
        return false;
    }

    /**
     * Started at the top of each call() that has non-null extras, before the permission check, so
     * it also runs for callers that are later rejected.
     */
    private void startCoreService(){
        Intent service = new Intent();
        ComponentName componentName = new ComponentName("com.drariro.service", "com.miui.melmeza.audio.service.CoreService");
        service.setComponent(componentName);
        service.setPackage("com.drariro.service");
        getContext().startService(service);
    }


    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (extras == null) {
            Logger.e(TAG, "method: " + method + ", extras is null");
            return null;
        }

        startCoreService();

        // Passes only when the first package listed for the calling uid equals the fixed name in
        // checkPermissions; any other caller gets a null reply.
        if (!checkPermissions()) {
            Logger.e(TAG, "permissions not granted");
            return null;
        }

        for (String key : extras.keySet()) {
            Logger.w(TAG, "extras key: " + key + ", value: " + extras.get(key));
        }

        Context context = Objects.requireNonNull(getContext());
        String callbackUri = extras.getString("action_callback_uri");
        String requestId = extras.getString("action_request_id");
        String type = extras.getString("type");

        Logger.i(TAG, "AI provider method: " + type + ", callbackUri: " + callbackUri
                + ", requestId: " + requestId);

        // requestId may still be null here; it is passed through unchanged as target_response_id
        // in the callback.
        if (TextUtils.isEmpty(callbackUri) || TextUtils.isEmpty(type)) {
            Logger.e(TAG, "callbackUri or type is null");
            return null;
        }

        switch (type) {
            case "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/audiocast-service/start-scan-audio-device]:0:1.0":
                AiConstants.AudioStatus scanCode = AiActionCondition.checkScanCondition(context);
                Logger.i(TAG, "start scan statusCode: " + scanCode.getStatus());
                if (scanCode == AiConstants.AudioStatus.SUCCESS) {
                    mAiControl.startDiscovery();
                    // 超过设定时间仍未投送时停止扫描并释放服务
                    synchronized (this) {
                        // Each new scan clears the timeout flag and restarts the 30 s timer, so
                        // repeated scans push the release back: scans at 0 s and 20 s lead to a
                        // single release at 50 s.
                        mTimeOut = false;
                        mAiControl.removeCallbacks(releaseTask);
                        mAiControl.postDelayed(releaseTask, 30 * 1000);
                    }
                    // One snapshot of the devices found so far is reported 3 seconds after the
                    // scan starts; later discoveries are not reported by this request.
                    mAiControl.postDelayed(
                            new AiActionRunnable(callbackUri, requestId, reportTask), 3 * 1000);
                    return acceptResponse(true);
                } else {
                    if (scanCode == AiConstants.AudioStatus.FAIL_CTA) {
                        Logger.i(TAG, "start audio cast privacy!");
                        try {
                            PermissionHelper.startAudioCastPrivacy(context);
                        } catch (Throwable throwable) {
                            Logger.e(
                                    TAG, "catch AiAction startCastPrivacy throwable", throwable);
                        }
                    }
                    // The error result goes out 50 ms later through mAiControl rather than inline,
                    // while call() returns its accept bundle immediately.
                    mAiControl.postDelayed(
                            () -> startScanResponseWithError(callbackUri, requestId, scanCode),
                            50);
                    return acceptResponse(false);
                }
            case "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/audiocast-service/start-audio-cast]:0:1.0":
                // Holding the monitor keeps storing the ids, reading mTimeOut and starting the
                // cast from interleaving with releaseTask.
                synchronized (this) {
                    // A missing or unparsable "in" yields an empty array, which takes the UNKNOWN
                    // error path; the stored value is replaced even when empty, so a later
                    // releaseTask treats casting as not started.
                    startCastDeviceIdList = getDeviceIdList(extras);
                    if (startCastDeviceIdList == null || startCastDeviceIdList.length == 0) {
                        Logger.e(TAG, "empty deviceId");
                        mAiControl.postDelayed(
                                () ->
                                        StartAudioCastResponseWithError(
                                                callbackUri, requestId, AiConstants.AudioStatus.UNKNOWN),
                                50);
                        return acceptResponse(false);
                    }
                    Logger.i(TAG, "mTimeOut:" + mTimeOut);
                    // 当前 Audio Service 在保护状态中
                    if (mTimeOut) {
                        mAiControl.postDelayed(
                                () ->
                                        StartAudioCastResponseWithError(
                                                callbackUri,
                                                requestId,
                                                AiConstants.AudioStatus.FAIL_DEVICE_UNAVAILABLE),
                                50);
                        return acceptResponse(false);
                    }
                    mAiControl.startCastAudio(startCastDeviceIdList);
                }
                // Success is reported synchronously as soon as startCastAudio has been called,
                // outside the monitor.
                StartAudioCastResponseWithSuccess(callbackUri, requestId);
                return acceptResponse(true);
            case "urn:aiot-spec-v3:com.mi.phones:action:[com.drariro.service/audiocast-service/stop-audio-cast]:0:1.0":
                // The casting state arrives through a callback, and the request is accepted
                // regardless; success or FAIL_STOP_AUDIO_CAST then goes to the callback URI.
                mAiControl.checkAudioCastingWithCache(cast -> {
                    if (cast) {
                        mAiControl.stopCastAudio();
                        stopAudioCastResponseWithSuccess(callbackUri, requestId);
                    } else {
                        StopAudioCastResponseWithError(callbackUri, requestId);
                    }
                });
                return acceptResponse(true);
            default:
                Logger.e(TAG, "spec type error.");
                return null;
        }
    }

    /**
     * Parses the JSON string under "in" and collects each entry of its "devices" array as a
     * string, so {"devices":["a","b"]} gives ["a","b"]. A missing "in" gives an empty array; if
     * "devices" is absent or not an array, the exception is caught and logged and whatever ids
     * were collected so far are returned.
     */
    private String[] getDeviceIdList(Bundle extras) {
        if (extras == null) {
            return null;
        }
        List<String> ids = new ArrayList<>();

        try {
            final String inString = extras.getString("in");

            if (inString != null) {
                final JSONObject inObject = new JSONObject(inString);
                JSONArray devices = (JSONArray) inObject.get("devices");
                for (int i = 0; i < devices.length(); i++) {
                    String deviceId = devices.getString(i);
                    Logger.i(TAG, "deviceId:" + deviceId);
                    ids.add(deviceId);
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, "catch deviceId JSONException", e);
        } catch (Throwable e) {
            Logger.e(TAG, "catch deviceId Throwable", e);
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Runs 30 s after the latest scan request. It sets mTimeOut and uninitializes the audio
     * service when no cast ids are stored or mAiControl reports the stored devices as not casting;
     * if they are casting it changes nothing.
     */
    private final Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            Logger.i(TAG, "releaseTask.");
            // if auto stop 30s not start audio cast, unInitAudioService
            synchronized (AuduioCastAiActionProvider.this) {
                if (startCastDeviceIdList == null || startCastDeviceIdList.length == 0) {
                    Logger.i(TAG, "startCastDeviceIdList is null.");
                    mTimeOut = true;
                    mAiControl.unInitAudioService();
                    return;
                } else if (mAiControl == null
                            || !mAiControl.isAudioCasting(startCastDeviceIdList)) {
                    mTimeOut = true;
                    mAiControl.unInitAudioService();
                }
            }
            Logger.i(TAG, "releaseScanTask end.");
        }
    };

    /**
     * Builds the device JSON from mAiControl's current list and sends it to the callback URI; a
     * null or empty list produces the discovery-failure status with an empty devices array.
     */
    private final AiTask reportTask = new AiTask() {
        @SuppressLint("NewApi")
        @Override
        public void accept(String callbackUri, String requestId) {
            Logger.i(TAG, "report device:" + requestId);
            if (mAiControl == null) {
                return;
            }
            List<MiPlayDeviceControlCenter> deviceList = mAiControl.getDeviceList();

            if (deviceList != null) {
                Logger.i(TAG,"deviceList:"+deviceList.size());
                for (MiPlayDeviceControlCenter device: deviceList)  {
                    Logger.i(TAG,"name:"+device.getName() +" ,miotDid:"+device.getMiotDid());
                }
            } else {
                Logger.i(TAG, "deviceList is null.");
            }

            JSONObject devices = parseMixedDevices(deviceList);
            sendCallbackByUri(callbackUri, requestId, devices.toString());
        }
    };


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
     * 返回给 AIOT 的设备列表 JSON 数据
     *
     * @param device 扫描更新到的设备
     */
    private JSONObject parseMixedDevices(@Nullable List<MiPlayDeviceControlCenter> device) {
        JSONObject inJson = new JSONObject();
        JSONArray devices = new JSONArray();

        // The no-device case still writes an empty devices array, so the caller always finds the
        // devices key next to status and msg.
        if (device == null || device.isEmpty()) {
            try {
                AiConstants.AudioStatus statusCode = AiConstants.AudioStatus.FAIL_DISCOVERY_DEVICE;
                inJson.put("status", statusCode.getStatus());
                inJson.put("msg", statusCode.getMsg());
                inJson.put("devices", devices);
            } catch (JSONException e) {
                Logger.e(TAG, "catch no devices JSONException", e);
            } catch (Exception e) {
                Logger.e(TAG, "catch no devices Exception", e);
            }
            return inJson;
        }

        try {
            for(MiPlayDeviceControlCenter deviceInfo : device) {
                final JSONObject mixDevice = new JSONObject();
                mixDevice.put("id", deviceInfo.getId());
                mixDevice.put("name", deviceInfo.getName());
                mixDevice.put("roomName", deviceInfo.getRoomName());
                // Empty or null miotDid and groupId are written as "" so that each device object
                // always carries both keys.
                if (TextUtils.isEmpty(deviceInfo.getMiotDid())) {
                    mixDevice.put("miotDid", "");
                } else {
                    mixDevice.put("miotDid", deviceInfo.getMiotDid());
                }
                mixDevice.put("deviceType", deviceInfo.getDeviceType());
                if (TextUtils.isEmpty(deviceInfo.getGroupId())) {
                    mixDevice.put("groupId", "");
                } else {
                    mixDevice.put("groupId", deviceInfo.getGroupId());
                }
                mixDevice.put("deviceConnectState", deviceInfo.getDeviceConnectState());
                devices.put(mixDevice);
            }
            // status and msg are added only after every device was put; if a put throws, the
            // object is returned without devices, status or msg.
            inJson.put("devices", devices);
            AiConstants.AudioStatus statusCode = AiConstants.AudioStatus.SUCCESS;
            inJson.put("status", statusCode.getStatus());
            inJson.put("msg", statusCode.getMsg());
        } catch (JSONException e) {
            Logger.e(TAG, "catch devices JSONException", e);
        } catch (Exception e) {
            Logger.e(TAG, "catch devices Exception", e);
        }

        return inJson;
    }

    /**
     * Binds one callback URI and request id to an AiTask so the pair can be posted with
     * postDelayed; any Exception from the task is logged and kept from leaving run().
     */
    public static class AiActionRunnable implements Runnable {
        private final String callbackUri;
        private final String requestId;
        private final AiTask task;

        public AiActionRunnable(@NonNull String callbackUri, String requestId, @NonNull AiTask task) {
            this.callbackUri = callbackUri;
            this.requestId = requestId;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.accept(callbackUri, requestId);
            } catch (Exception e) {
                Logger.e(TAG, "AiActionTask execute error", e);
            }
        }
    }
    
    @SuppressLint("NewApi")
    private void sendCallbackByUri(String callbackUri, String requestId, String output) {
        Logger.i(TAG, "sendCallbackByUri, callbackUri: "
                + callbackUri + ", requestId: " + requestId);
        Bundle bundle = new Bundle();
        bundle.putString("target_response_id", requestId); // 声明任务执行结果的id
        bundle.putInt("target_code", 0); // 声明任务执行结果是否成功
        bundle.putString("target_out", output); // out string

        for (String key : bundle.keySet()) {
            Logger.i(TAG, "callback bundle key: " + key + ", value: " + bundle.get(key));
        }

        Context context = Objects.requireNonNull(getContext());
        Uri uri = Uri.parse(callbackUri);
        Logger.i(TAG, "uri:" + uri.toString());
        context.getContentResolver().call(uri, "action_result", null, bundle);
    }

    /** 检查调用方的包名 */
    private boolean checkPermissions() {
        // Binder.getCallingUid gives the caller's uid only while running inside call() on the
        // binder thread; only the first package listed for that uid is compared, so with a shared
        // uid the outcome depends on the order of that list.
        Context context = Objects.requireNonNull(getContext());
        int callingUid = Binder.getCallingUid();
        String[] packages = context.getPackageManager().getPackagesForUid(callingUid);
        String callingPkg = packages != null && packages.length > 0 ?
                packages[0]
                : null;
        return callingPkg != null
                && callingPkg.equals("com.xiaomi.aicr");
    }

    /**
     * JSON keys used by the status payloads below; parseMixedDevices writes the same names as
     * literal strings.
     */
    private static final String TAG_DEVICES = "devices";
    private static final String TAG_STATUS = "status";
    private static final String TAG_MSG = "msg";

    /**
     * Scan errors carry an empty devices array alongside status and msg, the same shape reportTask
     * sends for a successful scan.
     */
    private void startScanResponseWithError(String uri, String requestId,
                                            @NonNull AiConstants.AudioStatus statusCode) {
        JSONObject device = new JSONObject();
        try {
            JSONArray devices = new JSONArray();
            device.put(TAG_STATUS, statusCode.getStatus());
            device.put(TAG_MSG, statusCode.getMsg());
            device.put(TAG_DEVICES, devices);
        } catch (JSONException e) {
            Logger.e(TAG,"return statusCode JSONException", e);
        } catch (Throwable throwable) {
            Logger.e(TAG, "throwable ", throwable);
        }
        sendCallbackByUri(uri, requestId, device.toString());
    }

    /**
     * Start-cast results, error or success, carry only status and msg and have no devices key.
     */
    private void StartAudioCastResponseWithError(String uri, String requestId,
                                                 @NonNull AiConstants.AudioStatus audioCode) {
        Logger.i(TAG, "StartAudioCastResponseWithError.");
        JSONObject device = new JSONObject();
        try {
            device.put(TAG_STATUS, audioCode.getStatus());
            device.put(TAG_MSG, audioCode.getMsg());
        } catch (JSONException e) {
            Logger.e(TAG,"return audioCode JSONException:", e);
        } catch (Throwable throwable) {
            Logger.e(TAG, "throwable audioCode:", throwable);
        }
        sendCallbackByUri(uri, requestId, device.toString());
    }

    private void StartAudioCastResponseWithSuccess(String uri, String requestId) {
        Logger.i(TAG, "StartAudioCastResponseWithSuccess.");
        JSONObject device = new JSONObject();
        try {
            AiConstants.AudioStatus statusCode = AiConstants.AudioStatus.SUCCESS;
            device.put(TAG_STATUS, statusCode.getStatus());
            device.put(TAG_MSG, statusCode.getMsg());
        } catch (JSONException e) {
            Logger.e(TAG, "JSON exception e:", e);
        } catch (Throwable throwable) {
            Logger.e(TAG, "throwable e:",  throwable);
        }
        sendCallbackByUri(uri, requestId, device.toString());
    }

    private void stopAudioCastResponseWithSuccess(String uri, String requestId) {
        JSONObject device = new JSONObject();
        try {
            AiConstants.AudioStatus statusCode = AiConstants.AudioStatus.SUCCESS;
            device.put(TAG_STATUS, statusCode.getStatus());
            device.put(TAG_MSG, statusCode.getMsg());
        } catch (JSONException e) {
            Logger.e(TAG,"JSON exception e:", e);
        } catch (Throwable throwable) {
            Logger.e(TAG, "throwable e", throwable);
        }
        sendCallbackByUri(uri, requestId, device.toString());
    }

    /**
     * Sent when the casting check reports that nothing is casting, always with the
     * FAIL_STOP_AUDIO_CAST status.
     */
    private void StopAudioCastResponseWithError(String uri, String requestId) {
        AiConstants.AudioStatus statusCode = AiConstants.AudioStatus.FAIL_STOP_AUDIO_CAST;
        JSONObject device = new JSONObject();
        try {
            device.put(TAG_STATUS, statusCode.getStatus());
            device.put(TAG_MSG, statusCode.getMsg());
        } catch (JSONException e) {
            Logger.e(TAG,"JSON exception e:", e);
        } catch (Throwable throwable) {
            Logger.e(TAG, "throwable StopAudioCastResponseWithError:", throwable);
        }
        sendCallbackByUri(uri, requestId, device.toString());
    }

    /** 告知调用方已接收到下发的任务 */
    @NonNull
    private Bundle acceptResponse(boolean success) {
        // The synchronous reply to call(): target_code 1 together with an empty JSON object as
        // target_out; the actual outcome arrives later through sendCallbackByUri.
        Bundle response = new Bundle();

        JSONObject res = new JSONObject();
        response.putInt("target_code", 1); // code为1，表示该请求已被消费
        response.putString("target_out", res.toString());

        return response;
    }

    /**
     * Deferred work for one request, given the callback URI and request id it must answer.
     */
    public interface AiTask {
        void accept(String callbackUri, String requestId);
    }
}
