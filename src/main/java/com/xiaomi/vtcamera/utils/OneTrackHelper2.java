/*
 * Keeps process-wide timing state for camera open, close and first frame, and reports it as
 * analytics events through OneTrack. The timing relies on the call order onCloseCamera,
 * onOpenCamera, onStreamStart. Close records the camera id and time. Open records its own time and
 * marks a switch when a different camera opens within 2500 ms of the last close. The first stream
 * start after each open reports either the switch delay or the connect duration, once. Every event
 * goes through track3, which skips reporting on automotive devices.
 */
package com.xiaomi.vtcamera.utils;

import android.content.Context;

import com.xiaomi.dist.utils.Log;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;

public final class OneTrackHelper2 {

    private static final String TAG = "OneTrackHelper";
    public Context appContext;
    public static OneTrackHelper2 instance;

    public long closeTimeMillis = 0;

    public long openTimeMillis = 0;

    public String cameraId;
    public boolean cameraSwitching = false;
    public boolean dataPending = false;

    public boolean firstFrameReported = false;

    /**
     * The first caller's application context is kept, and contexts passed on later calls are
     * ignored.
     */
    public static synchronized OneTrackHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new OneTrackHelper2();
            instance.appContext = context.getApplicationContext();
        }
        return instance;
    }

    public void onStreamStart(int peerDeviceType) {
        Log.i(TAG,"onStreamStart isCameraSwitch:"+cameraSwitching + ", peerDeviceType:" + peerDeviceType);
        // A first frame is reported at most once per open, and onOpenCamera resets this flag.
        if (firstFrameReported) {
            Log.i(TAG,"onStreamStart isFirstFrameDurationReported");
            return;
        }
        // Example: close camera 0 at 1000 ms, open camera 1 at 2200 ms (1200 ms apart, ids
        // differ), first frame at 2700 ms; switch_camera_delay is sent with duration 1700,
        // measured from the close.
        if (cameraSwitching) {
            //first frame duration
            long firstFrameDurationTime = System.currentTimeMillis() - closeTimeMillis;
            Log.i(TAG,"camera switch to first frame duration :" + firstFrameDurationTime);
            Map<String, Object> map = new HashMap<>();
            map.put("tip", "758.0.0.0.36037");
            map.put("duration", firstFrameDurationTime);
            track3("switch_camera_delay", map, OneTrack.Mode.PLUGIN);
            cameraSwitching = false;
        } else {
            //first frame duration
            long firstFrameDurationTime = System.currentTimeMillis() - openTimeMillis;
            Log.i(TAG,"first frame duration :" + firstFrameDurationTime);
            Map<String, Object> map = new HashMap<>();
            map.put("tip", "758.0.0.0.42578");
            map.put("peer_device_type_int", peerDeviceType);
            map.put("connect_duration", firstFrameDurationTime);
            track3("enable_result", map, OneTrack.Mode.PLUGIN);
        }
        firstFrameReported = true;
    }

    public void onOpenCamera(String cameraId) {
        Log.i(TAG,"onOpenCamera onOpenCamera:" + cameraId);
        openTimeMillis = System.currentTimeMillis();
        firstFrameReported = false;
        // No switch check happens before the first non-null close, or when the newly opened id is
        // null.
        if (this.cameraId != null && cameraId != null) {
            long closeToOpenDurationTime = System.currentTimeMillis() - closeTimeMillis;
            Log.i(TAG,"close to open duration :" + closeToOpenDurationTime);
            if (closeToOpenDurationTime <= 2500 && !cameraId.equals(this.cameraId)) {
                cameraSwitching = true;
            }
        }
    }

    public void onCloseCamera(String cameraId) {
        Log.i(TAG,"onCloseCamera onOpenCamera:" + cameraId);
        // A null id leaves the close time and id untouched, so it does not count as a close for
        // switch detection.
        if (cameraId == null) {
            return;
        }
        this.cameraId = cameraId;
        closeTimeMillis = System.currentTimeMillis();
        cameraSwitching = false;
    }

    public void track3(String event, Map<String, Object> eventMap, OneTrack.Mode mode) {
        // Returns before building any configuration when DeviceTypeUtil.isAutomotive reports true.
        if (DeviceTypeUtil.isAutomotive(appContext)) {
            Log.d(TAG, "car system currently has no requirement for data point tracking");
            return;
        }
        Configuration configuration =
                new Configuration.Builder()
                        .setAppId("YOUR_ONETRACK_APP_ID")
                        .setChannel("circulate")
                        .setMode(mode)
                        .setExceptionCatcherEnable(true)
                        .build();
        OneTrack.createInstance(appContext, configuration).track(event, eventMap);
    }

    /**
     * Tracks a click on the named function.
     */
    public void onFunctionClick(String functionName) {
        Log.i(TAG,"onFunctionClick functionName:" + functionName);
        Map<String, Object> map = new HashMap<>();
        map.put("tip", "758.1.0.1.36039");
        map.put("click_content", functionName);
        track3("click", map, OneTrack.Mode.PLUGIN);
    }

}
