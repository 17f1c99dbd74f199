/*
 * Receives notice when the remote service connection is made or lost.
 */
package com.miui.circulate.api.protocol.sportshealth;

public interface ServiceConnectionListener {

    void onServiceConnected();
    void onServiceDisconnected();
}
