/*
 * Receives either the id of a lost host or an update that carries an int type and a HeadsetHost.
 */
package com.miui.headset.api;

public interface HeadsetHostCallback {
    void onHeadsetHostLost(String hostId);

    void onHeadsetHostUpdate(int type, HeadsetHost headsetHost);
}
