/*
 * Callbacks that ChannelListenerTransport calls as channel events arrive from the service. The
 * transport always passes the newer types: confirmations as ConfirmInfoV2, created channels as
 * ChannelInfoV2, and received bytes with a PayloadInfo. Every method except onException must be
 * implemented.
 */
package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.PayloadInfo;

public interface ChannelInnerListener {

    String getFeatures();

    void onChannelConfirm(@NonNull String deviceId, @NonNull ServiceName serviceName, int channelId,
                          @NonNull ConfirmInfoV2 confirmInfoV2);

    void onChannelCreated(@NonNull String deviceId, @NonNull ServiceName serviceName,
                          @NonNull ChannelInfoV2 channelInfo);

    void onChannelCreateFailed(String deviceId, @NonNull ServiceName serviceName, int channelId,
                               int errorCode);

    void onChannelRelease(int channelId, int reason);

    void onRequestSocketPort(@NonNull String deviceId, @NonNull ServiceName serviceName, int port);

    void onServerRegisterStatus(@NonNull ServiceName serviceName, int result);

    void onChannelFeatureChanged(@NonNull String deviceId, int channelId,
                                 @NonNull ChannelFeatureInfo channelFeatureInfo);

    void onReceived(int channelId, @NonNull byte[] data, @NonNull PayloadInfo payloadInfo, int flag);

    void onReceivedSharedMemory(int channelId, @NonNull ParcelFileDescriptor pfd,
                                @NonNull PayloadInfo payloadInfo, int flag);

    /**
     * The transport calls this with type 502 when the service binder dies; by default it does
     * nothing.
     */
    default void onException(int type) {

    }
}
