package com.drariro.kit.session;

/**
 * Callback that notify session force remove
 */
public interface SessionForceRemoveCallback {
    /**
     * Callback when force removed from session
     *
     * @param reason reason code
     */
    void onForceRemovedFromSession(String sessionUri, int reason);
}
