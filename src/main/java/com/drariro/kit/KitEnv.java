package com.drariro.kit;

/**
 * A KitEnv is used between kit and core.
 */
public interface KitEnv {
    /**
     * This method is used to inform the app that the session being used has lost its physical connection
     * and might be recoverable.
     *
     * @param uri The URI of the session that needs to be recovered.
     * @return 0 if recover session start succ, otherwise an error code from DrariRoCodes
     */
    int onRecoverSession(String uri);

    /**
     * This method is used to inform the app that it has been removed from the current session.
     * Regardless of the reason, the app should unregister any necessary services.
     *
     * @param uri The URI of the session that the app was removed from.
     * @param reason The cause of the removal.
     */
    void onForceRemovedFromSession(String uri, int reason);

    /**
     * This method is used to inform the app that the DrariRo runtime has been restarted.
     * The app should reinitialize any necessary services as needed.
     */
    void onRuntimeRestarted();

    /**
     * Called when an error occurs and there is no direct method to inform the app.
     *
     * @param code DrariRoCodes for error code
     * @param msg error message
     */
    void onError(int code, String msg);

}
