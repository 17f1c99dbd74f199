/*
 * Wraps one AudioDevice2 and exposes it to remote callers through two Binder stubs.
 * AudioDeviceControllerStub handles selection, connection state and volume, and
 * MediaControllerAdapter handles playback. Remote select and cancel requests are checked against
 * the device's select state and then passed to the DeviceSelector, whose return code goes back to
 * the caller unchanged. Device events enter through the notify methods and are fanned out to the
 * registered remote listeners, each call going through SafeBinderCaller. Device-listener wrappers
 * link to the death of the client binder so that a dead client is removed from its list.
 */
package com.miui.miplay.audio.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.AudioDeviceTokenV2;
import com.miui.miplay.audio.DeviceConnectionState;
import com.miui.miplay.audio.IAudioDeviceController;
import com.miui.miplay.audio.IDeviceChangeListener;
import com.miui.miplay.audio.IMediaChangeListener;
import com.miui.miplay.audio.IMediaController;
import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.data.PlaybackState;
import com.miui.miplay.audio.media.MediaChangeListenerWrapper;

import app.melmeza.util.DeviceIdUtils;
import app.melmeza.util.Logger2;
import app.melmeza.util.SafeBinderCaller;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceRecord {
    private static final String TAG = "DeviceRecord";

    /**
     * Does the actual selection work for a record. select receives the metadata as given, which
     * may be null, and both methods return codes that are handed straight back to the remote
     * caller.
     */
    public interface DeviceSelector {
        int select(DeviceRecord deviceRecord,MediaMetaData meta, int type);

        int cancelSelect(DeviceRecord deviceRecord,int mediaType);
    }

    private final AudioDevice2 device;
    private final DeviceSelector selector;
    private final AudioDeviceControllerStub controllerStub;
    private final MediaControllerAdapter mediaControllerAdapter;
    /**
     * The last value pushed by notifyPlaybackState, guarded by this record's monitor.
     * IMediaController.getPlaybackState does not read this field; it queries the device instead.
     */
    private int playbackState;

    public DeviceRecord(AudioDevice2 audioDevice, DeviceSelector deviceSelector) {
        device = audioDevice;
        this.selector = deviceSelector;
        // Both stubs only keep a back-reference to this record and reach the device through it.
        controllerStub = new AudioDeviceControllerStub(this);
        mediaControllerAdapter = new MediaControllerAdapter(this);
    }

    /**
     * Null metadata counts as not video. The result is only used in the log line of
     * selectDeviceWithMetaData.
     */
    private boolean isVideo(MediaMetaData mediaMetaData) {
        return null != mediaMetaData && mediaMetaData.getMediaType() == AudioDeviceControllerStub.MEDIA_TYPE_VIDEO;
    }

    /**
     * Cancels type 1 (video) first, then type 0, and returns only the type 0 result. For example,
     * if video is not selected, its -101 is discarded and the selector's code for type 0 is
     * returned.
     */
    public int cancelSelect(){
        cancelSelectForType(AudioDeviceControllerStub.MEDIA_TYPE_VIDEO);
        return cancelSelectForType(0);
    }

    /**
     * Only select states 1 and 3 count as selected, matching isSelected. Any other state is logged
     * and returns -101 without calling the selector.
     */
    public int cancelSelectForType(int mediaType) {
        int selectStatus = device.getSelectState(mediaType);

        //已经选中
        if (selectStatus == 1
                || selectStatus == 3 ) {
            return selector.cancelSelect(this, mediaType);
        } else {
            Logger2.info("MelmeZaTrace", "illegal select status, skip cancel select" + selectStatus);
            return -101;
        }
    }

    public void notifyBufferState(int bufferState) {
        mediaControllerAdapter.dispatchBufferStateChange(bufferState);
    }

    /**
     * The mediaType is only logged here; listeners receive just the state.
     */
    public void notifyDeviceConnectionState(int state, int mediaType) {
        Logger2.info("DeviceRecord", "onDeviceConnectionStateChanged, state" + state + ", mediaType:" + mediaType);
        controllerStub.dispatchDeviceConnectionStateChange(state, mediaType);

    }

    public void notifyMediaMeta(MediaMetaData mediaMetaData) {
        mediaControllerAdapter.dispatchMediaMetaChange(mediaMetaData);
    }

    /**
     * The field is written under the lock, but dispatch happens outside it, so slow Binder
     * callbacks never hold the record's monitor.
     */
    public void notifyPlaybackState(int state) {
        synchronized (this) {
            playbackState = state;
            Logger2.info("DeviceRecord", "set playback state:" + this.playbackState);
        }
        mediaControllerAdapter.dispatchPlaybackStateChange(state);
    }

    public void notifyVolumeChange(int volume) {
        controllerStub.dispatchVolumeChange(volume);
    }

    public AudioDevice2 getDevice() {
        return device;
    }

    public int getConnectionState(int mediaType) {
        return device.getConnectionState(mediaType);
    }

    /**
     * Returns the device id, not the display name.
     */
    public String getDeviceName() {
        return device.getDeviceId();
    }

    public DeviceInfo getDeviceInfo() {
        return device.getDeviceInfo();
    }

    /**
     * Snapshots the select states for type 0 and type 1 at call time and hands out controllerStub
     * as the remote handle. A later state change is not reflected in a token already issued.
     */
    public AudioDeviceTokenV2 getToken() {
        return new AudioDeviceTokenV2(device.getDeviceId()
                , device.getDeviceInfo()
                , controllerStub
                , device.getSelectState(0)
                , device.getSelectState(AudioDeviceControllerStub.MEDIA_TYPE_VIDEO));
    }

    public synchronized int getPlaybackState2() {
        return playbackState;
    }

    public boolean isSupported(int mediaType) {
        return device.isSupported(mediaType);
    }

    /**
     * Uses the same 1-or-3 rule as cancelSelectForType. The state is read twice, so two different
     * values could be seen if it changes between the reads.
     */
    public boolean isSelected(int mediaType) {
        return device.getSelectState(mediaType) == 3
                || device.getSelectState(mediaType) == 1;
    }

    public boolean isActive(int mediaType) {
        return device.isActive(mediaType);
    }

    /**
     * Calls the selector directly for types 0 and 1, skipping the select-state check in
     * cancelSelectForType. The selector is therefore asked to cancel even when nothing is
     * selected.
     */
    public void release2() {
        Logger2.info("MelmeZaTrace", "release device, " + getDeviceInfo().getName());
        //取消选中
        selector.cancelSelect(this, 0);
        selector.cancelSelect(this, 1);
    }

    /**
     * The media type comes from the metadata, or 0 when the metadata is null. The local speaker
     * may always be selected; any other device only from state 0 or 2. For example, video metadata
     * on a non-local device in state 3 returns -100 without calling the selector.
     */
    public int selectDevice2(int type, MediaMetaData mediaMetaData) {
        int mediaType = null == mediaMetaData ? 0 : mediaMetaData.getMediaType();
        Logger2.info("DeviceRecord","selectDeviceOutput AbsDevice in memory: " + Integer.toHexString(System.identityHashCode(device)));
        int selectStatus = device.getSelectState(mediaType);

        if (DeviceIdUtils.isLocalSpeaker(device.getDeviceId()) || selectStatus == 0 || selectStatus == 2) {
            return selector.select(this, mediaMetaData, type);
        } else {
            Logger2.info("MelmeZaTrace", "illegal select status, skip select" + selectStatus);
            return -100;
        }
    }

    /**
     * IMediaController Binder object handed out by getMediaController. Control calls go straight
     * to the device, and the dispatch methods push events to every registered listener. The
     * CopyOnWriteArrayList lets a listener be registered or removed while a dispatch loop is
     * iterating over a snapshot.
     */
    private static class MediaControllerAdapter extends IMediaController.Stub {

        private final DeviceRecord mRecord;
        /**
         * Every callback to a listener goes through this caller, tagged with the callback name.
         */
        private final SafeBinderCaller mSafeBinderCall = new SafeBinderCaller();

        private final List<MediaChangeListenerWrapper> mIMediaChangeListeners = new CopyOnWriteArrayList<>();

        private MediaControllerAdapter(@NonNull DeviceRecord record) {
            this.mRecord = record;
        }

        void dispatchBufferStateChange(int bufferState) {
            for (IMediaChangeListener listener : mIMediaChangeListeners) {
                mSafeBinderCall.callVoid(DeviceRecord.TAG, "onBufferStateChange", () -> listener.onBufferStateChange(bufferState));
            }
        }

        void dispatchMediaMetaChange(@NonNull MediaMetaData mediaMetaData) {
            for (IMediaChangeListener listener : mIMediaChangeListeners) {
                mSafeBinderCall.callVoid(DeviceRecord.TAG, "onMediaMetaChange", () -> listener.onMediaMetaChange(mediaMetaData));
            }
        }

        void dispatchPlaybackStateChange(int state) {
            for (IMediaChangeListener listener : mIMediaChangeListeners) {
                mSafeBinderCall.callVoid(DeviceRecord.TAG, "onPlaybackStateChange", () -> listener.onPlaybackStateChange(state));
            }
        }

        void dispatchPositionChange(long position) {
            for (IMediaChangeListener listener : mIMediaChangeListeners) {
                mSafeBinderCall.callVoid(DeviceRecord.TAG, "onPositionChange", () -> listener.onPositionChange(position));
            }
        }

        @Override
        public void fastForward() throws RemoteException {

        }

        @Override
        public MediaMetaData getMediaMetaData() throws RemoteException {
            // The device must return non-null metadata here, because it is logged through toString
            // before being returned.
            MediaMetaData data = mRecord.getDevice().getMediaMetaData();

            Logger2.info("REMOTE_CALLBACK", "getMediaMetaData, " + data.toString());

            return data;
        }

        @Override
        public void getPlayRate() throws RemoteException {

        }

        @Override
        public void getPlayRateList() throws RemoteException {

        }

        @Override
        public int getPlaybackState() throws RemoteException {
            // Reads the live state from the device rather than the playbackState cached in
            // DeviceRecord.
            int state = mRecord.getDevice().getPlaybackState();

            Logger2.info("REMOTE_CALLBACK", "getPlaybackState, state:" + PlaybackState.stateToName(state));

            return state;
        }

        @Override
        public long getPosition() throws RemoteException {
            return mRecord.getDevice().getPosition();
        }

        @Override
        public void next() throws RemoteException {
            mRecord.getDevice().next();
        }

        @Override
        public void pause() throws RemoteException {
            mRecord.getDevice().pause();
        }

        @Override
        public void play() throws RemoteException {
            mRecord.getDevice().play();
        }

        @Override
        public void previous() throws RemoteException {
            mRecord.getDevice().previous();
        }

        @Override
        public void registerMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
            Logger2.info("REMOTE_CALLBACK", "registerMediaChangeListener");

            // Duplicates are not checked, so registering the same listener twice adds two
            // wrappers, and each unregister removes only one of them.
            mIMediaChangeListeners.add(new MediaChangeListenerWrapper(listener, this));
        }

        @Override
        public void rewind() throws RemoteException {

        }

        @Override
        public void seekTo(long ms) throws RemoteException {
            mRecord.getDevice().seekTo(ms);
        }

        @Override
        public void setPlayRate(float rate) throws RemoteException {
            mRecord.getDevice().setPlayRate(rate);
        }

        @Override
        public void stop() throws RemoteException {

        }

        @Override
        public void unregisterMediaChangeListener(IMediaChangeListener listener) throws RemoteException {
            // Matches by IBinder identity because each incoming call may carry a new proxy object
            // for the same remote listener. Only the first match is released and removed. An
            // unknown listener just logs the unchanged size.
            MediaChangeListenerWrapper delConj = null;

            for (MediaChangeListenerWrapper w : mIMediaChangeListeners) {
                if (w.asBinder() == listener.asBinder()) {
                    delConj = w;
                    break;
                }
            }

            if (delConj != null) {
                delConj.release();
                mIMediaChangeListeners.remove(delConj);
            }

            Logger2.info("REMOTE_CALLBACK", "unregisterMediaChangeListener, size:" + mIMediaChangeListeners.size());
        }

    }

    /**
     * IAudioDeviceController Binder object used by remote clients. Methods without V2 use media
     * type 0, and MEDIA_TYPE_VIDEO (1) is also read by the outer class.
     */
    private static class AudioDeviceControllerStub extends IAudioDeviceController.Stub {
        private static final int MEDIA_TYPE_VIDEO = 1;

        private final DeviceRecord mRecord;
        private final List<DeviceChangeListenerWrapper> mIDeviceChangeListeners = new CopyOnWriteArrayList<>();
        private final SafeBinderCaller mSafeBinderCall = new SafeBinderCaller();

        private AudioDeviceControllerStub(@NonNull DeviceRecord record) {
            this.mRecord = record;
        }

        private void dispatchDeviceConnectionStateChange(int connectionState, int mediaType) {
            for (IDeviceChangeListener listener : mIDeviceChangeListeners) {
                mSafeBinderCall.callVoid(DeviceRecord.TAG, "onDeviceConnectionStateChange",
                        () -> listener.onDeviceConnectionStateChange(connectionState));
            }
        }

        /**
         * Listeners always get stream type 0 with the volume level.
         */
        private void dispatchVolumeChange(int volumeLeveLInt) {
            for (IDeviceChangeListener listener : mIDeviceChangeListeners) {
                mSafeBinderCall.callVoid(DeviceRecord.TAG, "dispatchVolumeChange",
                        () -> listener.onVolumeChange(volumeLeveLInt, 0));
            }
        }

        @Override
        public int cancelSelectDevice() throws RemoteException {
            // Clears the caller's identity so the selector runs with this process's identity. The
            // finally block restores it even if cancelling throws.
            final long token = Binder.clearCallingIdentity();

            try {
                Logger2.info("MelmeZaTrace", "cancelSelectDevice, " + mRecord.getDeviceInfo().getName());
                return mRecord.cancelSelect();
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public int getDeviceConnectionState() throws RemoteException {
            // The non-V2 getters delegate with media type 0.
            return getDeviceConnectionStateV2(0);
        }

        @Override
        public int getDeviceConnectionStateV2(int mediaType) throws RemoteException {
            int state = mRecord.getConnectionState(mediaType);

            Logger2.info("REMOTE_CALLBACK", mRecord.getDeviceInfo().getName()+
                    "," + "getDeviceConnectionStateV2, mediaType: " + mediaType + " , state:" + DeviceConnectionState.toName(state));

            return state;
        }

        @Override
        public int getDeviceSelectStatus() throws RemoteException {
            return getDeviceSelectStatusV2(0);
        }

        @Override
        public int getDeviceSelectStatusV2(int mediaType) throws RemoteException {
            Logger2.info("MelmeZaTrace", "getDeviceSelectStatusV2, " + mediaType);

            return mRecord.getDevice().getSelectState(mediaType);
        }

        @Override
        public IMediaController getMediaController() throws RemoteException {
            // Returns the one adapter owned by the record, so all clients share a single media
            // listener list.
            return mRecord.mediaControllerAdapter;
        }

        @Override
        public int getVolume() throws RemoteException {
            return mRecord.getDevice().getVolume();
        }

        @Override
        public int getVolumeMax() throws RemoteException {
            return mRecord.getDevice().getMaxVolume();
        }

        @Override
        public int getVolumeMin() throws RemoteException {
            return mRecord.getDevice().getMinVolume();
        }

        @Override
        public void registerDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
            Logger2.info("REMOTE_CALLBACK", "registerDeviceChangeListener");
            mIDeviceChangeListeners.add(new DeviceChangeListenerWrapper(listener, this));
        }

        @Override
        public int selectDevice() throws RemoteException {
            // Plain select means select type -1 with no metadata, which is treated as media type
            // 0.
            return selectDeviceWithType(-1);
        }

        @Override
        public int selectDeviceWithMetaData(int selectType, MediaMetaData mediaMetaData) {
            final long token = Binder.clearCallingIdentity();

            try {
                Logger2.info("MelmeZaTrace", "selectDeviceWithMetaData, " + mRecord.getDeviceInfo().getName()+
                        ", type:" + selectType + ", isVideo:" + mRecord.isVideo(mediaMetaData));

                // The metadata's media type decides which select state is checked in
                // selectDevice2.
                return mRecord.selectDevice2(selectType, mediaMetaData);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public int selectDeviceWithType(int selectType) throws RemoteException {
            final long token = Binder.clearCallingIdentity();

            try {
                Logger2.info("MelmeZaTrace", "selectDeviceWithType, " + mRecord.getDeviceInfo().getName() + ", type:" + selectType);

                return mRecord.selectDevice2(selectType, null);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public void setStreamVolume(int stream, int volumeLevel) throws RemoteException {
            mRecord.getDevice().setVolume(stream, volumeLevel);
        }

        @Override
        public void unregisterDeviceChangeListener(IDeviceChangeListener listener) throws RemoteException {
            DeviceChangeListenerWrapper delConj = null;

            for (DeviceChangeListenerWrapper w : mIDeviceChangeListeners) {
                if (w.asBinder() == listener.asBinder()) {
                    delConj = w;
                    break;
                }
            }

            if (delConj != null) {
                delConj.release();
                mIDeviceChangeListeners.remove(delConj);
            }

            Logger2.info("REMOTE_CALLBACK", "unregisterDeviceChangeListener, size:" + mIDeviceChangeListeners.size());
        }
    }

    /**
     * Forwards each device callback to the remote listener and removes itself from the stub's list
     * when that listener's process dies. If linkToDeath fails, the wrapper is still built and
     * added, and only an explicit unregister removes it.
     */
    private final static class DeviceChangeListenerWrapper implements IDeviceChangeListener, IBinder.DeathRecipient {

        @NonNull
        private final IDeviceChangeListener mImpl;
        /**
         * Held weakly so the death link does not by itself keep the controller stub reachable.
         */
        private final WeakReference<AudioDeviceControllerStub> mRef;

        public DeviceChangeListenerWrapper(@NonNull IDeviceChangeListener impl, AudioDeviceControllerStub ref) {
            this.mImpl = impl;
            try {
                impl.asBinder().linkToDeath(this, 0);
            } catch (RemoteException e) {
                Logger2.error(TAG, "linkToDeath", e);
            }

            mRef = new WeakReference<>(ref);
        }

        @Override
        public IBinder asBinder() {
            return mImpl.asBinder();
        }

        @Override
        public void binderDied() {
            Logger2.info(TAG, "binderDied...");

            // If the stub has already been collected, there is no list left to clean up.
            final AudioDeviceControllerStub impl = mRef.get();

            if (impl != null) {
                try {
                    // asBinder of this wrapper returns the remote binder, so the unregister search
                    // finds this exact wrapper, unlinks it and removes it.
                    impl.unregisterDeviceChangeListener(this);
                } catch (RemoteException e) {
                    Logger2.error(TAG, "binderDied", e);
                }
            }
        }

        @Override
        public void onDeviceConnectionStateChange(int connectionState) throws RemoteException {
            mImpl.onDeviceConnectionStateChange(connectionState);
        }

        @Override
        public void onDeviceInfoChange(DeviceInfo deviceInfo) throws RemoteException {
            mImpl.onDeviceInfoChange(deviceInfo);
        }

        @Override
        public void onDeviceSelectStatusChange(int selectedStatus) throws RemoteException {
            mImpl.onDeviceSelectStatusChange(selectedStatus);
        }

        @Override
        public void onVolumeChange(int volume, int streamType) throws RemoteException {
            mImpl.onVolumeChange(volume, streamType);
        }

        /**
         * Undoes the death link made in the constructor. It is called before the wrapper leaves
         * the list, so a later binder death no longer calls back into the stub.
         */
        public void release() {
            IBinder binder = mImpl.asBinder();
            if (binder != null)
                binder.unlinkToDeath(this, 0);
        }
    }
}
