/*
 * Int codes for device generation (none, full and lite), converted to and from lowercase names
 * through one shared map. fromString scans the map by value, and toString looks it up by key.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public final class DeviceGenerationType {
    /**
     * 未知
     */
    public static final int NONE = 0;
    /**
     * 全量
     */
    public static final int FULL = 1;
    /**
     * 轻量
     */
    public static final int LITE = 2;

    /**
     * The single table both conversions use, so a code added here becomes known to fromString and
     * toString alike.
     */
    private static final Map<Integer, String> mDeviceGenerationTypeDescMap =
            new HashMap<Integer, String>() {{
                put(NONE, "none");
                put(FULL, "full");
                put(LITE, "lite");
            }};

    /**
     * Lowercases the input and scans the map's values one by one. For example, "FULL" becomes
     * "full" and returns 1, while null, an empty string or any unlisted name returns NONE (0).
     */
    public static int fromString(@Nullable String typeString) {
        if (typeString == null) {
            return NONE;
        }

        String s = typeString.toLowerCase();
        for (Map.Entry<Integer, String> entry : mDeviceGenerationTypeDescMap.entrySet()) {
            if (s.equals(entry.getValue())) {
                return entry.getKey();
            }
        }

        return NONE;
    }

    @NonNull
    public static String toString(int type) {
        // The int key is autoboxed for the lookup. A code that is not in the map, such as 5, gives
        // null here and therefore "unknown".
        String desc = mDeviceGenerationTypeDescMap.get(type);
        return desc == null ? "unknown" : desc;
    }

    @IntDef(value = {
            NONE,
            FULL,
            LITE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceGenerationTypes {
    }
}
