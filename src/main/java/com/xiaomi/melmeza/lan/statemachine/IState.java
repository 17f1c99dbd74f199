package com.xiaomi.melmeza.lan.statemachine;

import android.os.Message;

/**
 * Defines recognized states used by the StateMachine.
 */
public interface IState {
    /**
     * Returned value to indicate that the message was processed and that processing should stop.
     */
    boolean HANDLED = true;

    /**
     * Returned value to indicate that the message was NOT processed and that processing should
     * continue.
     */
    boolean NOT_HANDLED = false;

    /**
     * Get the name of the State.
     *
     * @return The name of the state.
     */
    String getName();


    /**
     * This is called on state entry.
     */
    void enter();


    /**
     * This provides an opportunity to handle messages in the State.
     *
     * @param msg The message.
     * @return {@code HANDLED} to stop processing of the message, {@code NOT_HANDLED} to allow
     * processing to continue.
     */
    boolean processMessage(Message msg);

    /**
     * This is called on state exit.
     */
    void exit();
}
