package com.xiaomi.continuity.channel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.LinkAddress;

import java.util.concurrent.Executor;

/**
 * The channel manager's surface: {@link ContinuityChannelManager} and the extended managers that
 * {@link ContinuityChannelManager#getExChannelManager} loads implement it.
 */
public interface IContinuityChannelManager {

    int createChannel(@NonNull String deviceId, @NonNull ServiceName serviceName,
                      @NonNull ClientChannelOptions channelOptions, @NonNull ChannelListener channelListener,
                      @NonNull Executor executor);

    int createChannel(@NonNull LinkAddress address, @NonNull ServiceName serviceName,
                      @NonNull ClientChannelOptions channelOptions, @NonNull ChannelListener channelListener,
                      @NonNull Executor executor);

    int createChannelV2(@NonNull String deviceId, @NonNull ServiceName serviceName,
                        @NonNull ClientChannelOptionsV2 channelOptions, @NonNull ChannelListener channelListener,
                        @NonNull Executor executor);

    int createChannelV2(@NonNull LinkAddress address, @NonNull ServiceName serviceName,
                        @NonNull ClientChannelOptionsV2 channelOptions, @NonNull ChannelListener channelListener,
                        @NonNull Executor executor);

    int registerChannelListener(@NonNull ServiceName serviceName, @NonNull ServerChannelOptions serverOps,
                                @NonNull ChannelListener chListener, @NonNull Executor executor);

    int registerChannelListener(@NonNull ServiceName serviceName, @NonNull ServerChannelOptionsV2 serverOps,
                                @NonNull ChannelListener chListener, @NonNull Executor executor);

    AsyncResult<Integer> chooseBizBestMedium(@NonNull String callerName, @NonNull BusinessProfile businessProfile,
                                             Executor executor);

    int confirmChannel(int channelId, int code);

    int confirmChannelV2(int channelId, int code, @Nullable String codeExt);

    int destroyChannel(int channelId);

    String getApiFeature();

    Bundle getChannelInfoExt(int targetId, int channelType);

    int registerConnectionStateListener(@NonNull ConnectionStateListener listener,
                                        @NonNull ConnectionStateFilter filter, @NonNull Executor executor);

    void registerDeathCallback(@NonNull Runnable onServiceDeath);

    void unbindService();

    int unregisterChannelListener(@NonNull ServiceName serviceName);

    void unregisterConnectionStateListener(@NonNull ConnectionStateListener listener);

    void unregisterDeathCallback(@NonNull Runnable onServiceDeath);
}
