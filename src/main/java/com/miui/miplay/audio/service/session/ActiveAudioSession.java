package com.miui.miplay.audio.service.session;

import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.service.session.ActiveAudioSessionManager2.SessionListener;

import java.util.List;

/** The top active media session of this phone: pauses it and passes its playback state on. */
public class ActiveAudioSession extends MediaController.Callback {
    private final MediaController mController;
    private final List<SessionListener> mListeners;

    ActiveAudioSession(@NonNull MediaController controller, @NonNull List<SessionListener> listeners, @NonNull Handler handler) {
        mController = controller;
        mListeners = listeners;
        controller.registerCallback(this, handler);
    }


    public void pause() {
        mController.getTransportControls().pause();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        if (state != null) {
            for (SessionListener listener : mListeners) {
                listener.onTopActivePlaybackStateChange(state.getState());
            }
        }
    }

    void release() {
        mController.unregisterCallback(this);
    }
}
