package com.xiaomi.vtcamera.rpc.jsonrpc;

/**
 * Options sent with IRpcCamera.configure: the rotation and mirror mode the peer applies, whether
 * it may skip cropping, rotating and scaling, and the flattened camera parameters.
 */
public class ConfigureExtras {
    public int rotation;
    public int mirrorMode;
    public boolean disableCropRotateScale;
    public String parameters;

    public ConfigureExtras() {
    }
}
