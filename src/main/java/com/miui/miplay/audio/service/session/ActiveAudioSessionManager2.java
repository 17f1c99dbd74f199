package com.miui.miplay.audio.service.session;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.List;

/** Follows the phone's active media sessions and keeps the top one as an ActiveAudioSession. */
public class ActiveAudioSessionManager2 implements MediaSessionManager.OnActiveSessionsChangedListener {
    public interface SessionListener {
        void onTopActivePlaybackStateChange(int state);
    }

    private final MediaSessionManager mSessionManager;
    private final List<SessionListener> mListeners;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ActiveAudioSession mTopSession;

    public ActiveAudioSessionManager2(@NonNull Context context, @NonNull List<SessionListener> listeners) {
        mListeners = listeners;
        mSessionManager = context.getSystemService(MediaSessionManager.class);
        mSessionManager.addOnActiveSessionsChangedListener(this, null, mHandler);
        onActiveSessionsChanged(mSessionManager.getActiveSessions(null));
    }

    public synchronized ActiveAudioSession getTopSession() {
        return mTopSession;
    }

    @Override
    public synchronized void onActiveSessionsChanged(List<MediaController> controllers) {
        if (mTopSession != null) {
            mTopSession.release();
        }
        mTopSession = controllers == null || controllers.isEmpty() ? null
                : new ActiveAudioSession(controllers.get(0), mListeners, mHandler);
    }

    public synchronized void release() {
        mSessionManager.removeOnActiveSessionsChangedListener(this);
        if (mTopSession != null) {
            mTopSession.release();
            mTopSession = null;
        }
    }
}
