/*
 * Medium server states whose integer code is the ordinal, so ServerStatusUnknown is 0 and
 * ServerStatusNoMediumAbility is 4. valueOf(int) maps a code back through Type.getType.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * 介质服务器状态
 */
public enum MediumServerStatus implements Type {
    /**
     * 未知状态，占位0
     */
    ServerStatusUnknown,

    /**
     * 服务器已经启动
     */
    ServerStatusStarted,

    /**
     * 服务器已经被关闭，由于系统配置已关闭
     */
    ServerStatusSysConfigTurnedOff,

    /**
     * 服务器没有启动，由于链路资源被占用
     */
    ServerStatusLinkResourceOccupied,

    /**
     * 无可用介质
     */
    ServerStatusNoMediumAbility;

    @NonNull
    public static MediumServerStatus valueOf(int type) {
        return Type.getType(values(), type);
    }

    @Override
    public int getType() {
        return ordinal();
    }
}
