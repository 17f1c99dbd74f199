/*
 * Receives kit error codes and runtime-restart notices from KitEnvImpl.
 */
package com.drariro.kit;

public interface KitCallback {

    void onError(int code, String errorMessage);

    void onRuntimeRestarted();
}
