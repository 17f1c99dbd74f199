/*
 * Tracks a single data-cast session to one device through three states: 0 disconnected, 1
 * connecting and 2 casting. onConnect enters connecting and arms a 30 second timeout on the main
 * looper. onStart2 moves a MELMEZA_DATA device to casting. onFail, cancelCast and onStop2 return
 * to disconnected, and onReceived2 forwards bytes only while casting. Each transition goes through
 * setState, which feeds a LiveData, notifies weakly held listeners, and sends tracking events
 * unless the caller is the scanner package. On flip devices, casting also registers a fold
 * listener that disconnects when the device state becomes 0.
 */
package com.drariro.server;

import devicestate.DeviceStateProxy;

import android.hardware.devicestate.DeviceStateManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.lifecycle.MutableLiveData;

import app.caller.MiracastManager;
import app.cydaza.DrariRoReflect;
import app.task.ConnectResult;
import com.drariro.api.v1.aidl.IMcsScanListCallback;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DateFormatUtils;
import com.drariro.util.DrariRoLog;
import com.xiaomi.melmeza.ConnErrorCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import device.cache.CacheDeviceDao;
import device3.DeviceType2;
import device3.DeviceWrap;
import tracking2.CompositeTracker;
import tracking2.TrackerManager;

public class DataCastManager {
    /**
     * Eagerly created singleton, so every caller shares one session and at most one data-cast
     * device is tracked at a time.
     */
    private static final DataCastManager INSTANCE = new DataCastManager();
    private DeviceWrap device;
    /**
     * Written only by setState. The guards in onFail, onStart2, onReceived2 and onStop2 read it to
     * drop callbacks that arrive in the wrong state.
     */
    private int state = 0;// 0: disconnected, 1: connecting, 2: casting
    /**
     * Null means no fold callback is registered. It is created when casting starts on a flip
     * device, then unregistered and nulled by cancelCast or onStop2.
     */
    private DeviceStateManager.FoldStateListener foldStateListener = null;
    /**
     * Holds the connect time while connecting, the cast start time while casting, and 0 when
     * disconnected. It is the start of the interval handed to trackCastEvent.
     */
    private long connectStartTime = 0;
    /**
     * Bound to the main looper, so a timeout failure runs on the main thread. Message 1 is posted
     * by onConnect and removed on every exit from connecting.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // message 1: connect timeout
            if (msg.what == 1) {
                // -8 is the code listeners receive, and 1100 is the detail code that onFail treats
                // as a timeout.
                onFail(-8, 1100, "连接超时");
            }
        }
    };
    /**
     * Set by onConnect before any tracking. When it equals the scanner package, trackCastStart and
     * trackCastEvent send nothing.
     */
    private String callerPackage;
    /**
     * Starts at 0. setState uses postValue, so observers are updated on the main thread, and rapid
     * changes may reach them only as the last value.
     */
    private MutableLiveData stateLiveData = new MutableLiveData(state);
    /**
     * Holds WeakReference<DataCastListener> entries, guarded by the class lock. Cleared entries
     * are pruned lazily whenever the list is walked.
     */
    private ArrayList listeners = new ArrayList();
    // 取消/停止方式提前设置
    private String cancelWay;
    /**
     * Each way keeps the first non-null value set during a session. clearSession resets both after
     * a cancel, failure or stop event.
     */
    private String stopWay;

    private DataCastManager() {

    }

    public static DataCastManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calling it again does nothing while a listener exists. The caller still has to pass the
     * listener to DeviceStateProxy.registerStateCallback.
     */
    private void registerFoldListener() {
        if (foldStateListener != null) return;

        foldStateListener = new DeviceStateManager.FoldStateListener(DrariRoApplication.getSharedAppContext(), isFolded -> {
            onFoldStateChanged(isFolded);
        });
    }

    /**
     * The isFolded argument is ignored. Only the current DeviceStateProxy state decides, and the
     * session is disconnected with reason "flip_tiny_screen".
     */
    private void onFoldStateChanged(Boolean isFolded) {
        int stat = DeviceStateProxy.getInstance().getCurrentState();
        // disconnect when the device state becomes 0 while casting
        if (stat == 0 && isCasting()) {
            CommonUtil2.disconnectDataDevice("flip_tiny_screen");
        }
    }

