package com.xiaomi.continuity.channel;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only int definition that restricts annotated transfer-error values to NONE (0) or
 * DISK_FULL (1).
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef(value = { PacketTransferError.NONE, PacketTransferError.DISK_FULL })
public @interface PacketTransferError {
    int NONE = 0;
    /** 接收端磁盘空间不足 */
    int DISK_FULL = 1;
}
