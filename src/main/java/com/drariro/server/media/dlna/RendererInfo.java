/*
 * Stores the duration, position, rate and volume values for a DLNA renderer, all starting at 0.
 * Each accessor locks the instance, so threads that read and write these values see each other's
 * latest writes.
 */
package com.drariro.server.media.dlna;

public class RendererInfo {

    private int mDuration = 0;
    private int mPosition = 0;
    private int mRate = 0;
    private  int mVolume = 0;

    public RendererInfo() {
        resetPlayerInfo();
    }

    /**
     * Sets duration, position and rate back to 0 in one locked block but leaves volume unchanged.
     * The setters enter the same monitor again, which is allowed because monitors are reentrant.
     */
    public void resetPlayerInfo() {
        synchronized(this) {
            setDuration(0);
            setPosition(0);
            setRate(0);
        }
    }

    public int getDuration() {
        synchronized(this) {
            return mDuration;
        }
    }

    public void setDuration(int duration) {
        synchronized(this) {
            mDuration = duration;
        }
    }

    public int getPosition() {
        synchronized(this) {
            return mPosition;
        }
    }

    public void setPosition(int position) {
        synchronized(this) {
            mPosition = position;
        }
    }

    public int getRate() {
        synchronized(this) {
            return mRate;
        }
    }

    public void setRate(int rate) {
        synchronized(this) {
            mRate = rate;
        }
    }

    public int getVolume() {
        synchronized(this) {
            return mVolume;
        }
    }

    public void setVolume(int volume) {
        synchronized(this) {
            mVolume = volume;
        }
    }

}
