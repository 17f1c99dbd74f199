/*
 * Turns the asynchronous transfer progress callback into a future that sendMessage can wait on
 * with a timeout.
 */
package com.xiaomi.dist.data.communicate.lyrasdk;

import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.PacketTransferProgress;
import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.dist.data.util.Log;

import java.util.concurrent.CompletableFuture;

public class MyPacketTransferProgressCallback implements PacketTransferProgressCallback {
    private final String mTag;
    private final int mChannelId;

    private final CompletableFuture<Integer> mFuture;

    public CompletableFuture<Integer> getFuture() {
        return mFuture;
    }

    public MyPacketTransferProgressCallback(String tag, int channelId) {
        mTag = tag;
        mChannelId = channelId;
        mFuture = new CompletableFuture<>();
    }

    @Override
    public void onPacketTransferProgressUpdate(Packet packet, PacketTransferProgress packetTransferProgress) {
        int state = packetTransferProgress.getTransferState();
        Log.d(mTag, "packet transfer state: " + state + ":" + mChannelId);
        // The first reported state completes the future; later updates are still logged but cannot
        // change the value, since complete has no effect on a finished future.
        mFuture.complete(state);
    }
}
