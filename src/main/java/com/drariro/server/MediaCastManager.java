/*
 * Tracks one media cast session at a time as a process-wide singleton, moving through idle,
 * connecting, connected, photo-showing and video-playing states. Callers start with
 * notifyConnecting, which stores the device, caller and start time; most later notify calls read
 * that stored device and only log if it is null. Connect, failure and disconnect events update
 * listeners, analytics through TrackerManager and the status bar icon, stop the HTTP server on
 * failure and disconnect, and for MelmeZa devices write the result to DeviceStore on a worker
 * thread. The listener list is guarded by the class lock, but the state fields are not.
 */
package com.drariro.server;

import android.content.ContentValues;
import android.content.Intent;
import android.hardware.devicestate.DeviceStateManager;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.drariro.api.v1.aidl.IMcsScanListCallback;
import com.drariro.ui.DrariRoApplication;
import com.drariro.util.CommonUtil2;
import com.drariro.util.DateFormatUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.util.StatusBarUtil;
import com.drariro.util.ThreadPoolHelper;
import com.miui.circulate.device.api.DeviceStore;
import com.miui.miplay.MelmeZaAdmin;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.caller.CallerClientList;
import app.caller.MiracastManager;
import app.cydaza.DrariRoReflect;
import devicestate.DeviceStateProxy;
import device3.DeviceType2;
import device3.DeviceWrap;
import tracking2.TrackerManager;

public class MediaCastManager {

    private static final String TAG = "ML::MediaCastManager";

    /**
     * State codes are ordered by progress: 0 is idle, 1 is connecting, and 2 to 4 all count as
     * casting in isCasting, so any new casting state must also be added there.
     */
    private static final int STATE_IDLE = 0;

    private static final int STATE_CONNECTING = 1;

    private static final int STATE_CONNECTED = 2;

    private static final int STATE_CONNECTED_SHOWING = 3;

    private static final int STATE_CONNECTED_PLAYING = 4;

    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static final MediaCastManager instance = new MediaCastManager();
    /**
     * Created lazily on the first connect on a flip device and registered with DeviceStateProxy;
     * disconnect unregisters it and sets it back to null, so the next connect builds a fresh one.
     */
    private DeviceStateManager.FoldStateListener foldStateListener = null;

    /**
     * Each value pairs 1 (casting) or 0 (not casting) with the device involved; postValue lets any
     * thread publish, and observers see only the latest pair.
     */
    private final MutableLiveData<AbstractMap.SimpleImmutableEntry<Integer, DeviceWrap>> stateLiveData = new MutableLiveData<>();

    /**
     * Callbacks run on the thread that called the matching notify method while the class lock is
     * held, so a slow callback delays other notifications and listener changes.
     */
    public interface MediaCastListener {
        void onConnected();
        void onConnectedFailed();
        void onDisconnected();
        void onLoading();
        void onPlaying();
        void onPaused();
        void onStopped();
        void onVolume(int volume);
        void onNextAudio(boolean success);
        void onPrevAudio(boolean success);
    }

    /**
     * Reset to false by every notifyConnecting, set through setVerifyWindowPopup, and reported on
     * cast_success and cast_failure events.
     */
    private boolean isVerifyWindowPopup  =  false;
    /**
     * Weak references keep registration from holding listeners alive; cleared entries are pruned
     * after each notification and on removeListener, always under MediaCastManager.class.
     */
    private ArrayList<WeakReference<MediaCastListener>> listeners = new ArrayList<>();
    private DeviceWrap currentDevice;
    private int state = STATE_IDLE;
    /**
     * Set when connecting starts, overwritten when the connection succeeds, and reset to 0 on
     * failure or disconnect; it is the base for connect_time and use_duration.
     */
    private long connectTime = 0L;
    /**
     * Stored by notifyConnecting and compared only in notifyStartCirculate.
     */
    private String caller;

    private MediaCastManager() {
    }

    public static MediaCastManager getInstance() {
        return instance;
    }

