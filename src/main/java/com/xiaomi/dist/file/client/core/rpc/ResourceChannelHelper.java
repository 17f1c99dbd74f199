/*
 * Holds at most one channel to a server device, created on first need and shared by later callers
 * until released. It passes no receive listener, so packets on this channel are only logged by
 * ChannelManager.
 */
package com.xiaomi.dist.file.client.core.rpc;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.core.rpc.data.ServerConnectInfo;
import com.xiaomi.dist.utils.Log;

import java.util.Optional;

public class ResourceChannelHelper {
    private static final String TAG = "ResourceChannelHelper";
    private final String mServerDeviceId;
    private final ChannelManager mChannelManager;
    private volatile ServerConnectInfo mServerConnectInfo;

    public ResourceChannelHelper(@NonNull Context context, @NonNull String serverDeviceId) {
        mServerDeviceId = serverDeviceId;
        mChannelManager = new ChannelManager(context);
    }

    /**
     * Double-checked locking on the volatile field holds the lock for the whole blocking create
     * (up to 5000 ms), so concurrent callers wait and then reuse its result; a failed create
     * leaves the field null and the next call retries.
     */
    public Optional<ServerConnectInfo> createChannel(int port) {
        Log.d(TAG, "createChannel");
        if (mServerConnectInfo == null) {
            synchronized (this) {
                if (mServerConnectInfo == null) {
                    mChannelManager.createChannel(mServerDeviceId, port)
                            .ifPresent(serverConnectInfo -> mServerConnectInfo = serverConnectInfo);
                }
            }
        }
        return Optional.ofNullable(mServerConnectInfo);
    }

    public void releaseChannel() {
        Log.d(TAG, "releaseChannel");
        // Takes the same lock as createChannel, so a release cannot run in the middle of a
        // creation.
        synchronized (this) {
            if (mServerConnectInfo == null) {
                return;
            }
            mChannelManager.releaseChannel(mServerConnectInfo.channelId());
            mServerConnectInfo = null;
        }
    }
}
