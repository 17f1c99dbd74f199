package com.miui.circulate.api.focus;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Circulate input focus, currently only local input focus is supported, that is, p2p focus,
 * which is the focus between the same application in local or across devices.
 */
public interface CirculateP2pFocus {

    /**
     * Query whether the input focus can be preempted by the current focus object
     *
     * @param tag new focus tag
     * @return Whether the current input focus object can seize the focus
     */
    CompletableFuture<Boolean> isFocusAvailable(String tag) throws ExecutionException, InterruptedException;

    /**
     * Get the input focus holder that currently has input focus
     *
     * @return the tag of the holder with the current input focus
     */
    CompletableFuture<String> getCurrentFocusHolderTag();

    /**
     * When the input focus changes, the onFocusChange callback will be performed,
     * and the tag of the holder of the input focus will be given
     */
    interface FocusStatusListener {
        /**
         * The lockUri, name, status and tag of the lock change are passed through unchanged. The
         * tag identifies the focus holder after the change.
         */
        void onFocusChange(String lockUri, String name, String status, String tag);
    }

    /**
     * Set up listener for focus changes
     *
     * @param listener Listener for input focus change
     */
    void setFocusListener(FocusStatusListener listener);

    /**
     * Remove focus changed listener
     */
    default void cleanFocusListener() {
        // Passing null is how the listener is removed, so implementations of setFocusListener must
        // accept null.
        setFocusListener(null);
    }

    /**
     * Detaches the listener and gives up the underlying focus resources.
     */
    void release();
}
