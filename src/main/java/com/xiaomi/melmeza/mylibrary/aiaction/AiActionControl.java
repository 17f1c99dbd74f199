/*
 * Drives a media client for audio casting: it creates and initialises the client, lists devices,
 * reports whether any device is connected, plays to or stops devices, and tears the client down.
 * The client is created only inside posted tasks. Initialisation is asynchronous: the callback's
 * success path posts a discovery, and its error path posts teardown. Teardown unInits the client,
 * clears the init flag and quits the dispatcher thread, and a later preparing call builds a new
 * dispatcher.
 */
package com.xiaomi.melmeza.mylibrary.aiaction;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback;
import com.miui.miplay.audio.service.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Wraps one MelmeZaClient and runs client work as tasks on the single AiDispatcher thread, so those
 * tasks execute one at a time in posting order.
 */
public class AiActionControl {

    /**
     * Passed as the caller argument of startDiscoveryWithCaller in startDiscovery.
     */
    private static final int AIACTION_CALLER = 6;
    private static final String TAG = "AIAudio::" + AiActionControl.class.getSimpleName();

    private final Context mContext;
    /**
     * Set true as soon as a client is created and initAsync is requested, before the async result
     * arrives, and cleared only by the teardown task. startCastAudio and stopCastAudio return at
     * once while it is false.
     */
    private AtomicBoolean mInited = new AtomicBoolean(false);
    /**
     * Supplied from outside through the setter; only checkCastStateToRelease reads it.
     */
    private List<String> mAiEventDeviceIdList;
    private MelmeZaClient mClient;
    private MelmeZaAudioService mService;
    /**
     * Lazily created by prepareDispatcherIfNeed and set to null by release, after which the next
     * preparing call builds a new dispatcher.
     */
    private AiDispatcher mAiDispatcher;

    public AiActionControl(Context context) {
        Logger.i(TAG, "AiActionControl.");
        mContext = context;
        prepareDispatcherIfNeed();
    }

    /**
     * Releases the client only when a non-empty event-device list is set and none of its ids
     * reports DEVICE_CONNECTED; a null or empty list leaves everything running.
     */
    private void checkCastStateToRelease() {
        Logger.i(TAG, "checkCastStateToRelease.");
        if (mAiEventDeviceIdList == null) {
            Logger.i(TAG, "mAiEventDeviceIdList is null.");
            return;
        }

        if (mAiEventDeviceIdList.size() == 0) {
            return;
        }

        String[] deviceIds = new String[mAiEventDeviceIdList.size()];
        if (!isAudioCasting(mAiEventDeviceIdList.toArray(deviceIds))) {
            unInitAudioService();
        }
        Logger.i(TAG, "checkCastStateToRelease end.");
    }

    @Nullable
    private String[] getDeviceIdList() {
        List<MiPlayDeviceControlCenter> deviceList = getDeviceList();
        if (deviceList == null) {
            return null;
        }
        ArrayList<String> deviceIDList = new ArrayList<>();
        for (MiPlayDeviceControlCenter device : deviceList) {
            if (getAudioConnectState(device.getId()) == AiConstants.DEVICE_CONNECTED) {
                deviceIDList.add(device.getId());
            }
        }
        if (deviceIDList.size() == 0) {
            return null;
        }
        String[] deviceIdList = deviceIDList.toArray(new String[deviceIDList.size()]);
        int len = deviceIdList.length;
        for (int i = 0; i < len; i++) {
            Logger.i(TAG, "getDeviceIdList:" + deviceIdList[i]);
        }
        return deviceIdList;
    }

    /**
     * Of these callbacks, only the init results act: an error posts teardown, success posts
     * discovery, and the device events are only logged.
     */
    private final MelmeZaClientCallback mListener = new MelmeZaClientCallback() {
        @Override
        public void onDeviceConnectStateChange(String id, int state) throws RemoteException {
            Logger.i(TAG, "onDeviceConnectStateChange uuid:" + id + " ,state:" + state);
        }

        @Override
        public void onDeviceFoundControlCenter(MiPlayDeviceControlCenter controlCenter) throws RemoteException {
            Logger.i(TAG, "onDeviceFoundControlCenter uuid:" + controlCenter.getId() + " ,name:" + controlCenter.getName());
        }

        @Override
        public void onDeviceLost(String id) throws RemoteException {
            Logger.i(TAG, "onDeviceLost:" + id);
        }

        @Override
        public void onInitError() throws RemoteException {
            Logger.i(TAG, "onInitError.");
            unInitAudioService();
        }

        @Override
        public void onInitSuccess() throws RemoteException {
            Logger.i(TAG, "onInitSuccess.");
            // Holding the object lock, as release does, keeps the dispatcher from being nulled
            // between preparing it and posting to its handler.
            synchronized (AiActionControl.this) {
                prepareDispatcherIfNeed();
                // This task only calls startDiscovery, which posts one more task, and the client
                // call happens in that second task.
                mAiDispatcher.getHandler().post(() -> {
                    startDiscovery();
                });
            }
        }
    };

