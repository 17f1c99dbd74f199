package com.miui.miplay.audio.api;

import com.miui.miplay.audio.data.MediaMetaData;

/**
 * Client side of a media controller's change events, called on the handler given at registration.
 */
public interface MediaChangeListener {
    void onPlaybackStateChange(int playbackState);

    void onBufferStateChange(int bufferState);

    void onPositionChange(long position);

    void onMediaMetaChange(MediaMetaData metaData);
}
