/*
 * Wraps one AbsDevice and exposes it to remote clients through two binder stubs: a device
 * controller handed out inside each AudioDeviceToken, and a media controller reached from it.
 * Remote select and cancel calls go from the stubs into the record. The record checks the device's
 * select status and then hands the work to the OnDeviceRecordCallback given by its owner. Change
 * events enter through the dispatch methods and fan out to every registered listener wrapper. The
 * last playback state pushed in is cached under the record's own lock for readers such as the
 * select-timeout check.
 */
package com.miui.miplay.audio.service.device;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.DeviceConnectionState;
import com.miui.miplay.audio.IAudioDeviceController;
import com.miui.miplay.audio.IDeviceChangeListener;
import com.miui.miplay.audio.IMediaChangeListener;
import com.miui.miplay.audio.IMediaController;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.data.PlaybackState;
import com.miui.miplay.audio.media.MediaChangeListenerWrapper;
import com.miui.circulate.log.Logger;
import com.miui.miplay.audio.utils.SafeBinderCall;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class DeviceRecord {
    private static final String TAG = "DeviceRecord";
    private static final String REMOTE_TAG = "REMOTE_CALLBACK";

    private final MediaControllerAdapter mMediaController;
    private final AudioDeviceControllerStub mDeviceControllerStub;
    private final AbsDevice mDevice;
    /**
     * Owner that performs select and cancel; the record only gates those calls on the device's
     * select status before handing them off.
     */
    private final OnDeviceRecordCallback mOnDeviceRecordCallback;
    /**
     * Last state passed to dispatchPlaybackStateChanged, read and written only while synchronized
     * on this record; it is 0 until the first dispatch.
     */
    private int mPlaybackStateRecord;

    public DeviceRecord(AbsDevice device, OnDeviceRecordCallback deviceSelectCallback) {
        mDevice = device;
        mOnDeviceRecordCallback = deviceSelectCallback;
        // Both stubs keep a strong reference back to this record. The device stub reaches the
        // media adapter through mMediaController, so getMediaController always returns this one
        // adapter.
        mDeviceControllerStub = new AudioDeviceControllerStub(this);
        mMediaController = new MediaControllerAdapter(this);
    }

    /**
     * Goes through cancelSelectDeviceOutput, so the owner's onCancelSelectDevice runs only when
     * the device is in select status 1 or 3; otherwise release only logs.
     */
    public void release() {
        Logger.i("MelmeZaTrace",  "release device, " + getDeviceInfo().getName());
        cancelSelectDeviceOutput();
    }

    public AbsDevice getDevice() {
        return mDevice;
    }

    public boolean isSelected() {
        return mDevice.isSelected();
    }

    public String getDeviceId() {
        return mDevice.getDeviceId();
    }

    public DeviceInfo getDeviceInfo() {
        return mDevice.getDeviceInfo();
    }

    /**
     * Builds a new token on each call. The select status inside it is a snapshot taken now, while
     * the controller stub inside it is the same binder every time.
     */
    public AudioDeviceToken getDeviceToken() {
        return new AudioDeviceToken(mDevice.getDeviceId(), mDevice.getDeviceInfo(), mDeviceControllerStub, mDevice.getDeviceSelectStatus());
    }

    public int getDeviceConnectionState() {
        return mDevice.getDeviceConnectionState();
    }

    /**
     * True for select statuses 1 and 3, the same pair cancelSelectDeviceOutput accepts.
     */
    public boolean isDeviceSelectedAsOutput() {
        return mDevice.getDeviceSelectStatus() == 3
                ||
                mDevice.getDeviceSelectStatus() == 1;
    }

    /**
     * Only statuses 0 and 2 reach the owner's onSelectDevice, whose result is returned as is; any
     * other status returns -100 without calling it. For example, status 3 gives -100, while status
     * 2 gives whatever onSelectDevice returns.
     */
    public int selectDeviceOutput(int inputType) {
        final int deviceSelectStatus = mDevice.getDeviceSelectStatus();
        if (deviceSelectStatus != 2
                && deviceSelectStatus != 0) {
            Logger.i("MelmeZaTrace", "illegal select status, skip select" + deviceSelectStatus);
            return -100;
        }
        return mOnDeviceRecordCallback.onSelectDevice(this, inputType);
    }

    /**
     * Mirror of selectDeviceOutput: statuses 1 and 3 reach onCancelSelectDevice, and any other
     * status returns -101.
     */
    public int cancelSelectDeviceOutput() {
        final int deviceSelectStatus = mDevice.getDeviceSelectStatus();
        if (deviceSelectStatus == 1
                || deviceSelectStatus == 3) {
            return mOnDeviceRecordCallback.onCancelSelectDevice(this);
        } else {
            Logger.i("MelmeZaTrace", "illegal select status, skip cancel select" + deviceSelectStatus);
            return -101;
        }
    }

    public void dispatchMediaMetaChanged(MediaMetaData mediaMetaData) {
        mMediaController.dispatchMediaMetaChange(mediaMetaData);
    }

    /**
     * The state is stored before listeners hear of it, so a listener or the timeout check calling
     * getPlaybackState already sees the new value.
     */
    public void dispatchPlaybackStateChanged(int state) {
        synchronized (this) {
            mPlaybackStateRecord = state;
            Logger.i(TAG, "set playback state:" + mPlaybackStateRecord);
        }
        // Listeners are notified after the lock is released, so no binder call runs while this
        // record's monitor is held.
        mMediaController.dispatchPlaybackStateChange(state);
    }

    public void dispatchBufferStateChanged(int bufferState) {
        mMediaController.dispatchBufferStateChange(bufferState);
    }

    public void dispatchPositionChanged(long position) {
        mMediaController.dispatchPositionChange(position);
    }

    public void dispatchDeviceConnectionStateChanged(int deviceConnectionState) {
        Logger.i(TAG, "onDeviceConnectionStateChanged, " + deviceConnectionState);
        mDeviceControllerStub.dispatchDeviceConnectionStateChange(deviceConnectionState);
    }


    public void dispatchVolumeChange(int volume) {
        mDeviceControllerStub.dispatchVolumeChange(volume);
    }

    /**
     * Implemented by the owner. The returned int becomes the result that a remote caller gets from
     * selectDevice, selectDeviceWithType, selectDeviceWithMetaData and cancelSelectDevice.
     */
    public interface OnDeviceRecordCallback {
        int onSelectDevice(DeviceRecord deviceRecord, int inputType);
        int onCancelSelectDevice(DeviceRecord deviceRecord);
    }

    /**
     * Forwards each device event to the remote listener and removes itself from its stub when the
     * listener's process dies. The stub is held weakly, so a pending death notice doesn't keep it
     * reachable.
     */
    private static final class DeviceChangeListenerWrapper implements IDeviceChangeListener, IBinder.DeathRecipient {
        private final IDeviceChangeListener mImpl;
        private final WeakReference<AudioDeviceControllerStub> mRef;

        public DeviceChangeListenerWrapper(IDeviceChangeListener impl, AudioDeviceControllerStub stub) {
            mImpl = impl;
            // If linking fails, the wrapper is still built and registered; it just never gets a
            // death notice.
            try {
                mImpl.asBinder().linkToDeath(this, 0);
            } catch (RemoteException e) {
                Logger.e(TAG, "linkToDeath", e);
            }
            mRef = new WeakReference<>(stub);
        }

        @Override
        public void binderDied() {
            Logger.i(TAG, "binderDied...");
            final AudioDeviceControllerStub stub = mRef.get();
            if(stub != null) {
                try {
                    // Unregistering matches by binder, and asBinder returns the wrapped listener's
                    // binder, so this call finds and removes this very wrapper.
                    stub.unregisterDeviceChangeListener(this);
                } catch (RemoteException e) {
                    Logger.e(TAG, "binderDied", e);
                }
            }
        }

        @Override
        public void onDeviceInfoChange(DeviceInfo deviceInfo) throws RemoteException {
            mImpl.onDeviceInfoChange(deviceInfo);
        }

        @Override
        public void onDeviceConnectionStateChange(int deviceConnectionState) throws RemoteException {
            mImpl.onDeviceConnectionStateChange(deviceConnectionState);
        }

        @Override
        public void onDeviceSelectStatusChange(int selectStatus) throws RemoteException {
            mImpl.onDeviceSelectStatusChange(selectStatus);
        }

        @Override
        public void onVolumeChange(int volume, int flag) throws RemoteException {
            mImpl.onVolumeChange(volume, flag);
        }

        @Override
        public IBinder asBinder() {
            return mImpl.asBinder();
        }

        /**
         * Called by unregisterDeviceChangeListener before removal, so the death link doesn't
         * outlive the registration.
         */
        public void release() {
            final IBinder iBinder = mImpl.asBinder();
            if(iBinder != null) {
                iBinder.unlinkToDeath(this, 0);
            }
        }
    }

    /**
     * Runs a delayed check on the main looper. It holds the record weakly, so the record can be
     * collected while a message is still pending.
     */
    private static final class TimeoutCheckHandler extends Handler {
        public TimeoutCheckHandler(DeviceRecord deviceRecord) {
            super(Looper.getMainLooper());
            mRef = new WeakReference<>(deviceRecord);

        }

        private final WeakReference<DeviceRecord> mRef;

        private static final int MSG_SELECT_DEVICE_TIMEOUT = 1;
        /**
         * 20 seconds, that is 20000 ms.
         */
        private final static long SELECT_DEVICE_TIMEOUT = TimeUnit.SECONDS.toMillis(20);


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SELECT_DEVICE_TIMEOUT) {
                handleSelectTimeout();
            }
            super.handleMessage(msg);
        }

        /**
         * Cancels the selection unless the device is in connection state 1 or the cached playback
         * state is 3. For example, connection state 2 with playback state 0 cancels, while
         * connection state 1 keeps the selection whatever the playback state. The cancel still
         * passes through cancelSelectDeviceOutput's status check.
         */
        private void handleSelectTimeout() {
            final DeviceRecord deviceRecord = mRef.get();
            if(deviceRecord == null)return;
            final int deviceConnectionState = deviceRecord.getDeviceConnectionState();
            // Uses the cached value from dispatchPlaybackStateChanged, not the device's live
            // state.
            final int state = deviceRecord.getPlaybackState();
            if (deviceConnectionState != 1
                    &&
                    state != 3) {
                Logger.i("MelmeZaTrace",  "selectDeviceTimeout");
                deviceRecord.cancelSelectDeviceOutput();
            }
        }

        /**
         * Each call queues another message; cancelEnsureSelectTimeout removes all pending ones at
         * once.
         */
        private void ensureSelectTimeout() {
            sendEmptyMessageDelayed(MSG_SELECT_DEVICE_TIMEOUT, SELECT_DEVICE_TIMEOUT);
        }

        private void cancelEnsureSelectTimeout() {
            removeMessages(MSG_SELECT_DEVICE_TIMEOUT);
        }

    }

    /**
     * Remote media controller: commands go straight to the AbsDevice, and change events are pushed
     * to the registered listeners.
     */
    private static class MediaControllerAdapter extends IMediaController.Stub {

        private final DeviceRecord mRecord;
        private final SafeBinderCall mSafeBinderCall = new SafeBinderCall();
        /**
         * Copy-on-write, so each dispatch iterates a snapshot and a removal during dispatch
         * doesn't disturb the loop.
         */
        private final List<MediaChangeListenerWrapper> mIMediaChangeListeners = new CopyOnWriteArrayList<>();


        private MediaControllerAdapter(DeviceRecord record) {
            mRecord = record;
        }

        @Override
        public void play() throws RemoteException {
            mRecord.getDevice().play();
        }

        @Override
        public void pause() throws RemoteException {
            mRecord.getDevice().pause();
        }

        /**
         * Does nothing; only play, pause, seekTo, next and previous are passed to the device.
         */
        @Override
        public void stop() throws RemoteException {

        }

        @Override
        public void seekTo(long position) throws RemoteException {
            mRecord.getDevice().seekTo(position);
        }

        // The devices of this manager have no play-rate, fast-forward or rewind control.
        @Override
        public void setPlayRate(float rate) throws RemoteException {
        }

        @Override
        public void getPlayRate() throws RemoteException {
        }

        @Override
        public void getPlayRateList() throws RemoteException {
        }

        @Override
        public void fastForward() throws RemoteException {
        }

        @Override
        public void rewind() throws RemoteException {
        }

        @Override
        public void next() throws RemoteException {
            mRecord.getDevice().next();
        }

        @Override
        public void previous() throws RemoteException {
            mRecord.getDevice().previous();
        }

        @Override
        public int getPlaybackState() throws RemoteException {
            // Reads the live state from the device, unlike DeviceRecord.getPlaybackState, which
            // returns the last dispatched value.
            int state = mRecord.getDevice().getPlaybackState();
            Logger.i(REMOTE_TAG, "getPlaybackState, state:" + PlaybackState.stateToName(state));
            return state;
        }

        @Override
        public long getPosition() throws RemoteException {
            return mRecord.getDevice().getPosition();
        }


        @Override
        public MediaMetaData getMediaMetaData() throws RemoteException {
            MediaMetaData mediaMetaData = mRecord.getDevice().getMediaMetaData();
            Logger.i(REMOTE_TAG, "getMediaMetaData, " + mediaMetaData.toString());
            return mediaMetaData;
        }

        @Override
        public void registerMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
            Logger.i(REMOTE_TAG, "registerMediaChangeListener");
            // Each call adds a new wrapper, so a listener registered twice receives every event
            // twice until it has been unregistered twice.
            mIMediaChangeListeners.add(new MediaChangeListenerWrapper(listener, this));
        }

        @Override
        public void unregisterMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
            // Matches by binder identity rather than by listener object. Only the first match is
            // removed, and an unknown listener just logs the size.
            MediaChangeListenerWrapper target = null;
            for (MediaChangeListenerWrapper mediaChangeListener : mIMediaChangeListeners) {
                if (mediaChangeListener.asBinder() == listener.asBinder()) {
                    target = mediaChangeListener;
                    break;
                }
            }
            if (target != null) {
                target.release();
                mIMediaChangeListeners.remove(target);
            }
            Logger.i(REMOTE_TAG, "unregisterMediaChangeListener, size:" + mIMediaChangeListeners.size());
        }

        /**
         * Every dispatch method iterates the current snapshot and runs each listener call through
         * safeInvokeBinder, labelled with the callback name.
         */
        void dispatchPlaybackStateChange(int state) {
            mIMediaChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onPlaybackStateChange", () -> {
                    value.onPlaybackStateChange(state);
                });
            });
        }

        void dispatchBufferStateChange(int bufferState) {
            mIMediaChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onBufferStateChange", () -> {
                    value.onBufferStateChange(bufferState);
                });
            });
        }

        void dispatchPositionChange(long position) {
            mIMediaChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onPositionChange", () -> {
                    value.onPositionChange(position);
                });
            });
        }


        void dispatchMediaMetaChange(MediaMetaData mediaMetaData) {
            mIMediaChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onMediaMetaChange", () -> {
                    value.onMediaMetaChange(mediaMetaData);
                });
            });
        }
    }

    /**
     * Binder object handed to clients in AudioDeviceToken. It serves queries and volume directly
     * from the device and routes select and cancel through the record's status checks.
     */
    private static class AudioDeviceControllerStub extends IAudioDeviceController.Stub {


        private final List<DeviceChangeListenerWrapper> mIDeviceChangeListeners = new CopyOnWriteArrayList<>();
        private final DeviceRecord mRecord;
        private final SafeBinderCall mSafeBinderCall = new SafeBinderCall();

        private AudioDeviceControllerStub(DeviceRecord record) {
            mRecord = record;
        }

        @Override
        public IMediaController getMediaController() throws RemoteException {
            // Always the adapter instance created with the record.
            return mRecord.mMediaController;
        }

        @Override
        public int selectDevice() throws RemoteException {
            // -1 is the input type used when the caller supplies none.
            return selectDeviceWithType(-1);
        }

        @Override
        public int selectDeviceWithMetaData(int selectType, MediaMetaData mediaMetaData) throws RemoteException {
            // The devices of this manager are selected without metadata.
            return selectDeviceWithType(selectType);
        }

        // The devices of this manager keep one connection state and one select status for every
        // device type.
        @Override
        public int getDeviceConnectionStateV2(int deviceType) throws RemoteException {
            return getDeviceConnectionState();
        }

        @Override
        public int getDeviceSelectStatusV2(int deviceType) throws RemoteException {
            return getDeviceSelectStatus();
        }

        @Override
        public int cancelSelectDevice() throws RemoteException {
            // Clears the remote caller's identity so the owner's cancel runs with this process's
            // identity; the finally block restores it even if the cancel throws.
            final long callingIdentity = Binder.clearCallingIdentity();
            int r;
            try {
                Logger.i("MelmeZaTrace",  "cancelSelectDevice, " + mRecord.getDeviceInfo().getName());
                r = mRecord.cancelSelectDeviceOutput();
            } finally {
                Binder.restoreCallingIdentity(callingIdentity);
            }
            return r;
        }

        @Override
        public int getDeviceSelectStatus() throws RemoteException {
            return mRecord.getDevice().getDeviceSelectStatus();

        }

        @Override
        public int getVolume() throws RemoteException {
            return mRecord.getDevice().getVolume();
        }

        @Override
        public int getVolumeMax() throws RemoteException {
            return mRecord.getDevice().getVolumeMax();
        }

        @Override
        public int getVolumeMin() throws RemoteException {
            return mRecord.getDevice().getVolumeMin();
        }

        @Override
        public void setStreamVolume(int volume, int flag) throws RemoteException {
            mRecord.getDevice().setStreamVolume(volume, flag);
        }

        @Override
        public int getDeviceConnectionState() throws RemoteException {
            final int state = mRecord.getDeviceConnectionState();
            Logger.i(REMOTE_TAG, "getDeviceConnectionState, state:" + DeviceConnectionState.toName(state));
            return state;
        }

        @Override
        public void registerDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
            Logger.i(REMOTE_TAG, "registerDeviceChangeListener");
            // Also links the new wrapper to the listener's death, so a dead client is dropped
            // without an explicit unregister.
            mIDeviceChangeListeners.add(new DeviceChangeListenerWrapper(listener, this));
        }

        @Override
        public void unregisterDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
            DeviceChangeListenerWrapper target = null;
            for (DeviceChangeListenerWrapper deviceChangeListener : mIDeviceChangeListeners) {
                if (deviceChangeListener.asBinder() == listener.asBinder()) {
                    target = deviceChangeListener;
                    break;
                }
            }
            if (target != null) {
                target.release();
                mIDeviceChangeListeners.remove(target);
            }
            Logger.i(REMOTE_TAG, "unregisterDeviceChangeListener, size:" + mIDeviceChangeListeners.size());
        }

        @Override
        public int selectDeviceWithType(int inputType) throws RemoteException {
            // Same identity handling as cancelSelectDevice, wrapped around selectDeviceOutput's
            // status check and the owner's onSelectDevice.
            final long callingIdentity = Binder.clearCallingIdentity();
            int r;
            try {
                Logger.i("MelmeZaTrace",  "selectDeviceWithType, " + mRecord.getDeviceInfo().getName() + ", type:" + inputType);
                r = mRecord.selectDeviceOutput(inputType);
            } finally {
                Binder.restoreCallingIdentity(callingIdentity);
            }
            return r;
        }

        private void dispatchDeviceInfoChange(DeviceInfo deviceInfo) {
            mIDeviceChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onDeviceInfoChange", () -> {
                    value.onDeviceInfoChange(deviceInfo);
                });
            });
        }

        private void dispatchDeviceConnectionStateChange(int deviceConnectionState) {
            mIDeviceChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onDeviceConnectionStateChange", () -> {
                    value.onDeviceConnectionStateChange(deviceConnectionState);
                });
            });
        }

        private void dispatchDeviceSelectStatusChange(int selectStatus) {
            mIDeviceChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "onDeviceSelectStatusChange", () -> {
                    value.onDeviceSelectStatusChange(selectStatus);
                });
            });
        }

        private void dispatchVolumeChange(int volume) {
            mIDeviceChangeListeners.forEach(value -> {
                mSafeBinderCall.safeInvokeBinder(TAG, "dispatchVolumeChange", () -> {
                    // Listeners always receive a flag of 0 from this path.
                    value.onVolumeChange(volume, 0);
                });
            });
        }
    }


    /**
     * Synchronized read of the value stored by dispatchPlaybackStateChanged; returns 0 before any
     * dispatch.
     */
    public int getPlaybackState() {
        synchronized (this) {
            return mPlaybackStateRecord;
        }
    }
}
