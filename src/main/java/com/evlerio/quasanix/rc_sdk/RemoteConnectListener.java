package com.evlerio.quasanix.rc_sdk;

/**
 * RemoteConnectListener wrapper for @see OnQuasanixConnectListener
 */

public interface RemoteConnectListener {
    /**
     * onConnectSuccess
     */
    void onConnectSuccess();

    /**
     * onConnectFail
     *
     * @param errorCode ERROR_CODE @see {@link ErrorCode}
     */
    void onConnectFail(int errorCode);
}
