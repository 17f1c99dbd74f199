/*
 * Holds volume, duration, position and rate. Each value is guarded by the instance's monitor and
 * logged at verbose level on every read and write.
 */
package com.drariro.server.media.quasanix;

import android.util.Log;

public class QuasanixPlaybackState {

    /**
     * Log tag used for every read and write message.
     */
    private static final String TAG = "b";

    /**
     * All four fields are -1 until a setter assigns them, and reset returns them to -1.
     */
    private int volume = -1;
    private int duration = -1;
    private int position = -1;
    private int rate = -1;

    public QuasanixPlaybackState() {
        reset();
    }

    public int getDuration() {
        synchronized (this) {
            Log.v(TAG, String.format("getDuration: %d", duration));
            return duration;
        }
    }

    public int getPosition() {
        synchronized (this) {
            Log.v(TAG, String.format("getPosition: %d", position));
            return position;
        }
    }

    public int getRate() {
        synchronized (this) {
            Log.v(TAG, String.format("getRate: %d", rate));
            return rate;
        }
    }

    public int getVolume() {
        synchronized (this) {
            Log.v(TAG, String.format("getVolume: %d", volume));
            return volume;
        }
    }

    /**
     * Unlike the DLNA state, reset also clears the volume, and it uses -1 rather than 0. Each
     * setter call logs its own line and re-enters the monitor that is already held.
     */
    public void reset() {
        synchronized (this) {
            setVolume(-1);
            setDuration(-1);
            setPosition(-1);
            setRate(-1);
        }
    }

    public void setVolume(int volume) {
        synchronized (this) {
            Log.v(TAG, String.format("setVolume: %d", volume));
            this.volume = volume;
        }
    }

    public void setDuration(int duration) {
        synchronized (this) {
            Log.v(TAG, String.format("setDuration: %d", duration));
            this.duration = duration;
        }
    }

    public void setPosition(int position) {
        synchronized (this) {
            Log.v(TAG, String.format("setPosition: %d", position));
            this.position = position;
        }
    }

    public void setRate(int rate) {
        synchronized (this) {
            Log.v(TAG, String.format("setRate: %d", rate));
            this.rate = rate;
        }
    }
}
