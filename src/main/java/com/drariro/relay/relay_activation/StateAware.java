package com.drariro.relay.relay_activation;

/**
 * Interface representing objects that are notified when a state is entered or left.
 */
public interface StateAware {

    /**
     * Called when entering this state.
     */
    void onEnter();

    /**
     * Called when exiting this state.
     */
    void onExit();
}
