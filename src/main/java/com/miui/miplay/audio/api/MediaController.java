package com.miui.miplay.audio.api;

import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.circulate.log.Logger;
import com.miui.miplay.audio.IMediaChangeListener;
import com.miui.miplay.audio.IMediaController;
import com.miui.miplay.audio.data.MediaMetaData;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client of one media controller of the audio service: transport commands, state queries and
 * change listeners. A failed binder call is logged and the command dropped.
 */
public class MediaController {
    private static final String TAG = "MediaController";

    @NonNull
    private final IMediaController mController;
    private final ConcurrentHashMap<MediaChangeListener, ListenerStub> mListeners = new ConcurrentHashMap<>();

    public MediaController(@NonNull IMediaController controller) {
        mController = controller;
    }

    public void play() {
        try {
            mController.play();
        } catch (RemoteException e) {
            Logger.e(TAG, "play", e);
        }
    }

    public void pause() {
        try {
            mController.pause();
        } catch (RemoteException e) {
            Logger.e(TAG, "pause", e);
        }
    }

    public void previous() {
        try {
            mController.previous();
        } catch (RemoteException e) {
            Logger.e(TAG, "previous", e);
        }
    }

    public void next() {
        try {
            mController.next();
        } catch (RemoteException e) {
            Logger.e(TAG, "next", e);
        }
    }

    public void seekTo(long position) {
        try {
            mController.seekTo(position);
        } catch (RemoteException e) {
            Logger.e(TAG, "seekTo", e);
        }
    }

    /** The playback state, or -1 when the service can't be reached. */
    public int getPlaybackState() {
        try {
            return mController.getPlaybackState();
        } catch (RemoteException e) {
            Logger.e(TAG, "getPlaybackState", e);
            return -1;
        }
    }

    @Nullable
    public MediaMetaData getMediaMetaData() {
        try {
            return mController.getMediaMetaData();
        } catch (RemoteException e) {
            Logger.e(TAG, "getMediaMetaData", e);
            return null;
        }
    }

    /** Registers the listener once; a second registration of the same listener is ignored. */
    public void registerCallback(@NonNull MediaChangeListener listener, @Nullable Handler handler) {
        ListenerStub stub = new ListenerStub(listener, HandlerCompat.orMain(handler));
        if (mListeners.putIfAbsent(listener, stub) != null) {
            return;
        }
        try {
            mController.registerMediaChangeListener(stub);
        } catch (RemoteException e) {
            mListeners.remove(listener);
            Logger.e(TAG, "registerCallback", e);
        }
    }

    public void unregisterCallback(@NonNull MediaChangeListener listener) {
        ListenerStub stub = mListeners.remove(listener);
        if (stub == null) {
            return;
        }
        try {
            mController.unregisterMediaChangeListener(stub);
        } catch (RemoteException e) {
            Logger.e(TAG, "unregisterCallback", e);
        }
    }

    /** Hands the service's media events on to one client listener; video events have no client. */
    private static final class ListenerStub extends IMediaChangeListener.Stub {
        private final MediaChangeListener mListener;
        private final Handler mHandler;

        ListenerStub(MediaChangeListener listener, Handler handler) {
            mListener = listener;
            mHandler = handler;
        }

        @Override
        public void onPlaybackStateChange(int state) {
            mHandler.post(() -> mListener.onPlaybackStateChange(state));
        }

        @Override
        public void onBufferStateChange(int bufferState) {
            mHandler.post(() -> mListener.onBufferStateChange(bufferState));
        }

        @Override
        public void onPositionChange(long timeMs) {
            mHandler.post(() -> mListener.onPositionChange(timeMs));
        }

        @Override
        public void onMediaMetaChange(MediaMetaData metaData) {
            mHandler.post(() -> mListener.onMediaMetaChange(metaData));
        }

        @Override
        public void onCPAppStateChange(int appCode, String message) {
        }

        @Override
        public void onCastModeChange(int mode, int priority) {
        }

        @Override
        public void onCpStateChange(String cpName, int state) {
        }

        @Override
        public void onPlayingAdvertisementChange(int type, String url, int time) {
        }

        @Override
        public void onVideoPlayRateChange(float playRate) {
        }

        @Override
        public void onVideoPlayRateListChange(List<String> playRateList) {
        }

        @Override
        public void onVideoSequelChange(int sequel) {
        }
    }
}