    public boolean isCasting() {
        return state == 2;
    }

    public boolean isConnecting() {
        return state == 1;
    }

    /**
     * Runs in any state. It clears the device field first, so onFail, onStart2, onStop2 and
     * onReceived2 then return early. It notifies listeners with code -1, drops the pending
     * timeout, resets to disconnected, tracks a cancel and removes the fold callback.
     */
    public void cancelCast() {
        DeviceWrap device = this.device;
        this.device = null;
        if (device == null) {
            DrariRoLog.logRemote("ML::DataCastManager", "onCancel ignore: device null");
            return;
        }
        device.setOnlineState(false);
        notifyFailure(device, -1);
        timeoutHandler.removeMessages(1);
        DrariRoLog.logRemote("ML::DataCastManager", "onCancel callback: name=" + device.getName());
        // Captured before the reset, because trackCastEvent needs the original start time to
        // compute the duration.
        long logStartTime = connectStartTime;
        setState(0);
        connectStartTime = 0;
        trackCastEvent("data_cast_cancel", device, System.currentTimeMillis(), logStartTime, 0, "");
        if (foldStateListener != null) {
            DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
            foldStateListener = null;
        }
    }

    /**
     * A null device is ignored. callerPackage is stored before trackCastStart, which reads it. The
     * device stays offline until onStart2 marks it online.
     */
    public void onConnect(DeviceWrap device, String callerPackage) {
        if (device == null) return;
        this.callerPackage = callerPackage;
        DrariRoLog.logRemote("ML::DataCastManager", "onConnect callback: name=" + device.getName());
        setState(1);
        connectStartTime = System.currentTimeMillis();
        this.device = device;
        device.setOnlineState(false);
        trackCastStart(device, connectStartTime);
        // Removing the old message first means a repeated onConnect restarts the 30 seconds
        // instead of leaving two timeouts pending.
        timeoutHandler.removeMessages(1);
        timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
    }

