package com.drariro.kit;

/**
 * Callback for drariro runtime status.
 */
public interface DrariRoContextCallback {

    /**
     * callback when drariro runtime restarted.
     */
    default void onRuntimeRestarted() {
    }

    /**
     * callback when drariro runtime notify internal error code and msg.
     *
     * @param code error code
     * @param msg  error msg
     */
    default void onError(int code, String msg) {
    }

}
