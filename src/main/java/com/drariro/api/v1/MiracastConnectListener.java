/*
 * Receives connection progress and a final result for a device identified by its dev string.
 */
package com.drariro.api.v1;

public interface MiracastConnectListener {
    void onConnectFail(String dev);

    void onConnectSuccess(String dev);

    void onConnecting(String dev);

    void onResult(int code, String list, String pad);
}
