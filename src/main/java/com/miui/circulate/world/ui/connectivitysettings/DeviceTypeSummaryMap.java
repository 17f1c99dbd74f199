/*
 * Maps device types to Pair values through the nested Builder and looks one up for a preference
 * key and a device. For the share-unlock key, type 12 or 11 devices whose is_support_unlock_types
 * property has bit 0x40 set are looked up under 1200 or 1100 instead.
 */
package com.miui.circulate.world.ui.connectivitysettings;

import android.util.Pair;

import app.devicesettings.DeviceInfo2;

import java.util.HashMap;
import java.util.Map;

public class DeviceTypeSummaryMap {
    /**
     * Raw map from boxed int type to Pair; a second put for the same type replaces the first.
     */
    Map summaries = new HashMap();

    public void put(int type, Pair summary) {
        summaries.put(type, summary);
    }

    public Pair getSummary(String preKey, DeviceInfo2 deviceInfo) {
        int deviceType = deviceInfo.getDeviceType();

        try {
            // Types 12 and 11 reporting flag 0x40 in their unlock types use the 1200 / 1100 entries
            if (preKey.equals(ConnectivityHelper.stripTextPrefix("text_pref_key_share_unlock")) && (
                    deviceType == 12
                            || deviceType == 11)) {
                String str = deviceInfo.getDeviceProperty("is_support_unlock_types");
                // A missing property keeps the plain type, and a non-numeric one throws
                // NumberFormatException, which the catch swallows, so the plain type is used.
                // Example: type 12 with "64" gives 64 & 0x40 != 0, so 1200.
                if (str != null && (Integer.parseInt(str) & 0x40) != 0) {
                    deviceType = deviceType == 12
                            ? 1200
                            : 1100;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no entry exists for the resolved type.
        return (Pair) summaries.get(deviceType);
    }

    public static class Builder {
        private final DeviceTypeSummaryMap map = new DeviceTypeSummaryMap();

        public Builder add(int deviceType, Pair summary) {
            map.put(deviceType, summary);
            return this;
        }

        public DeviceTypeSummaryMap build() {
            return map;
        }
    }
}
