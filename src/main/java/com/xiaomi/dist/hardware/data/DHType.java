/*
 * Kinds of distributed hardware, each identified by its ordinal through getType. valueOf(int) maps
 * a code back with Type.getType and falls back to UNKNOWN for codes outside the range.
 * HardwareInfo parcels the ordinal, so reordering constants changes existing codes.
 */
package com.xiaomi.dist.hardware.data;

import androidx.annotation.NonNull;

import com.xiaomi.dist.utils.Log;

public enum DHType implements Type {
    UNKNOWN,
    ALL,
    CAMERA,
    MIC,
    SPEAKER,
    DISPLAY,
    GPS,
    INPUT,
    HFP,
    A2D,
    HEADSET;

    private static final String TAG = "DHType";

    @NonNull
    public static DHType valueOf(int type) {
        try {
            return Type.getType(DHType.values(), type);
        } catch (Exception e) {
            Log.e(TAG, "valueOf error, unknown type=" + type);
            return UNKNOWN;
        }
    }

    /**
     * Any non-null constant is found in values(), so only a null argument returns true.
     */
    public static boolean isTypeInValid(DHType type) {
        DHType[] dhtypes = DHType.values();
        boolean invalid = true;
        for (DHType dhtype : dhtypes) {
            if (dhtype == type) {
                invalid = false;
                break;
            }
        }
        if (invalid) {
            Log.w(TAG, "invalid type=" + type);
        }
        return invalid;
    }

    @Override
    public int getType() {
        return this.ordinal();
    }
}
