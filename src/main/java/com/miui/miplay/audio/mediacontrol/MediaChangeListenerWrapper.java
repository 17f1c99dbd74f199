/*
 * Wraps an IMediaChangeListener and forwards only the buffer-state, metadata, playback-state and
 * position callbacks to it. The other callbacks do nothing. The constructor registers the wrapper
 * as a death recipient of the wrapped listener's binder. When that binder dies, the wrapper
 * unregisters itself from the controller, if the controller is still reachable. release() removes
 * the death link.
 */
package com.miui.miplay.audio.mediacontrol;

import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.IMediaChangeListener;
import com.miui.miplay.audio.IMediaController;
import com.miui.miplay.audio.data.MediaMetaData;

import app.melmeza.util.Logger2;

import java.lang.ref.WeakReference;
import java.util.List;

public final class MediaChangeListenerWrapper implements IMediaChangeListener, IBinder.DeathRecipient {
    private static final String TAG = "MediaChangeListenerWrapper";
    @NonNull
    private final IMediaChangeListener mImpl;
    /**
     * Weak, so the wrapper does not keep the controller alive. If the controller has been
     * collected, binderDied skips unregistering.
     */
    private final WeakReference<IMediaController> mRef;

    public MediaChangeListenerWrapper(@NonNull IMediaChangeListener iMediaChangeListener,
                                      @NonNull IMediaController iMediaController) {
        this.mImpl = iMediaChangeListener;
        try {
            // If the binder is already dead, this throws. The error is only logged, and the
            // wrapper is built with no death callback.
            this.mImpl.asBinder().linkToDeath(this, 0);
        } catch (RemoteException e) {
            Logger2.error(TAG, "linkToDeath", e);
        }
        this.mRef = new WeakReference<>(iMediaController);
    }

    @Override
    public IBinder asBinder() {
        // Exposes the inner listener's binder, so binder-keyed lookups treat the wrapper and the
        // listener it wraps as the same object.
        return this.mImpl.asBinder();
    }

    @Override
    public void binderDied() {
        Logger2.info(TAG, "binderDied...");
        IMediaController iMediaController = this.mRef.get();
        if (iMediaController != null) {
            try {
                // Passes this wrapper, not the wrapped listener, so the controller removes the
                // entry it was registered with.
                iMediaController.unregisterMediaChangeListener(this);
            } catch (RemoteException e) {
                Logger2.error(TAG, "binderDied", e);
            }
        }
    }

    @Override
    public void onBufferStateChange(int i) throws RemoteException {
        this.mImpl.onBufferStateChange(i);
    }

    @Override
    public void onCastModeChange(int i, int i2) throws RemoteException {
    }

    @Override
    public void onCPAppStateChange(int i, String str) throws RemoteException {
    }

    @Override
    public void onCpStateChange(String str, int i) throws RemoteException {
    }

    @Override
    public void onMediaMetaChange(MediaMetaData mediaMetaData) throws RemoteException {
        this.mImpl.onMediaMetaChange(mediaMetaData);
    }

    @Override
    public void onPlaybackStateChange(int i) throws RemoteException {
        this.mImpl.onPlaybackStateChange(i);
    }

    @Override
    public void onPlayingAdvertisementChange(int i, String str, int i2) throws RemoteException {
    }

    @Override
    public void onPositionChange(long j) throws RemoteException {
        this.mImpl.onPositionChange(j);
    }

    @Override
    public void onVideoPlayRateChange(float f) throws RemoteException {
    }

    @Override
    public void onVideoPlayRateListChange(List<String> list) throws RemoteException {
    }

    @Override
    public void onVideoSequelChange(int i) throws RemoteException {
    }

    public void release() {
        // Reverses the constructor's linkToDeath.
        IBinder asBinder = this.mImpl.asBinder();
        if (asBinder != null) {
            asBinder.unlinkToDeath(this, 0);
        }
    }
}
