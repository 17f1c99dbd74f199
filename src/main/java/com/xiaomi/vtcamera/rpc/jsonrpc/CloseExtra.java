/*
 * Single-flag argument object passed to IRpcCamera.close, with a no-arg constructor for
 * serialisers.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

public class CloseExtra {

    public boolean isComposing;

    public CloseExtra(boolean isComposing) {
        this.isComposing = isComposing;
    }

    public CloseExtra() {
    }

}
