package com.drariro.kit.session;

import app.drariro.error.DrariRoException;

import java.util.Objects;

/**
 * A joined session. The member-based createChannel overload only unpacks the member and delegates
 * to the id-based one.
 */
public interface DrariRoSession extends SessionHandle {
    /**
     * Get all members in session
     *
     * @return members in session
     * @throws DrariRoException when get session members fail
     */
    SessionMember[] getSessionMembers() throws DrariRoException;

    /**
     * Create session channel
     *
     * @param sessionMember peer session member
     * @param channelName   channel name
     * @throws DrariRoException when create channel fail
     */
    default DrariRoSessionChannel createChannel(SessionMember sessionMember, String channelName) throws DrariRoException {
        // A null sessionMember fails here with NullPointerException, before any channel is made,
        // so it never surfaces as DrariRoException.
        return createChannel(
                Objects.requireNonNull(sessionMember).ndid,
                Objects.requireNonNull(sessionMember).processIdentify,
                channelName
        );
    }

    /**
     * Create session channel
     *
     * @param peerNetworkDeviceId   peer ndid
     * @param peerProcessIdentify   peer process id
     * @param channelName           channel name
     * @throws DrariRoException when create channel fail
     */
    DrariRoSessionChannel createChannel(String peerNetworkDeviceId, String peerProcessIdentify, String channelName) throws DrariRoException;

    /**
     * Leave this session
     *
     * @throws DrariRoException when leave session fail
     */
    void leaveSession() throws DrariRoException;

    /**
     * Set callback for session change
     *
     * @param changeCallback session change callback
     * @throws DrariRoException when subscribe fail
     * @see SessionChangeCallback
     */
    void subscribeSessionChangeCallback(SessionChangeCallback changeCallback) throws DrariRoException;

    /**
     * Clear session change callback
     *
     * @throws DrariRoException when unsubscribe fail
     * @see SessionChangeCallback
     */
    void unsubscribeSessionChangeCallback() throws DrariRoException;

    @Override
    default SessionMember[] getMembers() throws DrariRoException {
        return getSessionMembers();
    }

    @Override
    default void subscribeChanges(SessionChangeCallback callback) throws DrariRoException {
        subscribeSessionChangeCallback(callback);
    }

    @Override
    default void leave() throws DrariRoException {
        leaveSession();
    }
}
