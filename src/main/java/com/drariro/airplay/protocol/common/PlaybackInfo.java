/*
 * Holds one mutable snapshot of playback state: a rate, four buffering and readiness flags, and
 * three TimeRanges objects. The TimeRanges fields are created once and have no setters, so callers
 * update them in place.
 */
package com.drariro.airplay.protocol.common;

public class PlaybackInfo {
    private TimeRanges mPlaybackTime = new TimeRanges();

    private float mRate = 0.0f;

    /**
     * Together these defaults describe an empty buffer that is still reported as ready and likely
     * to keep up.
     */
    private boolean mReadyToPlay = true;
    private boolean mPlaybackBufferEmpty = true;
    private boolean mPlaybackBufferFull = false;
    private boolean mPlaybackLikelyToKeepUp = true;

    private TimeRanges mLoadedTimeRanges = new TimeRanges();
    private TimeRanges mSeekableTimeRanges = new TimeRanges();

    /**
     * Returns the live object, so position or duration changes made through it show up here.
     */
    public TimeRanges getPlaybackTime() {
        return mPlaybackTime;
    }

    public float getRate() {
        return mRate;
    }

    public void setRate(float value) {
        mRate = value;
    }

    public boolean getReadyToPlay() {
        return mReadyToPlay;
    }

    public void setReadyToPlay(boolean value) {
        mReadyToPlay = value;
    }

    public boolean getPlaybackBufferEmpty() {
        return mPlaybackBufferEmpty;
    }

    public void setPlaybackBufferEmpty(boolean value) {
        mPlaybackBufferEmpty = value;
    }

    public boolean getPlaybackBufferFull() {
        return mPlaybackBufferFull;
    }

    public void setPlaybackBufferFull(boolean value) {
        mPlaybackBufferFull = value;
    }

    public boolean getPlaybackLikelyToKeepUp() {
        return mPlaybackLikelyToKeepUp;
    }

    public void setPlaybackLikelyToKeepUp(boolean value) {
        mPlaybackLikelyToKeepUp = value;
    }

    /**
     * Like the other TimeRanges getters, this hands out the shared field, never a copy.
     */
    public TimeRanges getLoadedTimeRanges() {
        return mLoadedTimeRanges;
    }

    public TimeRanges getSeekableTimeRanges() {
        return mSeekableTimeRanges;
    }
}
