/*
 * Stores volume, duration, position and rate values for a QuasaNix player. Each value uses -1
 * until it is set. Every getter and setter locks the instance and writes a verbose log line with
 * the value.
 */
package com.drariro.server.media.quasanix;

import android.util.Log;

public class QuasaNixPlayerInfo {
    private final static String TAG = QuasaNixPlayerInfo.class.getSimpleName();

    /**
     * -1 here, and after resetPlayerInfo, marks a value as not yet known. RendererInfo uses 0 for
     * the same purpose.
     */
    private int mVolume = -1;
    private int mDuration = -1;
    private int mPosition = -1;
    private int mRate = -1;

    public QuasaNixPlayerInfo() {
        resetPlayerInfo();
    }

    /**
     * Unlike RendererInfo.resetPlayerInfo, this also resets volume. Each of the four setter calls
     * logs its own line.
     */
    public void resetPlayerInfo() {
        synchronized(this) {
            setVolume(-1);
            setDuration(-1);
            setPosition(-1);
            setRate(-1);
        }
    }

    /**
     * The value is copied under the lock and logged after the lock is released, so the log call
     * does not hold the monitor. The setters, by contrast, log while they hold the lock.
     */
    public int getVolume() {
        int result = -1;
        synchronized(this) {
            result = mVolume;
        }

        Log.v(TAG, String.format("getVolume: %d", result));

        return result;
    }

    public void setVolume(int volume) {
        synchronized(this) {
            Log.v(TAG, String.format("setVolume: %d", volume));
            mVolume = volume;
        }
    }

    public int getDuration() {
        int result = -1;
        synchronized(this) {
            result = mDuration;
        }

        Log.v(TAG, String.format("getDuration: %d", result));

        return result;
    }

    public void setDuration(int duration) {
        synchronized(this) {
            Log.v(TAG, String.format("setDuration: %d", duration));
            mDuration = duration;
        }
    }

    public int getPosition() {
        int result = -1;
        synchronized(this) {
            result = mPosition;
        }

        Log.v(TAG, String.format("getPosition: %d", result));

        return result;
    }

    public void setPosition(int position) {
        synchronized(this) {
            Log.v(TAG, String.format("setPosition: %d", position));
            mPosition = position;
        }
    }

    public int getRate() {
        int result = -1;
        synchronized(this) {
            result = mRate;
        }

        Log.v(TAG, String.format("getRate: %d", result));

        return result;
    }

    public void setRate(int rate) {
        synchronized(this) {
            Log.v(TAG, String.format("setRate: %d", rate));
            mRate = rate;
        }
    }
}