    /**
     * Only creates the listener and does nothing if one exists; notifyConnected registers it with
     * DeviceStateProxy afterwards.
     */
    private void registerFoldStateListener() {
        if (foldStateListener != null) {
            return;
        }
        foldStateListener = new DeviceStateManager.FoldStateListener(DrariRoApplication.getSharedAppContext(), folded -> {
            onFoldStateChanged(folded);
        });
    }

    /**
     * The folded argument is ignored; the code acts only when DeviceStateProxy reports state 0
     * while a cast is active, and then tears down through MelmeZaAdmin for MelmeZa devices or
     * through CallerClientList for all others.
     */
    private void onFoldStateChanged(Boolean folded){
        if (DeviceStateProxy.getInstance().getCurrentState() == 0 && isCasting()) {
            DrariRoLog.logInfoWithTag(TAG, "MediaCastManager receive flip tiny");

            // Copied to a local so the null check and the use see the same device even if another
            // thread clears the field in between.
            DeviceWrap device = currentDevice;
            if (device != null) {
                if (device.getRawDevice() instanceof MelmeZaDevice) {
                    MelmeZaAdmin.getInstance().disconnectDevice();
                } else {
                    CallerClientList.getInstance().disposeAll();
                }
            }
        }
    }

    /**
     * Predicate for removeIf; true once the referenced listener has been collected.
     */
    private static boolean isClearedForConnected(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    /**
     * Moves the session to connected; it needs a prior notifyConnecting, because without a stored
     * device it only logs an error.
     */
    public void notifyConnected() {
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onConnected device is null, error");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onConnected device: " + device.getName() + ", type: " + device.getDeviceType());
        // State changes before publishState, so isCasting is true and the posted pair carries 1.
        state = STATE_CONNECTED;
        // Overwrites the connecting start time, so a later cast_success connect_time is measured
        // from this point and not from notifyConnecting.
        connectTime = System.currentTimeMillis();
        publishState(device);
        if (device.getRawDevice() instanceof MelmeZaDevice) {
            StatusBarUtil.updateCastStatusIcon(device, true);
        }
        synchronized (MediaCastManager.class) {
            // Iterates by index from the end and null-checks each reference, since a listener may
            // be collected at any moment.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onConnected();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForConnected);
            // The fold listener is only needed on flip devices; the same listener object is reused
            // if one already exists.
            if (DrariRoReflect.isFlipDevice()) {
                registerFoldStateListener();
                DeviceStateProxy.getInstance().registerStateCallback(foldStateListener);
            }

            if (device.getRawDevice() instanceof MelmeZaDevice) {
                // 通知镜像
                DrariRoLog.logInfoWithTag(TAG, "MediaCastManager onConnected notify to mirror");
                // Runs off the calling thread with the captured local device, so the DeviceStore
                // write does not depend on currentDevice staying set.
                ThreadPoolHelper.execute(() -> {
                    notifyMirrorConnected(device);
                });
            }
        }
    }

    private static boolean isClearedForConnectedFailed(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    public void notifyConnectFailedDefault() {
        // Default failure code and reason for callers that have no specific error.
        notifyConnectFailed(4001, "连接失败");
    }

    /**
     * Ends a failed connection: the failure event is tracked before the session fields are
     * cleared, and unlike disconnect no LiveData state is posted and the status bar icon is not
     * changed.
     */
    public void notifyConnectFailed(int code, String reason) {
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onConnectedFailed device is null, error");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onConnectedFailed device: " + device.getName() + ", type: " + device.getDeviceType());
        state = STATE_IDLE;
        trackEvent("cast_failure", device, "mirror", reason, code);
        connectTime = 0L;
        // Once cleared, every notify method that needs a device only logs and returns until the
        // next notifyConnecting.
        currentDevice = null;
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onConnectedFailed();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForConnectedFailed);
            HttpServerManager.getInstance().stop2();

