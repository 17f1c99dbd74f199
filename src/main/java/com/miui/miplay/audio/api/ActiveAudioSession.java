package com.miui.miplay.audio.api;

import androidx.annotation.NonNull;

import com.miui.miplay.audio.ActiveAudioSessionToken;
import com.xiaomi.melmeza.mylibrary.session.data.AppMetaData;

/** Client of one active audio session: the playing app and its media controller. */
public class ActiveAudioSession {
    @NonNull
    private final AppMetaData mAppMetaData;
    @NonNull
    private final MediaController mMediaController;

    public ActiveAudioSession(@NonNull ActiveAudioSessionToken token) {
        mAppMetaData = token.getAppMetaData();
        mMediaController = new MediaController(token.getActiveSessionBinder());
    }

    @NonNull
    public AppMetaData getAppMetaData() {
        return mAppMetaData;
    }

    @NonNull
    public MediaController getMediaController() {
        return mMediaController;
    }
}
