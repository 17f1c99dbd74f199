/*
 * Callbacks for channel events, expressed with Channel and Packet objects. Only the confirm,
 * create-success, create-failed, release and receive callbacks are abstract. The sub-channel,
 * feature, progress and direct-receive callbacks default to doing nothing, and directMode defaults
 * to false, so an implementer overrides only what it needs.
 */
package com.xiaomi.continuity.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;

public interface ChannelListener {

    void onChannelConfirm(final String deviceId, final ServiceName serviceName, final int requestId,
                          final ConfirmInfo confirmInfo);

    /**
     * Converts the V2 confirmation to the older form with toConfirmInfo and calls
     * onChannelConfirm, so an implementer that handles only the old method still receives V2
     * confirmations.
     */
    default void onChannelConfirmV2(final String deviceId, final ServiceName serviceName,
                                    final int requestId, final ConfirmInfoV2 confirmInfo) {
        this.onChannelConfirm(deviceId, serviceName, requestId, confirmInfo.toConfirmInfo());
    }

    void onChannelCreateSuccess(@NonNull final Channel channel);

    void onChannelCreateFailed(@Nullable final String deviceId,
                               @NonNull final ServiceName serviceName, final int requestId,
                               final int reason);

    void onChannelRelease(@NonNull final Channel channel, final int reason);

    void onChannelReceive(@NonNull final Channel channel,
                          @NonNull final Packet packet);

    default void onChannelFeatureChanged(@NonNull final Channel channel,
                                        @NonNull ChannelFeatureInfo channelFeatureInfo) {

    }

    // sub channels
    default void onSubChannelConnect(@NonNull final Channel channel, @NonNull final Channel subChannel,
                                     final int appId) {

    }
    default void onSubChannelRelease(@NonNull final Channel channel, final int appId,
                               final int releaseFrom, final int code) {

    }
    // fail
    default void onSubChannelCreateFail(@NonNull final Channel channel, final int appId,
                                        final int errCode, final int extraCode) {

    }

    default void onChannelTransferProgressUpdate(@NonNull final Channel channel, @NonNull final Packet packet,
                                                 PacketTransferProgress progress) {

    }

    default void onDirectReceive(@NonNull final Channel channel, int packetAppId,
                                 byte[] data, int offset, int length) {

    }

    default boolean directMode() {
        return false;
    }
}
