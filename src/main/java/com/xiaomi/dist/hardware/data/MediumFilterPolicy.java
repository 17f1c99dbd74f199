/*
 * Filter for device lists whose int code is the ordinal: NEAR_ONLY is 0 and NEAR_AND_REMOTE is 1.
 */
package com.xiaomi.dist.hardware.data;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * 设备列表过滤条件: 仅近距离，或近距离和远程设备。
 */
public enum MediumFilterPolicy implements Type {

    NEAR_ONLY,

    NEAR_AND_REMOTE;

    /**
     * Unlike DHType, an unknown code is logged and then rethrown as IllegalArgumentException.
     */
    @NonNull
    public static MediumFilterPolicy valueOf(int type) {
        try {
            return Type.getType(MediumFilterPolicy.values(), type);
        } catch (Exception e) {
            Log.e(TAG, "valueOf error, unknown code=" + type, e);
            throw new IllegalArgumentException("valueOf error, unknown code=" + type, e);
        }
    }

    @Override
    public int getType() {
        return this.ordinal();
    }

    private static final String TAG = "MediumFilterPolicy";
}
