/*
 * Caches the volume, duration, position and rate of a DLNA session. Each value is read and written
 * under the instance's monitor, so poll callbacks and callers on other threads see the latest
 * value.
 */
package com.drariro.server.media.dlna;

public class DlnaPlaybackState {
    private int volume;
    private int duration;
    private int position;
    private int rate;

    /**
     * Fields start at 0 with or without the reset call, and volume stays 0 until it is set.
     */
    public DlnaPlaybackState() {
        reset();
    }

    public int getDuration() {
        synchronized (this) {
            return duration;
        }
    }

    public int getPosition() {
        synchronized (this) {
            return position;
        }
    }

    public int getRate() {
        synchronized (this) {
            return rate;
        }
    }

    public int getVolume() {
        synchronized (this) {
            return volume;
        }
    }

    /**
     * Clears duration, position and rate to 0 but keeps the volume. The setters re-enter the
     * monitor that is already held.
     */
    public void reset() {
        synchronized (this) {
            setDuration(0);
            setPosition(0);
            setRate(0);
        }
    }

    public void setDuration(int duration) {
        synchronized (this) {
            this.duration = duration;
        }
    }

    public void setPosition(int position) {
        synchronized (this) {
            this.position = position;
        }
    }

    public void setRate(int rate) {
        synchronized (this) {
            this.rate = rate;
        }
    }

    public void setVolume(int volume) {
        synchronized (this) {
            this.volume = volume;
        }
    }
}
