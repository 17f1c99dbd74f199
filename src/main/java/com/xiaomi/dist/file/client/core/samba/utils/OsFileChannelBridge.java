/*
 * Writes slices of a byte array to a FileOutputStream's channel, starting at its current position.
 */
package com.xiaomi.dist.file.client.core.samba.utils;

import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class OsFileChannelBridge extends FileChannelBridgeBase {

    public OsFileChannelBridge(FileOutputStream os) {
        super(os.getChannel());
    }

    public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        Log.d("file_system",  "Write start: position = " + channel.position());
        ByteBuffer src = ByteBuffer.wrap(buffer, byteOffset, byteCount);
        // One channel write may take only part of the buffer, so the loop repeats until all
        // byteCount bytes are written.
        while (src.hasRemaining()) {
            channel.write(src);
        }
        Log.d("file_system",  "Write end: position = " + channel.position());
    }
}