    /**
     * Acts only while connecting with a device set, so a late timeout after success or cancel is
     * ignored. It tracks the failure, notifies listeners, stops the cast session and reports to
     * the scan list callback.
     */
    public void onFail(int code, int detailCode, String desc) {
        if (state != 1) {
            DrariRoLog.logRemote("ML::DataCastManager", "onFail ignore: not connecting");
            return;
        }
        DeviceWrap device = this.device;
        if (device == null) {
            DrariRoLog.logRemote("ML::DataCastManager", "onFail ignore: device null");
            return;
        }
        device.setOnlineState(false);
        timeoutHandler.removeMessages(1);
        DrariRoLog.logRemote("ML::DataCastManager", "onFail callback: name=" + device.getName() + ", type=" + device.getDeviceType().getDesc() + ", with code=" + code + ", subErrorCode=" + detailCode + ", msg=" + desc);
        long logStartTime = connectStartTime;
        setState(0);
        connectStartTime = 0;

        // 1100 is the detail code the timeout message passes. If MelmeZa recorded a connect error
        // for this device, its code and message replace the generic timeout values in the failure
        // event.
        if (detailCode == 1100) {// on timeout, report the MelmeZa connection error if one is known
            ConnectResult melmeZaConnError = MirrorCastManager.getMelmeZaConnError(device);
            if (melmeZaConnError != null) {
                ConnErrorCode errorCode = melmeZaConnError.getErrorCode();
                int connErrorCode = errorCode.getCode();
                String connErrorMsg = errorCode.getErrorMsg();
                detailCode = connErrorCode;
                desc = connErrorMsg;
                DrariRoLog.logRemote("ML::DataCastManager", "onFail in timeout" + " errorCode = " + connErrorCode + "; errorMsg = " + connErrorMsg);
            }
        }
        // Only the tracked detail code and message may be replaced. Listeners still get the
        // original code, for example -8 on timeout.
        trackCastEvent("data_cast_failure", device, System.currentTimeMillis(), logStartTime, detailCode, desc);
        notifyFailure(device, code);
        // RemoteException from the scan list callback is printed and does not stop the rest of the
        // method.
        CommonUtil2.stopCastSession();
        IMcsScanListCallback cb = MiracastManager.getInstance().getScanListCallback();
        if (cb != null) {
            try {
                cb.onConnectFail(device.getKey(), device.getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the buffer to listeners unchanged, and only while casting with a device set.
     */
    public void onReceived2(byte[] buf) {
        if (state != 2) {
            DrariRoLog.logRemote("ML::DataCastManager", "onFail ignore: not casting");
            return;
        }
        DeviceWrap device = this.device;
        if (device == null) {
            DrariRoLog.logRemote("ML::DataCastManager", "onFail ignore: device null");
            return;
        }
        DrariRoLog.logRemote("ML::DataCastManager", "onReceived callback: name=" + device.getName() + ", type=" + device.getDeviceType().getDesc());
        notifyReceived(buf);
    }

    /**
     * Needs state 1 and a device. For MELMEZA_DATA it cancels the timeout, switches to casting,
     * tracks success, notifies listeners, then caches the device and reports success to the scan
     * list callback.
     */
    public void onStart2() {
        if (state != 1) {
            DrariRoLog.logRemote("ML::DataCastManager", "onStart ignore: : not connecting");
            return;
        }
        DeviceWrap device = this.device;
        if (device == null) {
            DrariRoLog.logRemote("ML::DataCastManager", "onStart ignore: device null");
            return;
        }
        // The device is marked online before the type check. Devices other than MELMEZA_DATA return
        // here still connecting, with the timeout still pending.
        device.setOnlineState(true);
        DeviceType2 deviceType = device.getDeviceType();
        if (deviceType != DeviceType2.MELMEZA_DATA) {
            DrariRoLog.logRemote("ML::DataCastManager", "onStart ignore: not melmeza device");
            return;
        }
        timeoutHandler.removeMessages(1);
        DrariRoLog.logRemote("ML::DataCastManager", "onStart callback: name=" + device.getName() + ", type=" + device.getDeviceType().getDesc());
        long logStartTime = connectStartTime;
        setState(2);
        // Resetting to now makes the later stop duration measure casting only. Example: connect at
        // 1000 ms and start at 4500 ms gives connect_time 3500. A stop at 64500 ms then gives
        // use_duration (64500-4500)/1000 = 60.
        connectStartTime = System.currentTimeMillis();
        trackCastEvent("data_cast_success", device, connectStartTime, logStartTime, 0, "");
        notifyStart(this.device);
        // Only flip devices watch the fold state. The callback is removed again in cancelCast and
        // onStop2.
        if (DrariRoReflect.isFlipDevice()) {
            registerFoldListener();
            DeviceStateProxy.getInstance().registerStateCallback(foldStateListener);
        }
        // Only MELMEZA_DATA reaches this point, because of the earlier check.
        switch (deviceType) {
            case MELMEZA_DATA:
                CacheDeviceDao.getInstance().saveDevice(device);
                try {
                    IMcsScanListCallback cb = MiracastManager.getInstance().getScanListCallback();
                    if (cb != null) {
                        cb.onConnectSuccess(device.getKey(), device.getName());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Needs state 2 and a device. It resets to disconnected and tracks a stop with the use
     * duration. It then notifies listeners, stops the session, removes the fold callback and
     * reports onConnectFail to the scan list callback.
     */
    public void onStop2() {
        if (state != 2) {
            DrariRoLog.logRemote("ML::DataCastManager", "onFail ignore: not casting");
            return;
        }
        DeviceWrap device = this.device;
        if (device == null) {
            DrariRoLog.logRemote("ML::DataCastManager", "onFail ignore: device null");
            return;
        }
        DrariRoLog.logRemote("ML::DataCastManager", "onStop callback: name=" + device.getName() + ", type=" + device.getDeviceType().getDesc());
        long logStartTime = connectStartTime;
        setState(0);
        connectStartTime = 0;
        trackCastEvent("data_cast_stop", device, System.currentTimeMillis(), logStartTime, 0, "");
        notifyStop(device);
        CommonUtil2.stopCastSession();
        if (foldStateListener != null) {
            DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
            foldStateListener = null;
        }
        IMcsScanListCallback cb = MiracastManager.getInstance().getScanListCallback();
        if (cb != null) {
            try {
                cb.onConnectFail(device.getKey(), device.getName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Walks backward under the class lock, so removing a cleared reference does not skip the next
     * entry. Listener callbacks run on the caller's thread while the lock is held.
     */
    private void notifyFailure(DeviceWrap device, int code) {
        synchronized (DataCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DataCastListener> w = (WeakReference<DataCastListener>) listeners.get(i);
                if (w.get() != null) {
                    w.get().onFailure(device, code);
                } else {
                    listeners.remove(w);
                }
            }
        }
    }

    /**
     * Same backward walk and pruning as notifyFailure, delivering the received bytes.
     */
    private void notifyReceived(byte[] buf) {
        synchronized (DataCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DataCastListener> w = (WeakReference<DataCastListener>) listeners.get(i);
                if (w.get() != null) {
                    w.get().onReceived(buf);
                } else {
                    listeners.remove(w);
                }
            }
        }
    }

    /**
     * Same backward walk and pruning as notifyFailure, delivering the start of casting.
     */
    private void notifyStart(DeviceWrap device) {
        synchronized (DataCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DataCastListener> w = (WeakReference<DataCastListener>) listeners.get(i);
                if (w.get() != null) {
                    w.get().onStart(device);
                } else {
                    listeners.remove(w);
                }
            }
        }
    }

    /**
     * Same backward walk and pruning as notifyFailure, delivering the stop of casting.
     */
    private void notifyStop(DeviceWrap device) {
        synchronized (DataCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DataCastListener> w = (WeakReference<DataCastListener>) listeners.get(i);
                if (w.get() != null) {
                    w.get().onStop(device);
                } else {
                    listeners.remove(w);
                }
            }
        }
    }

    /**
     * connectStartTime is the end time here and newStartTime is the start time. It builds an event
     * map and a DAU map, sends both and then clears the session. Any exception is logged and ends
     * the method before the remaining calls.
     */
    private void trackCastEvent(String trackKey, DeviceWrap deviceWrap, long connectStartTime, long newStartTime, int errorCode, String errmsg) {
        if ("com.xiaomi.scanner".equals(callerPackage)) {
            clearSession(trackKey);
            return;
        }

        DrariRoLog.logInfoWithTag("ML::DataCastManager", "track cast: " + trackKey);
        try {
            Map<String, Object> params = new HashMap<>();
            Map<String, Object> dauParams = new HashMap<>();
            // Elapsed milliseconds, end minus start, bucketed by describeDuration into a range
            // label.
            String castDuration = CompositeTracker.describeDuration(connectStartTime - newStartTime);
            String castProtocol = DeviceWrap.getSubProtocol(deviceWrap);
            params.put("cast_protocol", castProtocol);//投屏协议
            params.put("manufacturer", deviceWrap.getModel());//投屏设备类型
            params.put("duration_range", castDuration);//持续投屏时长区间
            dauParams.put("cast_protocol", castProtocol);//投屏协议
            dauParams.put("manufacturer", deviceWrap.getModel());//投屏设备类型
            dauParams.put("duration_range", castDuration);//时长区间
            String deviceKey = DeviceWrap.getDeviceHash(deviceWrap);
            if (deviceKey != null) {
                params.put("peer_device_id", deviceKey);//控制端设备id
                dauParams.put("peer_device_id", deviceKey);//控制端设备id
            }
            String deviceBrand = DeviceWrap.getBrand(deviceWrap);
            params.put("peer_device_brand", deviceBrand);//控制端设备品牌
            dauParams.put("peer_device_brand", deviceBrand);//控制端设备品牌
            fillEventParams(params, dauParams, trackKey, connectStartTime, newStartTime, errorCode, errmsg);

            TrackerManager.getInstance().track(trackKey, params);
            dauParams.put("action", trackKey);
            // The DAU event carries the original event name under "action", so a single event name
            // covers every outcome.
            TrackerManager.getInstance().track("entertainment_dau", dauParams);
            clearSession(trackKey);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::DataCastManager", "catch protocolFoundTrack error: " + e.getMessage());
        }
    }

    /**
     * Sends the "data_cast" event when connecting begins. The protocol comes from the device type
     * description, and the start time is formatted as HH:mm.
     */
    private void trackCastStart(DeviceWrap deviceWrap, long connectStartTime) {
        if ("com.xiaomi.scanner".equals(callerPackage)) {
            return;
        }

        try {
            Map<String, Object> params = new HashMap<>();
            params.put("cast_protocol", deviceWrap.getDeviceType().getDesc());//投屏协议
            params.put("manufacturer", deviceWrap.getModel());//投屏设备类型
            params.put("cast_time", DateFormatUtils.formatTime(connectStartTime, "HH:mm"));
            String deviceKey = DeviceWrap.getDeviceHash(deviceWrap);
            if (deviceKey != null) {
                params.put("peer_device_id", deviceKey);//控制端设备id
            }
            String deviceBrand = DeviceWrap.getBrand(deviceWrap);
            params.put("peer_device_brand", deviceBrand);//控制端设备品牌

            TrackerManager.getInstance().track("data_cast", params);
        } catch (Exception e) {
            DrariRoLog.logErrorWithTag("ML::DataCastManager", "catch protocolFoundTrack error: " + e.getMessage());
        }
    }

    /**
     * Adds per-event fields, and event names not listed add nothing. Failure reason and code go
     * only to the event map. Stop converts to whole seconds by truncation, so 59999 ms becomes 59.
     */
    private void fillEventParams(Map<String, Object> params, Map<String, Object> dauParams, String event, long connectStartTime, long newStartTime, int errorCode, String errmsg) {
        switch (event) {
            case "data_cast_success":
                params.put("connect_time", connectStartTime - newStartTime);//连接时长
                break;
            case "data_cast_failure":
                params.put("fail_reason", errmsg);//失败原因
                params.put("fail_code", errorCode);//失败码
                break;
            case "data_cast_cancel":
                params.put("cast_cancel_way", getCancelWay());//取消方式
                dauParams.put("cast_cancel_way", getCancelWay());//取消方式
                break;
            case "data_cast_stop":
                long castTime_D = (connectStartTime - newStartTime) / 1000;
                params.put("use_duration", castTime_D);//使用时长
                dauParams.put("use_duration", castTime_D);//使用时长
                params.put("cast_stop_way", getStopWay());//停止方式
                dauParams.put("cast_stop_way", getStopWay());//停止方式
                break;
        }
    }

    /**
     * Only terminal events reset the ways, so a success event leaves a preset cancel or stop way
     * in place.
     */
    private void clearSession(String event) {
        switch (event) {
            case "data_cast_cancel":
            case "data_cast_failure":
            case "data_cast_stop":
                this.cancelWay = null;
                this.stopWay = null;
                break;
        }
    }

    public String getCancelWay() {
        return cancelWay;
    }

    /**
     * The first value wins until clearSession runs. Passing null while the field is unset leaves
     * it unset.
     */
    public void setCancelWay(String cancelWay) {
        if (this.cancelWay != null) return;
        this.cancelWay = cancelWay;
    }

    public String getStopWay() {
        return stopWay;
    }

    public void setStopWay(String stopWay) {
        if (this.stopWay != null) return;
        this.stopWay = stopWay;
    }

    /**
     * Public and callable from any thread, because postValue does not require the main thread.
     */
    public void setState(int state) {
        this.state = state;
        stateLiveData.postValue(state);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly. Adding the
     * same listener twice delivers each callback twice.
     */
    public void addListener(DataCastListener listener) {
        synchronized (DataCastManager.class) {
            WeakReference<DataCastListener> w = new WeakReference<>(listener);
            listeners.add(w);
        }
    }

    /**
     * Removes every entry matching the listener by identity, plus any cleared entries found on the
     * way.
     */
    public void removeListener(DataCastListener listener) {
        synchronized (DataCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                WeakReference<DataCastListener> w = (WeakReference<DataCastListener>) listeners.get(i);
                if (w.get() == null || w.get() == listener) {
                    listeners.remove(w);
                }
            }
        }
    }

    /**
     * onFailure gets -1 from cancelCast, or the code passed to onFail.
     */
    public interface DataCastListener {
        void onReceived(byte[] buf);

        void onStart(DeviceWrap device);

        void onStop(DeviceWrap device);

        void onFailure(DeviceWrap device, int code);
    }
}