    private synchronized void initAudioService() {
        prepareDispatcherIfNeed();
        // The client is built on the dispatcher thread; the null check makes repeated init posts
        // create only one client until teardown clears it.
        mAiDispatcher.getHandler().post(() -> {
            Logger.i(TAG, "initAudioService.");
            if (mClient == null) {
                mClient = new MelmeZaClient(mContext);
                // initAsync returns before initialisation ends, and the outcome arrives through
                // mListener.
                mClient.initAsync(mListener, "", AiConstants.AI_PACKAGE_NAME);
                // Set right after the request, so it means a client exists, not that init
                // succeeded.
                mInited.set(true);
            }
            Logger.i(TAG, "initAudioService end.");
        });
    }

    /**
     * Reports through action whether any device is connected. The check is posted with a
     * DEVICE_REPORT_DURATION delay of 3000 ms, behind any init task posted just before it, so the
     * client has time to report devices. A null list reports false.
     */
    public synchronized void checkAudioCastingWithCache(Action action) {
        if (!mInited.get()) {
            initAudioService();
        }
        mAiDispatcher.getHandler().postDelayed(() -> {
            List<MiPlayDeviceControlCenter> deviceList = getDeviceList();
            boolean isCasting = false;
            if (deviceList == null) {
                Logger.i(TAG, "deviceList is null.");
                action.invoke(false);
                return;
            }
            for (MiPlayDeviceControlCenter device : deviceList) {
                if (getAudioConnectState(device.getId()) == AiConstants.DEVICE_CONNECTED) {
                    isCasting = true;
                    break;
                }
            }
            action.invoke(isCasting);
        }, AiConstants.DEVICE_REPORT_DURATION);
    }

    /**
     * Linear search by id. It returns -1 when there is no client, no list or no matching id;
     * otherwise it returns the device's own state, which callers compare with DEVICE_CONNECTED
     * (1).
     */
    public int getAudioConnectState(String uuid) {
        Logger.i(TAG, "getAudioConnectState:" + uuid);
        int state = -1;
        List<MiPlayDeviceControlCenter> deviceList = getDeviceList();
        if (deviceList == null) {
            return state;
        }
        for (MiPlayDeviceControlCenter device : deviceList) {
            if (TextUtils.equals(uuid, device.getId())) {
                state = device.getDeviceConnectState();
                break;
            }
        }
        return state;
    }

    /**
     * Returns a CopyOnWriteArrayList copy of the client's list, so callers iterate a snapshot. It
     * returns null, not an empty list, when the client or its list is absent, and every caller
     * here checks for null.
     */
    public List<MiPlayDeviceControlCenter> getDeviceList() {
        if (mClient != null) {
            List<MiPlayDeviceControlCenter> deviceList = mClient.getDeviceList();
            if (deviceList != null) {
                return new CopyOnWriteArrayList<>(deviceList);
            } else {
                Logger.i(TAG, "getDeviceList deviceList is null");
            }
        } else {
            Logger.i(TAG, "getDeviceList mClient is null");
        }
        return null;
    }

    /**
     * True if at least one id reports DEVICE_CONNECTED. The loop never stops early, so every id is
     * looked up, and an empty array gives false.
     */
    public boolean isAudioCasting(String[] deviceIdList) {
        boolean isCasting = false;
        for (String deviceId : deviceIdList) {
            int state = getAudioConnectState(deviceId);
            if (state == AiConstants.DEVICE_CONNECTED) {
                isCasting = true;
            }
        }
        return isCasting;
    }

    /**
     * Posts the task onto the dispatcher thread, recreating the dispatcher first if it was
     * released. Any Throwable thrown while preparing or posting is caught and dropped.
     */
    public synchronized void post(@NonNull Runnable runnable) {
        Objects.requireNonNull(runnable);

        try {
            prepareDispatcherIfNeed();
            mAiDispatcher.getHandler().post(runnable);
        } catch (Throwable th) {
        }
    }

    public synchronized void postDelayed(@NonNull Runnable runnable, long delayMillis) {
        Objects.requireNonNull(runnable);

        try {
            prepareDispatcherIfNeed();
            mAiDispatcher.getHandler().postDelayed(runnable, delayMillis);
        } catch (Throwable th) {
        }
    }

