/*
 * Callback with one method that receives a requested version number as an int.
 */
package com.evlerio.quasanix.rc_sdk.udt;

public interface SocialRequestListener {
    void onVersionRequest(int ver);
}
