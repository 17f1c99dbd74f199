/*
 * Serves the IMelmeZaAudioService calls. It answers client queries about output devices,
 * projection, cast and service state, and relays events from DeviceManager2 and the session
 * managers to every registered remote callback. Projection and service state are shared across
 * threads under mLock. Callback invocations are posted to a dedicated worker HandlerThread. Scan,
 * stop and init-retry commands are queued on a main-looper handler so that a newer command
 * replaces a pending one. The constructor must start the worker thread before DeviceManager2
 * receives its handler, and release undoes the registration, scan, callback links and thread in
 * that order.
 */
package com.miui.miplay.audio.service;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.miui.melmeza.audio.service.CoreService;
import com.miui.miplay.audio.ActiveAudioSessionToken;
import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.AudioDeviceTokenV2;
import com.miui.miplay.audio.IMelmeZaAudioService;
import com.miui.miplay.audio.IMelmeZaServiceCallback;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.device.DeviceRecord;
import com.miui.miplay.audio.device.ProjectionStateProvider;
import com.miui.miplay.audio.service.videoSession.ActiveVideoSessionManager;

import app.melmeza.util.AudioDeviceTokenConverter;
import app.melmeza.util.Logger2;
import app.melmeza.util.SafeBinderCaller;

import app.output.DeviceManager2;
import app.audio2.LocalSpeakerDevice;
import evnotec.CarDevice2;
import com.miui.miplay.audio.service.session.ActiveAudioSession;
import com.miui.miplay.audio.service.session.ActiveAudioSessionManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The same instance is handed to DeviceManager2 as its ProjectionStateProvider and to
 * ActiveVideoSessionManager as a TopVideoListener. Calling asBinder on it throws, so a binder
 * cannot be obtained from this object directly.
 */
