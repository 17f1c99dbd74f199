package com.xiaomi.vtcamera.utils;

import android.os.Message;

/**
 * One state of a {@link StateMachine}. enter and exit run on the machine's thread when the state
 * becomes or stops being active; processMessage returns true when it handled the message, false
 * to hand it on to the parent state.
 */
public class State {
    public void enter() {
    }

    public void exit() {
    }

    public boolean processMessage(Message msg) {
        return false;
    }

    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('$') + 1);
    }

    @Override
    public String toString() {
        return getName();
    }
}
