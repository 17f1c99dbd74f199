/*
 * Entry point for channel management. The constructor sets NObject's class loader from the
 * context, then runs native initialize with an executor that runs tasks inline. Listener
 * registration, channel creation by string address or LinkAddress, confirmation and destruction
 * are all native and return int codes.
 */
package com.xiaomi.continuity.channel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.LinkAddress;

import java.util.concurrent.Executor;

class NChannelManager extends NObject {

    /**
     * Runs each task at once on the calling thread, so the caller blocks until it ends; a null
     * task is ignored rather than throwing.
     */
    public static class InitializeExecutor implements Executor {

        @Override
        public void execute(Runnable runnable) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public NChannelManager(Context context, ContinuityConnectionManager connManager) {
        // The class loader is set before initialize, so it is already in place when native
        // initialization runs.
        NObject.setClassLoader(context.getClassLoader());

        initialize(context, connManager, new InitializeExecutor());
    }

    public native int registerChannelListener(
            @NonNull ServiceName serviceName,
            @NonNull ServerChannelOptionsV2 channelOptions,
            @NonNull ChannelListener channelListener,
            @NonNull Executor executor);

    public native int unregisterChannelListener(@NonNull ServiceName serviceName);

    public native int createChannel(
            @NonNull String address,
            @NonNull ServiceName feature,
            @NonNull ClientChannelOptionsV2 channelOptions,
            @NonNull ChannelListener channelListener,
            @NonNull Executor executor);

    public native int createChannel2(
            @NonNull LinkAddress linkAddress,
            @NonNull ServiceName feature,
            @NonNull ClientChannelOptionsV2 channelOptions,
            @NonNull ChannelListener channelListener,
            @NonNull Executor executor);

    public native int confirmChannel(int channelId, int action, @Nullable String message);

    public native int destroyChannel(int channelId);

    private native void initialize(
            Context context, ContinuityConnectionManager connManager, Executor connStatusExecutor);
}
