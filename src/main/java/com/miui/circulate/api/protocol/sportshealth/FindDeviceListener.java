/*
 * Listener for find-device status changes, each reported with a tag and status.
 */
package com.miui.circulate.api.protocol.sportshealth;

public interface FindDeviceListener {
    void onResult(String tag, int status);
}
