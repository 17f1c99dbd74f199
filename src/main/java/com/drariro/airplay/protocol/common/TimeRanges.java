/*
 * Holds a position and duration pair as floats, both starting at zero; the setters store any value
 * unchecked.
 */
package com.drariro.airplay.protocol.common;

public class TimeRanges {
    private float mPosition = 0;
    private float mDuration = 0;

    public void setPosition(float position) {
        mPosition = position;
    }

    public float getPosition() {
        return mPosition;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    public float getDuration() {
        return mDuration;
    }
}
