/*
 * Holds the last known duration, position and rate of remote playback; the proxy stores duration
 * and position in seconds. Every read and write locks the instance, so values set by the timer,
 * callback and caller threads are seen across threads.
 */
package com.drariro.client.service.factory.airplay;

public class AirPlayPlayerInfo {
    private float mDuration = 0;
    private float mPosition = 0;
    private float mRate = 0;

    public AirPlayPlayerInfo() {
        resetPlayerInfo();
    }

    /**
     * The setters take the same monitor again, which Java allows because the lock is reentrant, so
     * the three fields are reset together.
     */
    public void resetPlayerInfo() {
        synchronized (this) {
            setDuration(0.f);
            setPosition(0.f);
            setRate(0.f);
        }
    }

    public float getDuration() {
        synchronized (this) {
            return mDuration;
        }
    }

    public void setDuration(float duration) {
        synchronized (this) {
            mDuration = duration;
        }
    }

    public float getPosition() {
        synchronized (this) {
            return mPosition;
        }
    }

    public void setPosition(float position) {
        synchronized (this) {
            mPosition = position;
        }
    }

    public float getRate() {
        synchronized (this) {
            return mRate;
        }
    }

    public void setRate(float rate) {
        synchronized (this) {
            mRate = rate;
        }
    }
}
