/*
 * Tracks the current step of a remote input session as one of six integer states held in an
 * AtomicInteger. It provides checks for each state, and setState validates the range and logs the
 * transition by name.
 */
package com.drariro.inputservice;

import androidx.annotation.NonNull;

import com.drariro.common.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * InputState
 * remote to remote input state manage
 * <p>
 * States: NEW, STARTED, INPUTTING, CANCEL, END, FINISHED
 */
public final class InputState {
    public static final int NEW = 0;
    public static final int STARTED = 1;
    public static final int INPUTTING = 2;
    public static final int CANCEL = 3;
    public static final int END = 4;
    public static final int FINISHED = 5;
    private static final String TAG = "RemoteInputState";
    /**
     * Indexed by state value, so its order must match the constants 0..5.
     */
    private final String[] STATE_NAMES =
            new String[]{"NEW", "STARTED", "INPUTTING", "CANCEL", "END", "FINISHED"};
    private final AtomicInteger ctl = new AtomicInteger(0);

    public InputState() {
    }

    public InputState(int state) {
        ctl.getAndSet(state);
    }

    public int getState() {
        return ctl.get();
    }

    public boolean is(int state) {
        return getState() == state;
    }

    public boolean isCancel() {
        return is(CANCEL);
    }

    public boolean isEnd() {
        return is(END);
    }

    public boolean isFinished() {
        return is(FINISHED);
    }

    public boolean isInputting() {
        return is(INPUTTING);
    }

    public boolean isNew() {
        return is(NEW);
    }

    public boolean isStarted() {
        return is(STARTED);
    }

    public String name() {
        return STATE_NAMES[ctl.get()];
    }

    /**
     * Transitions are not restricted: any value from 0 to 5 may follow any other, so FINISHED back
     * to NEW is accepted. Values outside that range throw IllegalStateException.
     */
    public void setState(int state) {
        if (state < NEW || state > FINISHED) {
            throw new IllegalStateException("illegal state," + state);
        }

        // The old state is read before the write so the log can name both ends of the change.
        int oldState = ctl.get();

        ctl.getAndSet(state);
        Log.d(TAG, "state changed," + STATE_NAMES[oldState] + " -> " + STATE_NAMES[state]);
    }

    @NonNull
    @Override
    public String toString() {
        return "state:" + STATE_NAMES[ctl.get()];
    }
}
