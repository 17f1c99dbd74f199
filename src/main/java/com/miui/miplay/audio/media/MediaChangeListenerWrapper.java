/*
 * Wraps a media change listener so that each callback is passed on unchanged to it, while watching
 * the listener's binder for death. The constructor registers the wrapper as a death recipient on
 * that binder and keeps only a weak reference to the controller. If the binder dies, binderDied
 * asks the controller, if it is still reachable, to unregister this wrapper. release() removes the
 * death link when the wrapper is dropped in some other way.
 */
package com.miui.miplay.audio.media;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.IMediaChangeListener;
import com.miui.miplay.audio.IMediaController;
import com.miui.miplay.audio.data.MediaMetaData;

import app.melmeza.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.List;

public final class MediaChangeListenerWrapper implements IMediaChangeListener,
    IBinder.DeathRecipient {

    private static final String TAG = "MediaChangeListenerWrapper";
    @NonNull
    private final IMediaChangeListener mImpl;
    /**
     * Weak, so the wrapper does not keep the controller alive; binderDied copes with it having
     * been collected.
     */
    private final WeakReference<IMediaController> mRef;

    public MediaChangeListenerWrapper(@NonNull IMediaChangeListener listener,
        @NonNull IMediaController controller) {
        mImpl = listener;
        try {
            // linkToDeath throws RemoteException when the binder is already dead; the error is
            // only logged, and then no death notification will arrive.
            mImpl.asBinder().linkToDeath(this, 0);
        } catch (RemoteException e) {
            Logger2.error(TAG, "linkToDeath", e);
        }
        mRef = new WeakReference<>(controller);
    }

    @Override
    public void binderDied() {
        Logger2.info(TAG, "binderDied...");
        IMediaController controller = mRef.get();
        if (controller != null) {
            try {
                // Passes this wrapper rather than mImpl; because asBinder returns mImpl's binder,
                // a controller matching listeners by binder finds the same entry either way.
                controller.unregisterMediaChangeListener(this);
            } catch (RemoteException e) {
                Logger2.error(TAG, "binderDied", e);
            }
        }
    }

    @Override
    public IBinder asBinder() {
        // Returns the wrapped listener's binder, not one of its own, so identity and death
        // tracking follow the remote listener.
        return this.mImpl.asBinder();
    }

    @Override
    public void onBufferStateChange(int bufferState) throws RemoteException {
        this.mImpl.onBufferStateChange(bufferState);
    }

    @Override
    public void onCPAppStateChange(int code, String message) throws RemoteException {
        this.mImpl.onCPAppStateChange(code, message);
    }

    @Override
    public void onCastModeChange(int mode, int priority) throws RemoteException {
        this.mImpl.onCastModeChange(mode, priority);
    }

    @Override
    public void onCpStateChange(String cpName, int state) throws RemoteException {
        this.mImpl.onCpStateChange(cpName, state);
    }

    @Override
    public void onMediaMetaChange(MediaMetaData metaData) throws RemoteException {
        this.mImpl.onMediaMetaChange(metaData);
    }

    @Override
    public void onPlaybackStateChange(int state) throws RemoteException {
        this.mImpl.onPlaybackStateChange(state);
    }

    @Override
    public void onPlayingAdvertisementChange(int type, String url, int time) throws RemoteException {
        this.mImpl.onPlayingAdvertisementChange(type, url, time);
    }

    @Override
    public void onPositionChange(long timeMs) throws RemoteException {
        this.mImpl.onPositionChange(timeMs);
    }

    @Override
    public void onVideoPlayRateChange(float playRate) throws RemoteException {
        this.mImpl.onVideoPlayRateChange(playRate);
    }

    @Override
    public void onVideoPlayRateListChange(List<String> playRateList) throws RemoteException {
        this.mImpl.onVideoPlayRateListChange(playRateList);
    }

    @Override
    public void onVideoSequelChange(int sequel) throws RemoteException {
        this.mImpl.onVideoSequelChange(sequel);
    }

    /**
     * Undoes the constructor's linkToDeath so binderDied is no longer called once the listener is
     * dropped.
     */
    public void release() {
        IBinder binder = this.mImpl.asBinder();
        if (binder != null) {
            binder.unlinkToDeath(this, 0);
        }
    }
}
