package com.xiaomi.melmeza.client.miracast.mirror;

/**
 * The logical size and rotation of a display.
 */
public final class DisplayInfo {
    public final Size size;
    public final int rotation;

    public DisplayInfo(Size size, int rotation) {
        this.size = size;
        this.rotation = rotation;
    }
}
