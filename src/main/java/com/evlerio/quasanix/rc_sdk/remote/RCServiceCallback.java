/*
 * Declares the events the client thread reports: connection progress, disconnects with a numeric
 * reason, errors, the peer's protocol version and received keys.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import quasanix.service.ProtocolVersion;

import error.ConnectError;

import protocol.packet.SendKeyData;

public interface RCServiceCallback {

    void onConnecting();

    void onDisconnected(int status, int reason, String msg);

    void onError(ConnectError error);

    void onConnected();

    void onVersionReceived(int status, ProtocolVersion version);

    void onKeyReceived(int sendKeyID, byte index, SendKeyData keyData);
}
