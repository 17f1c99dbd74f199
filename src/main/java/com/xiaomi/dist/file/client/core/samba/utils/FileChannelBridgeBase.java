/*
 * Wraps a FileChannel so subclasses share position control and closing; seek sets the position and
 * returns it as read back, and FileChannel allows a position past the end without changing the
 * size.
 */
package com.xiaomi.dist.file.client.core.samba.utils;

import android.util.Log;

import java.io.IOException;
import java.nio.channels.FileChannel;

public abstract class FileChannelBridgeBase {
    protected final FileChannel channel;

    protected FileChannelBridgeBase(FileChannel c) {
        this.channel = c;
    }

    public void close() throws IOException {
        channel.close();
    }

    public long seek(long pos) throws IOException {
        Log.d("file_system"," position " +pos);
        channel.position(pos);
        Log.d("file_system","seek return " + channel.position());
        return channel.position();
    }

    public long tell() throws IOException {
        return this.channel.position();
    }

}
