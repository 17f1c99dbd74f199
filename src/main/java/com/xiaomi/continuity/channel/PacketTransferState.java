package com.xiaomi.continuity.channel;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Transfer states of a packet, as read by the progress callbacks: 0 done, 1 in progress, 2 failed,
 * 3 cancelled.
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = { PacketTransferState.SUCCESS, PacketTransferState.IN_PROGRESS,
        PacketTransferState.FAILURE, PacketTransferState.CANCELED })
public @interface PacketTransferState {
    int SUCCESS = 0;
    int IN_PROGRESS = 1;
    int FAILURE = 2;
    int CANCELED = 3;
}