    /**
     * quitSafely lets messages already due run but drops delayed ones still pending, such as a
     * queued delayed play.
     */
    public synchronized void release() {
        Logger.i(TAG, "release.");
        mAiDispatcher.release();
        mAiDispatcher = null;
    }

    /**
     * Removes pending posts of this exact Runnable instance. If the dispatcher had been released,
     * a fresh one is prepared first, and it has nothing queued.
     */
    public synchronized void removeCallbacks(@NonNull Runnable runnable) {
        Objects.requireNonNull(runnable);

        try {
            prepareDispatcherIfNeed();
            mAiDispatcher.getHandler().removeCallbacks(runnable);
        } catch (Throwable th) {
        }
    }

    public void setmAiEventDeviceIdList(List<String> mAiEventDeviceIdList) {
        this.mAiEventDeviceIdList = mAiEventDeviceIdList;
    }

    /**
     * Does nothing until a client has been requested. If any device is already connected, the task
     * stops those devices and plays uuidList START_PLAY_SWITCH_DEVICE later; otherwise it plays at
     * once. For example, with one device connected, stop runs now and Play runs 500 ms later on
     * the same thread.
     */
    public synchronized void startCastAudio(String[] uuidList) {
        if (!mInited.get()) {
            Logger.i(TAG, "mInited is false.");
            return;
        }
        prepareDispatcherIfNeed();
        mAiDispatcher.getHandler().post(() -> {
            Logger.i(TAG, "startCastAudio.");
            if (mClient != null) {
                String[] deviceIdList = getDeviceIdList();
                if (deviceIdList != null && deviceIdList.length > 0) {
                    mClient.stop(deviceIdList);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mClient.Play(uuidList, true, "", AiConstants.PLAY_TYPE);
                        }
                    }, AiConstants.START_PLAY_SWITCH_DEVICE);
                    Logger.i(TAG, "start play switch");
                } else {
                    mClient.Play(uuidList, true, "", AiConstants.PLAY_TYPE);
                }
            }
        });
    }

    /**
     * If no client has been requested, initAudioService queues init behind this task, so this task
     * finds mClient null and skips discovery. Discovery then comes from onInitSuccess if init
     * reports success.
     */
    public synchronized void startDiscovery() {
        prepareDispatcherIfNeed();
        mAiDispatcher.getHandler().post(() -> {
            Logger.i(TAG, "startDiscovery.");
            if (!mInited.get()) {
                initAudioService();
            }
            if (mClient != null) {
                mClient.startDiscoveryWithCaller(AiConstants.MEDIATYPE_WLAN, AIACTION_CALLER);
            }
        });
    }

    /**
     * Stops every connected device, then posts teardown whether or not any device was connected.
     */
    public synchronized void stopCastAudio() {
        if (!mInited.get()) {
            Logger.i(TAG, "mInited is false.");
            return;
        }
        prepareDispatcherIfNeed();
        mAiDispatcher.getHandler().post(() -> {
            Logger.i(TAG, "stopCastAudio.");
            if (mClient != null) {
                String[] deviceIdList = getDeviceIdList();
                if (deviceIdList != null && deviceIdList.length > 0) {
                    mClient.stop(deviceIdList);
                }
                unInitAudioService();
            }
        });
    }

    /**
     * Posts teardown behind the tasks already queued, and returns at once if the dispatcher is
     * currently released. With no client, the task does nothing.
     */
    public synchronized void unInitAudioService() {
        if (mAiDispatcher == null) {
            return;
        }
        mAiDispatcher.getHandler().post(() -> {
            Logger.i(TAG, "unInitAudioService.");
            if (mClient != null) {
                mClient.unInit();
                mClient = null;
                // Takes the object lock because release and the posting methods are synchronized;
                // release nulls the dispatcher this task is running on.
                synchronized (AiActionControl.this) {
                    mInited.set(false);
                    release();
                }
            }
        });
    }

    /**
     * Creates the dispatcher only when it is absent; its thread starts on the first getHandler
     * call. A null callback means the Handler only runs posted Runnables.
     */
    private synchronized void prepareDispatcherIfNeed() {
        if (mAiDispatcher == null) {
            mAiDispatcher = new AiDispatcher(AiConstants.AI_ACTION_SUFFIX + ":aicontrol", null);
        }
    }

    /**
     * Receives the result of checkAudioCastingWithCache on the dispatcher thread.
     */
    public interface Action {
        void invoke(Boolean isCasting);
    }
}
