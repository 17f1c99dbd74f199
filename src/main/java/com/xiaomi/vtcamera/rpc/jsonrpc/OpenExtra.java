/*
 * Two flags passed to IRpcCamera.open, with a no-arg constructor for serialisers.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

public class OpenExtra {
    public boolean isSwitchingCamera;
    public boolean isComposing;

    public OpenExtra(boolean isSwitchingCamera, boolean isComposing) {
        this.isSwitchingCamera = isSwitchingCamera;
        this.isComposing = isComposing;
    }

    public OpenExtra() {

    }
}
