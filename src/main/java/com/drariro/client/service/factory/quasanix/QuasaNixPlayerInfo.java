/*
 * Holds volume, duration, position and rate as ints, each read and write guarded by the object's
 * monitor and logged at verbose level; -1 is the unset value, which resetPlayerInfo restores. Each
 * accessor locks on its own, so reading several values as one consistent set needs the caller to
 * hold the object's lock around the reads.
 */
package com.drariro.client.service.factory.quasanix;

import android.util.Log;

public class QuasaNixPlayerInfo {
    private static final String TAG = QuasaNixPlayerInfo.class.getSimpleName();

    public QuasaNixPlayerInfo() {
        resetPlayerInfo();
    }

    /**
     * Holding the lock across all four setters keeps other synchronized accessors from running in
     * the middle of the reset; the nested locking in each setter is reentrant.
     */
    public void resetPlayerInfo() {
        synchronized (this) {
            setVolume(-1);
            setDuration(-1);
            setPosition(-1);
            setRate(-1);
        }
    }

    public int getVolume() {
        synchronized (this) {
            Log.v(TAG, String.format("getVolume: %d", mVolume));
            return mVolume;
        }
    }

    public void setVolume(int volume) {
        synchronized (this) {
            Log.v(TAG, String.format("setVolume: %d", volume));
            mVolume = volume;
        }
    }

    public int getDuration() {
        synchronized (this) {
            Log.v(TAG, String.format("getDuration: %d", mDuration));
            return mDuration;
        }
    }

    public void setDuration(int duration) {
        synchronized (this) {
            Log.v(TAG, String.format("setDuration: %d", duration));
            mDuration = duration;
        }
    }

    public int getPosition() {
        synchronized (this) {
            Log.v(TAG, String.format("getPosition: %d", mPosition));
            return mPosition;
        }
    }

    public void setPosition(int position) {
        synchronized (this) {
            Log.v(TAG, String.format("setPosition: %d", position));
            mPosition = position;
        }
    }

    public int getRate() {
        synchronized (this) {
            Log.v(TAG, String.format("getRate: %d", mRate));
            return mRate;
        }
    }

    public void setRate(int rate) {
        synchronized (this) {
            Log.v(TAG, String.format("setRate: %d", rate));
            mRate = rate;
        }
    }

    /**
     * Field initializers run before the constructor body, so the constructor's reset writes these
     * same -1 values again.
     */
    private int mVolume = -1;
    private int mDuration = -1;
    private int mPosition = -1;
    private int mRate = -1;
}
