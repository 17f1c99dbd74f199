package com.drariro.kit.session;

/**
 * Callback for session recovery
 */
@SuppressWarnings("unused")
public interface SessionRecoverCallback {
    /**
     * Recover session if need
     *
     * @param sessionUri session uri
     * @return true if need join session
     */
    boolean onRecoverSession(String sessionUri);
}
