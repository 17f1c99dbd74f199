package com.xiaomi.melmeza.client.miracast.mirror;

/**
 * A display width and height in pixels.
 */
public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
