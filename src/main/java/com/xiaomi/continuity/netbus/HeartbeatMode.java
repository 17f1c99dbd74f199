/*
 * Link heartbeat modes whose integer code is the ordinal: Normal is 0 and Low is 1, so reordering
 * the constants changes their codes.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * 链路心跳模式
 */
public enum HeartbeatMode implements Type {
    /**
     * 正常模式
     */
    Normal,
    /**
     * 低功耗模式
     */
    Low;

    @NonNull
    public static HeartbeatMode valueOf(int type) {
        return Type.getType(values(), type);
    }

    @Override
    public int getType() {
        return ordinal();
    }
}
