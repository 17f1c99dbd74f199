/*
 * Wraps an ActiveSessionRecord.MediaControllerStub and passes each query and transport command
 * straight to it, returning its results unchanged and keeping no state of its own.
 */
package com.xiaomi.melmeza.mylibrary.session;

import com.xiaomi.melmeza.mylibrary.session.data.MediaMetaData;

public class AudioMediaController {
    /**
     * Set once by the constructor; if it is null, every method throws NullPointerException.
     */
    private ActiveSessionRecord.MediaControllerStub mCallback;

    public AudioMediaController(ActiveSessionRecord.MediaControllerStub callback) {
        this.mCallback = callback;
    }

    /**
     * Nothing is cached, so each call asks the stub again.
     */
    public MediaMetaData getMediaMetaData() {
        return this.mCallback.getMediaMetaData();
    }

    public int getPlaybackState() {
        return this.mCallback.getPlaybackState();
    }

    public long getPosition() {
        return this.mCallback.getPosition();
    }

    public void next() {
        this.mCallback.next();
    }

    public void pause() {
        this.mCallback.pause();
    }

    public void play() {
        this.mCallback.play();
    }

    public void previous() {
        this.mCallback.previous();
    }

    public void seekTo(long duration) {
        this.mCallback.seekTo(duration);
    }
}
