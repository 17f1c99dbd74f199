/*
 * Mutable holder for a device's state code and cast mode. Each setter stores its value and reports
 * whether it changed, and only state 1 records when it was entered.
 */
package com.miui.miplay.audio.device;

public class DeviceState {

    private int state = 2;
    private int castMode = 0;
    /**
     * Long.MAX_VALUE means there is no state-1 timestamp, and it holds whenever the state is not
     * 1.
     */
    private long stateTime = Long.MAX_VALUE;

    public long getStateTime() {
        return stateTime;
    }

    public int getState() {
        return state;
    }

    public int getCastMode() {
        return castMode;
    }

    public boolean setState(int state) {
        boolean changed = this.state != state;
        this.state = state;
        // only state 1 keeps the time it was entered
        if (state == 1) {
            this.stateTime = System.currentTimeMillis();
        } else {
            this.stateTime = Long.MAX_VALUE;
        }
        return changed;
    }

    public boolean setCastMode(int castMode) {
        boolean changed = this.castMode != castMode;
        this.castMode = castMode;
        return changed;
    }

}