            if (device.getRawDevice() instanceof MelmeZaDevice) {
                // 通知镜像
                DrariRoLog.logInfoWithTag(TAG, "MediaCastManager onConnectedFailed notify to mirror");
                ThreadPoolHelper.execute(() -> {
                    notifyMirrorConnectFailed(device);
                });
            }
        }

        // Called after the lock is released, once listeners and mirror work have been dispatched.
        CommonUtil2.stopCastSession();
    }

    private static boolean isClearedForDisconnected(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    /**
     * Starts a session by storing device, caller, state and start time and by tracking a connect
     * event. When repeatCast is 1, the selection is also reported to the scan-list callback: a
     * MelmeZa device is keyed by getKey, any other device by its IP.
     */
    public void notifyConnecting(DeviceWrap device, int repeatCast, String caller) {
        if (device == null)  {
            DrariRoLog.logErrorWithTag(TAG, "onConnecting device is null");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onConnecting device: " + device.getName() + ", type: " + device.getDeviceType() + ", caller: " + caller);
        String key = device.getKey();
        String ip = device.getIp();
        String name  = device.getName();
        DeviceType2 type = device.getDeviceType();
        this.caller = caller;
        this.state = STATE_CONNECTING;
        this.currentDevice = device;
        this.connectTime = System.currentTimeMillis();
        isVerifyWindowPopup = false;
        trackEvent("connect", device, "mirror", "", 0);
        if (repeatCast == 1) {
            if (!(device.getRawDevice() instanceof MelmeZaDevice)) {
                // non-MelmeZa devices are selected by IP
                key = ip;
            }
            // All three values are required; for a non-MelmeZa device with no IP the key is null
            // and the selection is skipped.
            if (key != null && name != null && type != null) {
                try {
                    IMcsScanListCallback callback = MiracastManager.getInstance().getScanListCallback();
                    if (callback != null) {
                        DrariRoLog.logDebug(TAG, "selectDevice " + name);
                        callback.onSelectDevice(key, name, type.getDesc());
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends a session. A photo session is tracked as cast_stop here, while video sessions are
     * tracked by notifyVideoStopped. Example: connectTime 1,000,000 ms and disconnect at 1,095,400
     * ms gives use_duration 95 s.
     */
    public void notifyDisconnected() {
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onDisconnected device is null, error");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onDisconnected device: " + device.getName() + ", type: " + device.getDeviceType());
        if (state == STATE_CONNECTED_SHOWING) {
            // Must run before connectTime is reset to 0, or use_duration would be measured from 0.
            trackEvent("cast_stop", device, "photo", "", 0);
        }
        // State goes to idle before publishState, so the posted pair carries 0 along with the
        // departing device.
        state = STATE_IDLE;
        connectTime = 0L;
        publishState(device);
        if (device.getRawDevice() instanceof MelmeZaDevice) {
            StatusBarUtil.updateCastStatusIcon(device, false);
        }
        // Cleared only after the status icon update, which still needs the device.
        currentDevice = null;
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onDisconnected();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForDisconnected);

            HttpServerManager.getInstance().stop2();
            if (foldStateListener != null) {
                DeviceStateProxy.getInstance().unregisterStateCallback(foldStateListener);
                foldStateListener = null;
            }
            // setPackage limits the broadcast to that one package.
            Intent notifyIntent = new Intent("com.drariro.service.prepare.disconnect");
            notifyIntent.setPackage("com.drariro.service");
            DrariRoApplication.getSharedAppContext().sendBroadcast(notifyIntent);

            if (device.getRawDevice() instanceof MelmeZaDevice) {
                // 通知镜像
                DrariRoLog.logInfoWithTag(TAG, "MediaCastManager onDisconnected notify to mirror");
                ThreadPoolHelper.execute(() -> {
                    notifyMirrorDisconnected(device);
                });
            }
        }

        CommonUtil2.stopCastSession();
    }

    private static boolean isClearedForLoading(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    /**
     * Pure fan-out: no device check and no state change; the same pattern holds for the paused,
     * playing, volume and next or previous audio notifications.
     */
    public void notifyLoading() {
        DrariRoLog.logInfoWithTag(TAG, "onLoading");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onLoading();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForLoading);
        }
    }

    private static boolean isClearedForPlaying(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    public void notifyPlaying() {
        DrariRoLog.logInfoWithTag(TAG, "onPlaying");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onPlaying();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForPlaying);
        }
    }

    private static boolean isClearedForPaused(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    public void notifyPaused() {
        DrariRoLog.logInfoWithTag(TAG, "onPaused");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onPaused();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForPaused);
        }
    }

    private static boolean isClearedForStopped(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    /**
     * Besides notifying listeners it stops the HTTP server, but state and currentDevice stay as
     * they are.
     */
    public void notifyStopped() {
        DrariRoLog.logInfoWithTag(TAG, "onStopped");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onStopped();
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForStopped);
            HttpServerManager.getInstance().stop2();
        }
    }

    private static boolean isClearedForVolume(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    public void notifyVolume(int volume) {
        DrariRoLog.logInfoWithTag(TAG, "onVolume");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onVolume(volume);
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForVolume);
        }
    }

    private static boolean isClearedForNextAudio(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    public void notifyNextAudio(boolean success) {
        DrariRoLog.logInfoWithTag(TAG, "onNextAudio");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onNextAudio(success);
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForNextAudio);
        }
    }

    private static boolean isClearedForPrevAudio(WeakReference<MediaCastListener> it) {
        return it.get() == null;
    }

    public void notifyPrevAudio(boolean success) {
        DrariRoLog.logInfoWithTag(TAG, "onPrevAudio");
        synchronized (MediaCastManager.class) {
            for (int i = listeners.size() - 1; i >= 0; --i) {
                WeakReference<MediaCastListener> reference = listeners.get(i);
                if (reference.get() != null) {
                    reference.get().onPrevAudio(success);
                }
            }
            listeners.removeIf(MediaCastManager::isClearedForPrevAudio);
        }
    }

    /**
     * Accepted only in plain connected state, so after one successful photo the state moves to
     * showing and later photo notifications are ignored; a failure leaves the state connected.
     */
    public void notifyPhotoShow(boolean success) {
        if (state != STATE_CONNECTED) {
            DrariRoLog.logInfoWithTag(TAG, "onPhotoShow current state: " + state + ", ignore");
            return;
        }
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onPhotoSow device is null, error");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onPhotoShow device: " + device.getName() + ", type: " + device.getDeviceType());
        if (success) {
            state = STATE_CONNECTED_SHOWING;
        }
        // The reason and code are always passed, but addEventParams records them only for
        // cast_failure.
        trackEvent(success ? "cast_success" : "cast_failure", device, "photo", "图片展示失败", 4002);
        // trackEvent above read the first-cast flag before it is set here, so the first success
        // reports is_first as true.
        if (success && DeviceWrap.isCastForFirst(device)) {
            //标记设备已经第一次连接
            DeviceWrap.putCastForFirst(device);
        }
    }

    /**
     * Accepted from connected or showing; success moves the state to playing, after which both
     * photo and video notifications are ignored until the state changes again.
     */
    public void notifyPlayVideo(boolean success) {
        if (state != STATE_CONNECTED && state != STATE_CONNECTED_SHOWING) {
            DrariRoLog.logInfoWithTag(TAG, "onPlayVideo current state: " + state + ", ignore");
            return;
        }
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onPlayVideo device is null, error");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onPlayVideo success: " + success + ", device: " + device.getName() + ", type: " + device.getDeviceType());
        if (success) {
            state = STATE_CONNECTED_PLAYING;
        }
        trackEvent(success ? "cast_success" : "cast_failure", device, "video", "视频播放失败", 4002);
        if (success && DeviceWrap.isCastForFirst(device)) {
            //标记设备已经第一次连接
            DeviceWrap.putCastForFirst(device);
        }
    }

    /**
     * Sets the state to idle but keeps currentDevice and posts no LiveData value; the cast_stop
     * event uses connectTime for use_duration and consumes castStopWay.
     */
    public void notifyVideoStopped() {
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onVideoStopped device is null, error");
            return;
        }
        state = STATE_IDLE;
        DrariRoLog.logInfoWithTag(TAG, "onVideoStopped device: " + device.getName() + ", type: " + device.getDeviceType());
        trackEvent("cast_stop", device, "video", "视频播放失败", 4002);
    }

    /**
     * Tracks a connect event only when the stored caller equals that package string; the connect
     * branch records only cast_time, so the video media type is not stored.
     */
    public void notifyStartCirculate() {
        DeviceWrap device = currentDevice;
        if (device == null) {
            DrariRoLog.logErrorWithTag(TAG, "onStartCirculate device is null, error");
            return;
        }
        DrariRoLog.logInfoWithTag(TAG, "onStartCirculate device: " + device.getName() + ", type: " + device.getDeviceType());
        if (TextUtils.equals("com.miui.gallery", caller)) {
            trackEvent("connect", device, "video", "", 0);
        }
    }

    /**
     * Builds the common event fields and adds the action-specific ones; peer_device_id is left out
     * when the device hash is null, and is_first is read at the time of the event.
     */
    private void trackEvent(String action, DeviceWrap device, String mediaType, String failReason, int failCode) {
        long now = System.currentTimeMillis();
        Map<String, Object> info = new HashMap<>();
        info.put("cast_protocol", DeviceWrap.getSubProtocol(device) + "_content");
        info.put("manufacturer", device.getModel());
        String deviceId = DeviceWrap.getDeviceHash(device);
        if (deviceId != null) {
            info.put("peer_device_id", deviceId);
        }
        info.put("peer_device_brand", DeviceWrap.getBrand(device));

        boolean isFirst = DeviceWrap.isCastForFirst(device);
        addEventParams(info, action, now, connectTime, mediaType, failReason, failCode, isFirst);
        DrariRoLog.logInfoWithTag(TAG, "track action: " + action + ", info: " + info);
        TrackerManager.getInstance().track(action, info);
    }

    /**
     * Set through setCastStopWay and consumed by the next cast_stop event, which resets it to an
     * empty string, so one stop way applies to one stop event only.
     */
    private String castStopWay = "";

    /**
     * The connectTime parameter shadows the field and carries the caller's snapshot; any action
     * not listed adds no extra fields.
     */
    private void addEventParams(Map<String, Object> info, String action, long now,
                                long connectTime, String mediaType, String failReason, int failCode,
                                boolean isFirst) {
        switch (action) {
            case "connect":
                info.put("cast_time", DateFormatUtils.formatTime(now, "HH:mm"));
                break;
            case "cast_stop":
                // 计算投屏使用时长
                info.put("use_duration", (now - connectTime) / 1000);
                // 增加关闭使用方式
                info.put("cast_stop_way", getCastStopWay());
                // 用完置为空
                castStopWay = "";
                break;
            case "cast_success":
                // Milliseconds since connectTime, taken from a fresh clock read rather than from
                // now.
                info.put("connect_time", System.currentTimeMillis() - connectTime);
                info.put("mediatype", mediaType);
                info.put("is_first", isFirst);
                info.put("is_verify_window_popup", isVerifyWindowPopup);
                break;
            case "cast_failure":
                info.put("fail_reason", failReason);
                info.put("fail_code", failCode);
                info.put("mediatype", mediaType);
                info.put("is_first", isFirst);
                info.put("is_verify_window_popup", isVerifyWindowPopup);
                break;
            default:
                break;
        }
    }

    /**
     * The local state shadows the field and collapses the five states to 1 while casting and 0
     * otherwise.
     */
    public void publishState(DeviceWrap device) {
        int state = isCasting() ? 1:0;
        stateLiveData.postValue(new AbstractMap.SimpleImmutableEntry<>(state, device));
    }

    public DeviceWrap getCurrentDevice() {
        return currentDevice;
    }

    public LiveData<AbstractMap.SimpleImmutableEntry<Integer, DeviceWrap>> getStateLiveData() {
        return stateLiveData;
    }

    public boolean isCasting() {
        return state == STATE_CONNECTED || state == STATE_CONNECTED_SHOWING || state == STATE_CONNECTED_PLAYING;
    }

    public boolean isConnecting() {
        boolean connecting = state == STATE_CONNECTING;
        return connecting;
    }

    public String getCastStopWay() {
        return castStopWay;
    }

    /**
     * A null or empty way is ignored, so an earlier value stays until a cast_stop event consumes
     * it.
     */
    public void setCastStopWay(String way) {
        if (TextUtils.isEmpty(way)) {
            return;
        }
        this.castStopWay = way;
    }

    public void setVerifyWindowPopup(boolean isPopup) {
        isVerifyWindowPopup = isPopup;
    }

    /**
     * Matches by identity, and also removes cleared references in the same pass.
     */
    private static boolean isClearedOrMatches(
            MediaCastListener listener, WeakReference<MediaCastListener> it) {
        return it.get() == null || it.get() == listener;
    }

    /**
     * No duplicate check; a listener added twice receives each callback twice, and one
     * removeListener call drops all of its copies.
     */
    public void addListener(MediaCastListener listener) {
        synchronized (MediaCastManager.class) {
            WeakReference<MediaCastListener> reference = new WeakReference<>(listener);
            listeners.add(reference);
        }
    }

    public void removeListener(MediaCastListener listener) {
        synchronized (MediaCastManager.class) {
            listeners.removeIf(it -> isClearedOrMatches(listener, it));
        }
    }

    /**
     * True as soon as notifyConnecting stores a MelmeZa device, so it also holds while still
     * connecting.
     */
    public boolean isMelmeZaCasting() {
        DeviceWrap device = currentDevice;
        return (device != null && device.getRawDevice() instanceof MelmeZaDevice);
    }


    /**
     * Skips devices with an empty id hash. A JSON failure is logged and the JSON built so far is
     * still written. The three mirror methods differ only in the flag passed to DeviceStore: true
     * on connect, false on disconnect or failure.
     */
    private static void notifyMirrorConnected(DeviceWrap device) {
        String deviceId = device.getDevice().getIdHash();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        //补充私有数据
        ContentValues contentValues = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", device.getIp());
            jsonObject.put("p2pMac", device.getP2pMac());
        } catch (JSONException e) {
            DrariRoLog.logErrorWithThrowable(TAG, "MediaCastManager catch private data json exception", e);
        } catch (Throwable throwable) {
            DrariRoLog.logErrorWithThrowable(TAG, "MediaCastManager catch private data throwable", throwable);
        }

        // The device type is always written as "TV", whatever the device's own type.
        contentValues.put("deviceType" , "TV");
        contentValues.put("mac" , device.getWifiMac());
        contentValues.put("privateData" , jsonObject.toString());
        DeviceStore.updateDevice(DrariRoApplication.getSharedAppContext().getContentResolver(), deviceId, 8, true, contentValues);

    }

    /**
     * Same record as on connect, but the flag is false to mark the device as no longer connected.
     */
    private static void notifyMirrorDisconnected(DeviceWrap device) {
        String deviceId = device.getDevice().getIdHash();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        //补充私有数据
        ContentValues contentValues = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", device.getIp());
            jsonObject.put("p2pMac", device.getP2pMac());
        } catch (JSONException e) {
            DrariRoLog.logErrorWithThrowable(TAG, "MediaCastManager catch private data json exception", e);
        } catch (Throwable throwable) {
            DrariRoLog.logErrorWithThrowable(TAG, "MediaCastManager catch private data throwable", throwable);
        }

        contentValues.put("deviceType" , "TV");
        contentValues.put("mac" , device.getWifiMac());
        contentValues.put("privateData" , jsonObject.toString());
        DeviceStore.updateDevice(DrariRoApplication.getSharedAppContext().getContentResolver(), deviceId, 8, false, contentValues);

    }

    /**
     * Written the same way as a disconnect, with the flag false, because the connection never came
     * up.
     */
    private static void notifyMirrorConnectFailed(DeviceWrap device) {
        String deviceId = device.getDevice().getIdHash();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        //补充私有数据
        ContentValues contentValues = new ContentValues();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ip", device.getIp());
            jsonObject.put("p2pMac", device.getP2pMac());
        } catch (JSONException e) {
            DrariRoLog.logErrorWithThrowable(TAG, "MediaCastManager catch private data json exception", e);
        } catch (Throwable throwable) {
            DrariRoLog.logErrorWithThrowable(TAG, "MediaCastManager catch private data throwable", throwable);
        }

        contentValues.put("deviceType" , "TV");
        contentValues.put("mac" , device.getWifiMac());
        contentValues.put("privateData" , jsonObject.toString());
        DeviceStore.updateDevice(DrariRoApplication.getSharedAppContext().getContentResolver(), deviceId, 8, false, contentValues);

    }

}
