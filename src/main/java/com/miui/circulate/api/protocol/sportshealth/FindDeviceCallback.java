/*
 * Callback that receives one integer status from a find-device request.
 */
package com.miui.circulate.api.protocol.sportshealth;

public interface FindDeviceCallback {

    void onResult(int status);

}
