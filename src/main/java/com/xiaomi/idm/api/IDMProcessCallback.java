/*
 * Listener for process connection, disconnection and connection-error events.
 */
package com.xiaomi.idm.api;

import com.xiaomi.idm.constant.ResponseCode;

public interface IDMProcessCallback {

    void onProcessConnected();

    void onProcessDisconnected();

    void onProcessConnectionError(ResponseCode.MiConnectCode errCode);
}
