/*
 * Reads from a FileInputStream's channel into a slice of a byte array, starting at the channel
 * position that the base class's seek and tell control.
 */
package com.xiaomi.dist.file.client.core.samba.utils;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class IsFileChannelBridge extends FileChannelBridgeBase {

    public IsFileChannelBridge(FileInputStream is) {
        super(is.getChannel());
    }

    /**
     * Returns the channel's count, which may be less than byteCount and is -1 at end of file; the
     * position advances by the bytes read.
     */
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        ByteBuffer target = ByteBuffer.wrap(buffer, byteOffset, byteCount);
        Log.d("file_system", "read() called: position=" + channel.position() +
                ", size=" + channel.size() +
                ", requested length=" + byteCount);
        int bytesRead = channel.read(target);
        if (bytesRead >= 0) {
            Log.d("file_system",  "read() succeeded: actually read " + bytesRead + " bytes");
        } else {
            Log.d("file_system",  "read() reached EOF");
        }
        return bytesRead;
    }


}
