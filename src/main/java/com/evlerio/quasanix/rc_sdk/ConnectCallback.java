/*
 * Callbacks through which RcSdkManager reports connect success, failure codes and authorization
 * results.
 */
package com.evlerio.quasanix.rc_sdk;

public interface ConnectCallback {
    void onConnectSuccess();
    void onConnectFail(int errorCode);
    void onAuthResult(boolean authSucc);

    void onAuthChanged(boolean authSucc);
}