public class MelmeZaAudioService
        implements ProjectionStateProvider, IMelmeZaAudioService, ActiveVideoSessionManager.TopVideoListener {
    private static final int CALLER_NETWORK_CHANGED = 10;
    private static final String TAG = "MelmeZaAudioService";

    /**
     * Action of the activity that openRoutePicker starts.
     */
    private static final String ACTION_MELMEZA_DETAIL
            = "miui.intent.action.ACTIVITY_MELMEZA_DETAIL";
    /**
     * Returned unchanged by getServiceVersion.
     */
    private static final int SERVICE_VERSION = 2;
    /**
     * Used as the log tag for callback registration and also as the name of the worker thread that
     * delivers callbacks.
     */
    private static final String REMOTE_TAG = "REMOTE_CALLBACK";
    /**
     * These two values are the only results of getCastState and of the local speaker cast listener
     * installed in the constructor.
     */
    private static final int CAST_CASTING = 1;
    private static final int CAST_IDLE = 0;

    // lock
    private final Object mLock = new Object();
    /**
     * Projection state for mediaType 0. It is only read or written inside synchronized(mLock),
     * through changeProjectionState and getProjectionStateV2.
     */
    @GuardedBy("mLock")
    private int mProjectionState;

    /**
     * Projection state for every mediaType other than 0. It is guarded the same way as
     * mProjectionState.
     */
    @GuardedBy("mLock")
    private int mVideoProjectionState;

    /**
     * Set to 9 in the constructor, 2 on init success and 6 on init error. markUIStart reads it
     * together with mDeviceManagerInitErrorCode.
     */
    @GuardedBy("mLock")
    private int mServiceState;
    /**
     * Last code passed to onDeviceManagerInitError, reset to 0 on success. Only the pair of state
     * 6 and code -106 makes markUIStart retry the init.
     */
    @GuardedBy("mLock")
    private int mDeviceManagerInitErrorCode;

    // constants
    private final Context mContext;
    /**
     * Uid of this app. CallbackWrapper compares the caller's signature against it to decide
     * isAllowed.
     */
    private final int mSelfUid;

    // utils
    private final SafeBinderCaller mSafeBinderCall = new SafeBinderCaller();
    /**
     * A copy-on-write list, so each forEach dispatch iterates a snapshot while binder threads or
     * binderDied add and remove wrappers concurrently.
     */
    private final List<CallbackWrapper> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Started in the constructor and quit in release. Its looper runs every callback that
     * CallbackWrapper posts.
     */
    private final HandlerThread mHandlerThread = new HandlerThread(REMOTE_TAG);
    /**
     * Shared with DeviceManager2 and with every CallbackWrapper. Remote calls therefore leave the
     * dispatching thread and run one at a time in the order they were posted.
     */
    private final Handler mWorkerHandler; // worker thread

    // device
    private final DeviceManager2 mDeviceManager;

    // session
    private final ActiveAudioSessionManager2 mActiveAudioSessionManager;
    /**
     * Receives this service as a TopVideoListener, so its top-session changes arrive in
     * onTopActiveVideoSessionChanged.
     */
    private final ActiveVideoSessionManager mActiveVideoSessionManager;

    /**
     * Registered in the constructor and unregistered first thing in release.
     */
    private final StopCastingReceiver mStopCastingReceiver;
    /**
     * Holds the mediaType of the last device-list query. onDeviceChange re-queries with it, so
     * pushes match what the client last asked for.
     */
    private int mMediaShowingMode = 0; // audio, 1: video

    @Override
    public int getProjectionState() {
        // The V1 entry point always reports the audio (mediaType 0) state.
        return getProjectionStateV2(0);
    }

    @Override
    public List<AudioDeviceToken> queryDeviceList() throws RemoteException {
        // A V1 query switches the showing mode back to audio, so later onDeviceChange pushes also
        // use mediaType 0.
        mMediaShowingMode = 0;
        // Runs the same refresh and filtering as the V2 query, then converts the result to the V1
        // token type.
        return AudioDeviceTokenConverter.convertDeviceTokens(queryDeviceList(true, 0));
    }

    @Override
    public int getProjectionState(int mediaType) {
        return getProjectionStateV2(mediaType);
    }

    /**
     * Builds the client-facing list. It fetches records from DeviceManager2, guarantees a
     * selection, then filters out records that duplicate a bluetooth or car device. For records of
     * device type 1, the cases are: a duplicate of the detected car by lyra id is skipped; a group
     * device is dropped and has its audio selection cancelled when any group member id is a known
     * bluetooth MAC; any other device is kept unless its MAC is a known bluetooth MAC, and then
     * only when flagged miui_plus_car. A type-1 record without an extra bundle is left out. For
     * other types, only a match against the car's bluetooth MAC removes the record.
     */
    private List<AudioDeviceTokenV2> queryDeviceList(boolean refresh, int mediaType) {
        // refresh is true for client queries and false when onDeviceChange rebuilds the list after
        // a change.
        List<DeviceRecord> tokens = mDeviceManager.refreshNorroVel(refresh, mediaType);
        // Runs before filtering, so the local-speaker fallback is already applied when some
        // records get their selection cancelled below.
        ensureAnyDeviceSelected(tokens, mediaType);
        Set<String> bluetoothMacs = mDeviceManager.getBluetoothMacs();
        CarDevice2 car = mDeviceManager.getSelmeLinDevice();
        // Stays empty when there is no car or it has no extra bundle. In that case the non-type-1
        // branch keeps every token.
        String miuiCarBluetoothMac = "";
        if (car != null && car.getDeviceInfo().getExtra() != null) {
            miuiCarBluetoothMac = car.getDeviceInfo().getExtra().getString("bluetoothMac");
            Logger2.info(TAG, "queryDeviceList miui car name:" + car.getDeviceInfo().getName() + ",id:" + car.getDeviceId());
        }
        List<AudioDeviceTokenV2> realVideoDeviceTokens = new ArrayList<>();
        for (int i = 0; i < tokens.size(); i++) {
            DeviceRecord dr = tokens.get(i);
            AudioDeviceTokenV2 token = dr.getToken();
            DeviceInfo deviceInfo = token.getDeviceInfo();
            Logger2.info(TAG, "current absDevice name: " + deviceInfo.getName() + ", hex id:" + Integer.toHexString(System.identityHashCode(dr.getDevice())));
            // Priority is the position in DeviceManager2's order and is assigned before filtering.
            // If record 1 is dropped, the returned devices carry priorities 0, 2, 3 and so on.
            deviceInfo.setPriority(i);
            if (token.getDeviceType() == 1) {
                BaseBundle baseBundle = dr.getDeviceInfo().getExtra();
                if (baseBundle != null) {
                    // The "" default makes the equals check below safe when the key is absent.
                    String devLyraId = baseBundle.getString("lrayid", "");
                    boolean isMiuiCar = baseBundle.getBoolean("miui_plus_car", false);
                    if (car != null) {
                        Logger2.info(TAG, "queryDeviceList melmeza car name:" + dr.getDeviceInfo().getName() + ",id:" +
                                dr.getDeviceName() + ",lyraId:" + devLyraId + ",miuiCar:" + isMiuiCar);
                    }
                    // Example: the car has lyra id L1 and this record has lrayid L1 with
                    // miui_plus_car false. The record is skipped with no selection change. A
                    // record flagged miui_plus_car passes on to the checks below.
                    if (car != null && !isMiuiCar && devLyraId.equals(car.getDeviceInfo().getLyraId())) {
                        continue;
                    }
                    String devMelmeZaBluetoothId = baseBundle.getString("bluetoothMac");
                    boolean isMelmeZaCar = baseBundle.getBoolean("isGroupDevice");
                    String groupId = baseBundle.getString("groupId", "");
                    if (isMelmeZaCar) {
                        if (!TextUtils.isEmpty(groupId)) {
                            boolean useExist = false;
                            // The group is represented by bluetooth when any member id in the
                            // group's remote set is currently among the bluetooth MACs.
                            Set<String> ids = mDeviceManager.getRemoteSet(groupId);
                            for (String deviceId : ids) {
                                if (bluetoothMacs.contains(deviceId)) {
                                    useExist = true;
                                    break;
                                }
                            }
                            if (useExist) {
                                Logger2.info(TAG, "use bluetooth group device first, auto cancel melmeza prototal");
                                // Cancels only the mediaType 0 selection and leaves the record out
                                // of the result.
                                dr.cancelSelectForType(0);
                            } else {
                                realVideoDeviceTokens.add(token);
                            }
                        } else {
                            // 没有匹配的group数据，直接添加
                            Logger2.info(TAG, "group id is empty, add this record directly");
                            realVideoDeviceTokens.add(token);
                        }
                    } else if (!bluetoothMacs.contains(devMelmeZaBluetoothId)) {
                        realVideoDeviceTokens.add(token);
                        continue;
                    } else if (isMiuiCar) { // add miui+ car
                        realVideoDeviceTokens.add(token);
                        Logger2.info(TAG, "add miui+ car");
                    } else {
                        Logger2.info(TAG, "use bluetooth first, auto cancel melmeza protocol");
                        // Same handling as the group case: the mediaType 0 selection is cancelled
                        // and the record is dropped in favour of the bluetooth device.
                        dr.cancelSelectForType(0);
                    }
                }
            } else if (!TextUtils.isEmpty(miuiCarBluetoothMac)) {
                // A car was found with a bluetooth MAC, so a non-type-1 record with that same MAC
                // is hidden in favour of the car.
                AudioDeviceToken curCarToken = token;
                BaseBundle baseBundle = curCarToken.getDeviceInfo().getExtra();
                if (baseBundle != null) {
                    String curBluetoothMac = baseBundle.getString("bluetoothMac");
                    // if is miui car, and only return th miui car
                    if (Objects.equals(curBluetoothMac, miuiCarBluetoothMac)) {
                        Logger2.info(TAG, "use miui+ car first,auto cancel blueTooth protocol");
                        // cancel bluetooth protocol
                        continue;
                    }
                }
                // Also reached when the record has no extra bundle.
                realVideoDeviceTokens.add(token);
            } else {
                realVideoDeviceTokens.add(token);
            }
        }
        for (AudioDeviceTokenV2 info : realVideoDeviceTokens) {
            Logger2.info(TAG, info.getDeviceInfo().getName() + ",selectAudio:" + info.getDeviceSelectStatus() + ", selectVideo" + info.getDeviceVideoSelectStatus());
        }
        return realVideoDeviceTokens;
    }

    /**
     * Order matters here. The thread must be started before getLooper, which otherwise returns
     * null. The worker handler must exist before DeviceManager2 receives it. mMainThreadHandler is
     * assigned before the receiver and the listener are registered, because both can trigger work
     * right away.
     */
    @SuppressLint("WrongConstant")
    public MelmeZaAudioService(@NonNull Context context) {
        mContext = context;
        mSelfUid = mContext.getApplicationInfo().uid;
        mHandlerThread.start();
        mWorkerHandler = new Handler(mHandlerThread.getLooper());
        mDeviceManager = new DeviceManager2(this, mWorkerHandler);
        mActiveAudioSessionManager = new ActiveAudioSessionManager2(context, Collections.singletonList(mDeviceManager));
        mActiveVideoSessionManager = new ActiveVideoSessionManager(Arrays.asList(this, mDeviceManager), mDeviceManager);
        // Initial service state until DeviceManager2 reports init success (2) or error (6).
        mServiceState = 9;
        mStopCastingReceiver = new StopCastingReceiver(mDeviceManager);
        mMainThreadHandler = new MainThreadHandler(mDeviceManager);
        // RECEIVER_NOT_EXPORTED keeps this receiver from getting the stop action when it is sent
        // by other apps.
        context.registerReceiver(mStopCastingReceiver, new IntentFilter("com.melmeza.presentation.cast.stop"), Context.RECEIVER_NOT_EXPORTED);
        // register local speaker castStatus to respond.
        mDeviceManager.getLocalSpeaker().setCastStateListener(status -> {
            // Example: a listener status of 3 maps to CAST_IDLE, and any other value, such as 1,
            // maps to CAST_CASTING.
            int castState = status != 3 ? CAST_CASTING : CAST_IDLE;
            mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onCastStateChange", () -> cb.onCastStateChange(castState)));
        });
    }

    /**
     * True only for system-UI callers while CoreService lists client id 2 as connected. Every
     * other callback gets the V1 form of events.
     */
    private boolean checkCallbackInVersion2(CallbackWrapper callback) {
        return callback.isCallingFromSystemUi() && CoreService.connectedClientIds.contains(2);
    }

    private void dispatchDeviceChange(List<AudioDeviceTokenV2> tokens) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onAudioDeviceListChangeV2", () -> {
            // V1 clients receive the list converted to AudioDeviceToken. The conversion runs
            // separately for each such callback.
            invokeWithVersionCheck(cb, () -> cb.onAudioDeviceListChange(AudioDeviceTokenConverter.convertDeviceTokens(tokens)), () -> cb.onAudioDeviceListChangeV2(tokens));
        }));
    }

    private void dispatchServiceStateChange(int serviceState) {
        Logger2.info(TAG, "dispatchServiceStateChange, " + serviceState + ", callback size:" + mCallbacks.size());
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onServiceStateChange", () -> cb.onServiceStateChange(serviceState)));
    }

    /**
     * If no record other than the local speaker has select status 1, 3 or 4 for this mediaType,
     * the local speaker's state is set to 3. Example: local speaker plus a TV with status 0 sets
     * the local speaker to 3; if the TV has status 4, nothing changes. The local speaker's own
     * status is ignored. When there are several local records, the last one is used.
     */
    private void ensureAnyDeviceSelected(List<DeviceRecord> records, int mediaType) {
        boolean isSelected = false;
        DeviceRecord localRecord = null;
        for (DeviceRecord record : records) {
            int status = record.getDevice().getSelectState(mediaType);
            if (record.getDeviceInfo().isLocalSpeaker()) {
                localRecord = record;
            } else {
                isSelected = isSelected || (1 == status
                        || 3 == status
                        || 4 == status);
            }
        }

        if (localRecord != null && !isSelected) {
            localRecord.getDevice().setSelectState(3, mediaType);
        }
    }

    /**
     * A RemoteException from either variant is printed and swallowed, so the surrounding forEach
     * goes on to the remaining callbacks.
     */
    private void invokeWithVersionCheck(@NonNull CallbackWrapper cb, @NonNull SafeBinderCaller.VoidCall callV1, @NonNull SafeBinderCaller.VoidCall callV2) {
        try {
            if (checkCallbackInVersion2(cb)) {
                callV2.invoke();
            } else {
                callV1.invoke();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder asBinder() {
        // Throws for every caller.
        throw new UnsupportedOperationException("should not call this method");
    }

    /**
     * The comparison and the store happen under mLock, but the dispatch runs after the lock is
     * released, so callbacks never run while mLock is held. Setting the same value again notifies
     * nobody.
     */
    public void changeProjectionState(int projectionState, int mediaType) {
        boolean projectionChanged = false;
        synchronized (mLock) {
            if (mediaType == 0) {
                if (mProjectionState != projectionState) {
                    projectionChanged = true;
                    mProjectionState = projectionState;
                }
            } else {
                if (mVideoProjectionState != projectionState) {
                    projectionChanged = true;
                    mVideoProjectionState = projectionState;
                }
            }
        }

        if (projectionChanged) {
            Logger2.info(TAG, "dispatchProjectionStateChange, " + mProjectionState
                    + ", mVideoProjectionState:" + mVideoProjectionState
                    + "callback size:" + mCallbacks.size()
                    + ", mediaType:" + mediaType);

            mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onProjectionStateChange", () -> {
                        invokeWithVersionCheck(cb, () -> {
                            // V1 callbacks have no media type parameter, so they hear only about
                            // audio changes. Video changes reach V2 callbacks only.
                            if (mediaType == 0) {
                                cb.onProjectionStateChange(projectionState);
                            }
                        }, () -> cb.onProjectionStateChangeV2(projectionState, mediaType));
                    }
            ));
        }
    }

    public void dispatchError(int code, String msg) {
        // Each CallbackWrapper posts the remote call to the worker thread, so this returns without
        // waiting for clients.
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "dispatchError", () -> cb.onError(code, msg)));
    }

    public ActiveAudioSession getActiveTopAudioSession() {
        return mActiveAudioSessionManager.getTopSession();
    }

    @Override
    public int getCastState() throws RemoteException {
        LocalSpeakerDevice localSpeaker = mDeviceManager.getLocalSpeaker();
        // A missing local speaker counts as idle. Otherwise select state 3 for mediaType 0 means
        // idle and any other state means casting.
        return (localSpeaker == null || localSpeaker.getSelectState(0) == 3) ? CAST_IDLE : CAST_CASTING;
    }


    @NonNull
    public Context getContext() {
        return mContext;
    }

    public int getMediaShowingMode() {
        return mMediaShowingMode;
    }

    @Override
    public int getProjectionStateV2(int mediaType) {
        synchronized (mLock) {
            // mediaType 0 selects the audio state. Every other value, not only 1, selects the
            // video state.
            return mediaType == 0 ? mProjectionState : mVideoProjectionState;
        }
    }

    @Override
    public int getServiceState() {
        synchronized (mLock) {
            return mServiceState;
        }
    }

    @Override
    public int getServiceVersion() {
        return SERVICE_VERSION;
    }

    @Override
    public void markUIStart(int mediaType) {
        Logger2.info(TAG, "markUIStart");
        // Check DeviceManager init error and retry
        boolean isFailedInit;
        synchronized (mLock) {
            // The flag is read under mLock, but the retry runs outside it, so the state may change
            // between the check and the retry.
            isFailedInit = mServiceState == 6
                    && mDeviceManagerInitErrorCode == -106;
        }
        if (isFailedInit) {
            Logger2.info(TAG, "device manager init retry");
            // Retries the init in place of stopping the remote scan. startProjection below runs in
            // either case.
            mDeviceManager.retryInit();
        } else {
            mDeviceManager.stopRemoteScan();
        }
        mDeviceManager.startProjection(mediaType);
    }

    @Override
    public void markUIStop(int mediaType) {
        Logger2.info(TAG, "markUIStop");
        mDeviceManager.stopProjection(mediaType);
    }

    public void onBluetoothDeviceConnectFail(String deviceId) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onBluetoothDeviceConnectFail", () -> cb.onBluetoothDeviceConnectFail(deviceId)));
    }

    public void onBluetoothDeviceConnectSuccess(String deviceId) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onBluetoothDeviceConnectSuccess", () -> cb.onBluetoothDeviceConnectSuccess(deviceId)));
    }

    public void onDeviceChange() {
        // Get new device list when device change.
        List<AudioDeviceTokenV2> tokens = queryDeviceList(false, mMediaShowingMode);
        Logger2.info(TAG, "onDeviceChange, size:" + tokens.size());
        Logger2.info(TAG, "------------------------------------------------------------------------");
        // The whole logging loop is wrapped in a try, so an exception from a device binder query
        // only skips logging and the dispatch still happens.
        try {
            for (AudioDeviceToken token : tokens) {
                Logger2.info(TAG, "\n" + token.getDeviceInfo().getName()
                        + ", \nAudioSelect: " + token.getDeviceSelectStatus()
                        + ",  VideoSelect: " + ((AudioDeviceTokenV2) token).getDeviceVideoSelectStatus()
                        + ", \nAudioConnection:" + token.getDeviceBinder().getDeviceConnectionStateV2(0)
                        + ", VideoConnection:" + token.getDeviceBinder().getDeviceConnectionStateV2(1)
                        + "\nisbleHeadSet" + token.getDeviceInfo().isBluetoothHeadset()
                        + "\nsupportVideoFlow: " + token.getDeviceInfo().supportVideoFlowCapacity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger2.info(TAG, "------------------------------------------------------------------------");
        dispatchDeviceChange(tokens);
    }

    public void onDeviceManagerInitError(int code) {
        Logger2.info(TAG, "deviceManager init error: " + code);
        // The state and code are stored before the dispatch, so a client that reacts by calling
        // getServiceState or markUIStart already sees 6.
        synchronized (mLock) {
            mServiceState = 6;
            mDeviceManagerInitErrorCode = code;
        }
        dispatchServiceStateChange(6);
        // The main handler re-runs the init after 1.5 seconds, at most three times over the
        // handler's lifetime.
        mMainThreadHandler.scheduleRetry();
    }

    public void onDeviceManagerInitSuccess() {
        Logger2.info(TAG, "onDeviceManagerInitSuccess...");
        synchronized (mLock) {
            mServiceState = 2;
            // Clearing the code makes markUIStart stop choosing the retry path.
            mDeviceManagerInitErrorCode = 0;
        }
        // Start scan when init device manager success
        mDeviceManager.scanDevices();
        dispatchServiceStateChange(2);
    }

    public void onDeviceStartPlaying(Bundle deviceInfoBundle) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onDeviceStartPlaying", () -> cb.onDeviceStartPlaying(deviceInfoBundle)));
    }

    @Override
    public void onTopActiveVideoSessionChanged(ActiveAudioSessionToken activeSession, MediaMetaData mediaMetaData) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onTopActiveVideoSessionChanged", () -> {
            // The video top session reaches clients through the audio session callback, as an
            // empty list or a one-element list.
            cb.onActiveAudioSessionChange(activeSession == null ? Collections.emptyList() : Collections.singletonList(activeSession));
        }));
    }

    public void onVideoCastModeChange(int castMode, int castState) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onCastModeChange", () -> cb.onVideoCastModeChange(castMode, castState)));
    }

    public void onVideoCpAppStateChange(int code, String packageName) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onVideoCpAppStateChange", () -> cb.onVideoCpAppStateChange(code, packageName)));
    }

    public void onWiredDeviceConnectFail(String deviceId) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onWiredDeviceConnectFail", () -> cb.onWiredDeviceConnectFail(deviceId)));
    }

    public void onWiredDeviceConnectSuccess(String deviceId) {
        mCallbacks.forEach(cb -> mSafeBinderCall.callVoid(TAG, "onWiredDeviceConnectSuccess", () -> cb.onWiredDeviceConnectSuccess(deviceId)));
    }

    @Override
    public int openRoutePicker(Bundle option) throws RemoteException {
        // option must be non-null. A missing pkg sends an empty "ref" extra.
        String pkg = option.getString("pkg", "");
        Intent intent = new Intent(ACTION_MELMEZA_DETAIL);
        // NEW_TASK is needed because the activity is started from a Context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("ref", pkg);
        try {
            mContext.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException maps to -1. Other exceptions from startActivity
            // propagate to the caller.
            return -1;
        }
    }

    @Override
    public List<ActiveAudioSessionToken> queryActiveAudioSession() {
        // The token comes from the video session manager, not the audio one, so this lists at most
        // one session.
        ActiveAudioSessionToken token = mActiveVideoSessionManager.getActiveSessionToken();
        return token == null ? Collections.emptyList() : Collections.singletonList(token);
    }

    @Override
    public List<AudioDeviceTokenV2> queryDeviceListV2(int mediaType) {
        // Remembers the media type so later onDeviceChange pushes use it.
        mMediaShowingMode = mediaType;
        List<AudioDeviceTokenV2> avalilbaleDevices = queryDeviceList(true, mediaType);
        // Every registered callback also receives the fresh list, not only the caller that asked
        // for it.
        dispatchDeviceChange(avalilbaleDevices);
        return avalilbaleDevices;
    }

    public void registerCallbackRegisteredListener(OnCallbackRegisteredListener listener) {
        // Only the first listener is kept. Later calls are ignored until
        // unregisterCallbackRegisteredListener clears the slot.
        if (mOnCallbackRegisteredListener == null) {
            mOnCallbackRegisteredListener = listener;
        }
    }

    @Override
    public void registerMelmeZaServiceCallback(IMelmeZaServiceCallback callback) {
        Logger2.info(REMOTE_TAG, "registerMelmeZaServiceCallback");
        // Binder.getCallingUid is the client's uid only while this runs on the incoming binder
        // call. The wrapper's permission and system-UI checks depend on that uid.
        CallbackWrapper cb = new CallbackWrapper(callback, this, Binder.getCallingUid(), mWorkerHandler);
        mCallbacks.add(cb);
        if (mOnCallbackRegisteredListener != null) {
            // The listener fires only for system-UI callers.
            if (cb.isCallingFromSystemUi()) {
                mOnCallbackRegisteredListener.onCallbackRegistered();
            }
        }
    }

    /**
     * Steps run in order inside one try. If one throws, the error is logged and every later step
     * is skipped, including quitting the worker thread.
     */
    public void release() {
        try {
            mContext.unregisterReceiver(mStopCastingReceiver);
            // This only queues a stop message on the main looper, so the stop runs after release
            // returns.
            stopScanDevice();
            mCallbacks.forEach(CallbackWrapper::release);
            mCallbacks.clear();
            mActiveAudioSessionManager.release();
            mActiveVideoSessionManager.release();
            mDeviceManager.release4();
            // quitSafely lets callbacks already posted with a due time run before the thread ends.
            mHandlerThread.quitSafely();
        } catch (Exception e) {
            Logger2.error("MelmeZaAudioService", "release", e);
        }
    }

    @Override
    public boolean scanDevice() {
        // Queues an audio scan on the main looper and always returns true, whether or not the scan
        // later starts.
        return mMainThreadHandler.scheduleDefaultInit();
    }

    @Override
    public boolean scanDeviceV2(int mediaType) {
        Logger2.info(TAG, "scanDeviceV2 caller:" + mediaType);
        // Returns true once queued. The mediaType travels in arg1 and picks scanDevices or
        // scanDevicesV2.
        return mMainThreadHandler.scheduleInit(mediaType);
    }

    @Override
    public boolean stopScanDevice() {
        // Also drops any scan still queued.
        return mMainThreadHandler.scheduleStop();
    }

    public void unregisterCallbackRegisteredListener() {
        if (mOnCallbackRegisteredListener != null) {
            mOnCallbackRegisteredListener = null;
        }
    }

    @Override
    public void unregisterMelmeZaServiceCallback(IMelmeZaServiceCallback callback) {
        CallbackWrapper existCallback = null;
        for (CallbackWrapper call : mCallbacks) {
            // Matching is by binder identity, because each registration creates a new wrapper
            // object. An unknown callback changes nothing.
            if (call.asBinder() == callback.asBinder()) {
                existCallback = call;
                break;
            }

        }
        if (existCallback != null) {
            // Unlinks the death recipient before removal, so a later client death does not call
            // back into this service.
            existCallback.release();
            mCallbacks.remove(existCallback);
        }
        Logger2.debug(REMOTE_TAG, "unregisterMelmeZaServiceCallback, size:" + mCallbacks.size());
    }

    private final MainThreadHandler mMainThreadHandler;

    /**
     * Runs scan (100), stop (101) and init retry (102) on the main looper. It holds DeviceManager2
     * only weakly, so after the manager is collected every queued message is ignored.
     */
    private static final class MainThreadHandler extends Handler {
        private static final long TIMEOUT_MS = TimeUnit.SECONDS.toMillis(60L);

        private final WeakReference deviceManagerRef;
        /**
         * Counts retries scheduled by scheduleRetry. Once it reaches 3, scheduleRetry returns
         * false and schedules nothing.
         */
        private int retryCount;

        private MainThreadHandler(@NonNull DeviceManager2 dm) {
            super(Looper.getMainLooper());
            deviceManagerRef = new WeakReference<>(dm);
        }

        private boolean scheduleRetry() {
            if (retryCount < 3) {
                // Removing a pending retry first ensures only one retry is queued at a time.
                removeMessages(102);
                sendMessageDelayed(obtainMessage(102), 1500L);
                retryCount++;
                return true;
            }
            return false;
        }

        private boolean scheduleDefaultInit() {
            removeMessages(100);
            // handleMessage reads arg1, which stays 0 here, so this path always calls scanDevices.
            obtainMessage(100, Integer.valueOf(0)).sendToTarget();
            return true;
        }

        private boolean scheduleInit(int mediaType) {
            // A newer scan replaces a queued one, so only the latest mediaType is scanned. A
            // queued stop is left in place.
            removeMessages(100);
            Message msg = obtainMessage(100);
            msg.arg1 = mediaType;
            msg.sendToTarget();
            return true;
        }

        private boolean scheduleStop() {
            // A stop cancels scans that were queued but not yet handled.
            removeMessages(100);
            obtainMessage(101).sendToTarget();
            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            DeviceManager2 manager = (DeviceManager2) deviceManagerRef.get();
            if (manager == null) {
                return;
            }

            switch (msg.what) {
                case 100:
                    int mediaType = msg.arg1;
                    // 0 uses the original scan call, and every other media type uses
                    // scanDevicesV2.
                    if (mediaType == 0) {
                        manager.scanDevices();
                    } else {
                        manager.scanDevicesV2(mediaType);
                    }
                    break;
                case 101:
                    manager.stopScanDevices();
                    break;
                case 102:
                    manager.retryInit();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * On the stop-cast broadcast, it routes output back to the local device record. It does
     * nothing if the manager has been collected or has no local record.
     */
    private static class StopCastingReceiver extends BroadcastReceiver {
        private final WeakReference deviceManagerRef;

        public StopCastingReceiver(@NonNull DeviceManager2 dm) {
            deviceManagerRef = new WeakReference<>(dm);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceManager2 manager = (DeviceManager2) deviceManagerRef.get();
            if (manager == null) {
                return;
            }

            if (manager.getLocalDeviceRecord() == null) {
                return;
            }

            manager.select(manager.getLocalDeviceRecord(), null, -1);
        }
    }

    /**
     * Wraps one client callback. It posts every remote call to the worker handler inside
     * SafeBinderCaller, so dispatchers never block on the client. Session and device-list events
     * are forwarded only when the caller's signature matches this app's. The other events are
     * forwarded to every client.
     */
    private static class CallbackWrapper implements IMelmeZaServiceCallback, IBinder.DeathRecipient {
        private static final String SYSTEMUI_PLUGIN_PKG = "miui.systemui.plugin";
        private static final String SYSTEMUI_PKG = "com.android.systemui";

        private final IMelmeZaServiceCallback mImpl;
        private final SafeBinderCaller mSafeBinderCall = new SafeBinderCaller();
        private final Set<String> remotePkgs;
        private final int mCallingUid;
        private final boolean isAllowed;

        private final WeakReference<MelmeZaAudioService> mRef;
        private final Handler mHandler;

        public CallbackWrapper(@NonNull IMelmeZaServiceCallback impl, @NonNull MelmeZaAudioService service, int callingUid,  @NonNull Handler handler) {
            mImpl = impl;
            PackageManager pm = service.getContext().getPackageManager();
            mCallingUid = callingUid;
            String[] remotePackages = pm.getPackagesForUid(mCallingUid);
            // getPackagesForUid can return null. An empty set then makes the package checks false.
            remotePkgs = remotePackages == null ? new HashSet<>() : new HashSet<>(Arrays.asList(remotePackages));
            Logger2.info("MelmeZaAudioService", "remotePkg:" + remotePkgs);
            // Decided once at construction, from the uid captured when the callback was
            // registered.
            isAllowed = pm.checkSignatures(mCallingUid, service.mSelfUid) == PackageManager.SIGNATURE_MATCH;
            try {
                // Fails if the client binder is already dead. The error is only logged, and the
                // wrapper is still created and registered.
                impl.asBinder().linkToDeath(this, 0);
            } catch (RemoteException e) {
                Logger2.error(TAG, "callback linkToDeath", e);
            }

            mRef = new WeakReference<>(service);
            mHandler = handler;
        }

        @Override
        public IBinder asBinder() {
            return mImpl.asBinder();
        }

        @Override
        public void binderDied() {
            // Removal goes through the service, so the wrapper is also unlinked and leaves the
            // callback list.
            MelmeZaAudioService service = mRef.get();
            Logger2.info(TAG, "service client died, cancel all projection");
            if (service != null) {
                service.unregisterMelmeZaServiceCallback(this);
            }
        }

        public boolean isCallingFromSystemUi() {
            // True for the system uid or when the caller's uid owns either of the two systemui
            // packages.
            return mCallingUid == Process.SYSTEM_UID
                    || remotePkgs.contains(SYSTEMUI_PKG)
                    || remotePkgs.contains(SYSTEMUI_PLUGIN_PKG);
        }

        @Override
        public void onActiveAudioSessionChange(@NonNull List<ActiveAudioSessionToken> activeAudioSessionTokens) throws RemoteException {
            // IPC.
            if(isAllowed) {
                // Dropped silently when isAllowed is false.
                mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onActiveAudioSessionChange", () -> {
                    mImpl.onActiveAudioSessionChange(activeAudioSessionTokens);
                }));
            }
        }

        @Override
        public void onAudioDeviceListChange(List<AudioDeviceToken> list) throws RemoteException {
            if(isAllowed) {
                mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onAudioDeviceListChange", () -> {
                    mImpl.onAudioDeviceListChange(list);
                }));
            }
        }

        @Override
        public void onAudioDeviceListChangeV2(List<AudioDeviceTokenV2> list) throws RemoteException {
            if(isAllowed) {
                mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onAudioDeviceListChange", () -> {
                    mImpl.onAudioDeviceListChangeV2(list);
                }));
            }
        }

        @Override
        public void onBluetoothDeviceConnectFail(String deviceId) {
            // Unlike the session and device-list events, this and the callbacks below are
            // forwarded without the signature check.
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onBluetoothDeviceConnectFail", () -> {
                mImpl.onBluetoothDeviceConnectFail(deviceId);
            }));
        }

        @Override
        public void onBluetoothDeviceConnectSuccess(String deviceId) {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onBluetoothDeviceConnectSuccess", () -> {
                mImpl.onBluetoothDeviceConnectSuccess(deviceId);
            }));
        }

        @Override
        public void onCastStateChange(int state) throws RemoteException {
            // Receives the cast state computed by the local speaker listener in the service
            // constructor.
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onCastStateChange", () -> {
                mImpl.onCastStateChange(state);
            }));
        }

        @Override
        public void onDeviceStartPlaying(Bundle deviceInfoBundle) {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG,  "onDeviceStartPlaying", () -> {
                mImpl.onDeviceStartPlaying(deviceInfoBundle);
            }));
        }

        @Override
        public void onError(int code, String msg) throws RemoteException {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onError", () -> {
                mImpl.onError(code, msg);
            }));
        }

        @Override
        public void onProjectionStateChange(int projectionState) throws RemoteException {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onProjectionStateChange", () -> {
                mImpl.onProjectionStateChange(projectionState);
            }));
        }

        @Override
        public void onProjectionStateChangeV2(int projectionState, int mediaType) throws RemoteException {
            // Carries the media type, so V2 clients can tell audio changes from video changes.
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onProjectionStateChange", () -> {
                mImpl.onProjectionStateChangeV2(projectionState, mediaType);
            }));

        }

        @Override
        public void onServiceStateChange(int state) throws RemoteException {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onServiceStateChange", () -> {
                mImpl.onServiceStateChange(state);
            }));
        }

        @Override
        public void onVideoCastModeChange(int castMode, int castState) {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onVideoCastModeChange", () -> {
                mImpl.onVideoCastModeChange(castMode, castState);
            }));
        }

        @Override
        public void onVideoCpAppStateChange(int code, String packageName) {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onVideoCpAppStateChange", () -> {
                mImpl.onVideoCpAppStateChange(code, packageName);
            }));
        }

        @Override
        public void onWiredDeviceConnectFail(String deviceId) {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onWiredDeviceConnectFail", () -> {
                mImpl.onWiredDeviceConnectFail(deviceId);
            }));
        }

        @Override
        public void onWiredDeviceConnectSuccess(String deviceId) {
            mHandler.post(() -> mSafeBinderCall.callVoid(TAG, "onWiredDeviceConnectSuccess", () -> {
                mImpl.onWiredDeviceConnectSuccess(deviceId);
            }));
        }

        public void release() {
            // Undoes the linkToDeath from the constructor. Both unregister and release call this
            // before dropping the wrapper.
            IBinder impl = mImpl.asBinder();
            if (impl != null) {
                impl.unlinkToDeath(this, 0);
            }
        }
    }

    /**
     * Implemented by the owner of this service to learn when a system-UI client registers a
     * callback.
     */
    public interface OnCallbackRegisteredListener {
        void onCallbackRegistered();
    }

    /**
     * A single slot, filled by registerCallbackRegisteredListener and cleared by
     * unregisterCallbackRegisteredListener.
     */
    private OnCallbackRegisteredListener mOnCallbackRegisteredListener;
}
