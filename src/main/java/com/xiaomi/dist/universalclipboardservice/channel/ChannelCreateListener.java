/*
 * Callback pair reporting channel creation: the new Channel, or the medium type, stage and device
 * id of a failure.
 */
package com.xiaomi.dist.universalclipboardservice.channel;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.Channel;

public interface ChannelCreateListener {
    void onChannelCreated(@NonNull Channel channel);
    void onChannelCreateFailed(int logicMediumType, int errorStage,  String deviceId);
}
