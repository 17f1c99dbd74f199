/*
 * Declares a byte-stream output whose open, flush and close calls return int results, and whose
 * onStreamRead may throw IOException.
 */
package com.miui.miplay.audio.service.device;

import java.io.IOException;

abstract public interface StreamOutput {
    public int open();
    public int onStreamRead(byte[] data, int offset, int size) throws IOException;
    public boolean isOpen();
    public int flush();
    public int close();
}
