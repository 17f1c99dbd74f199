/*
 * Derives lowercase identifiers from device info and handles audio groups differently from single
 * devices. Each id method first asks isAudioGroup. A group takes its id from a "group_id" property
 * or from a service with protocol type 65536. A single device uses its own id and, for
 * persistence, its mac.
 */
package com.miui.circulate.world.ui.devicelist;

import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

public class DeviceIdHelper {

    /**
     * Example: a single device with id "AB01" and no mac yields PersistId("ab01", "ab01"). A group
     * puts its persist device id in both slots and never reads its mac.
     */
    public static PersistId generatePersistId(CirculateDeviceInfo deviceInfo) {
        if (isAudioGroup(deviceInfo)) {
            String persistDeviceId = getPersistDeviceId(deviceInfo);
            return new PersistId(persistDeviceId, persistDeviceId);
        }
        String persistMac = getDeviceMac(deviceInfo);
        String persistDeviceId = getPersistDeviceId(deviceInfo);
        if (TextUtils.isEmpty(persistMac)) {
            persistMac = persistDeviceId;
        }
        return new PersistId(persistDeviceId, persistMac);
    }

    /**
     * Falls back to deviceInfo.id when a group has no "group_id". deviceInfo.id must be non-null
     * here, because it is lowercased without a null check.
     */
    public static String getPersistDeviceId(CirculateDeviceInfo deviceInfo) {
        final ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        String deviceId;
        if (isAudioGroup(deviceInfo)) {
            deviceId = deviceProperties.getString("group_id", "");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = deviceInfo.id;
            }
        } else {
            deviceId = deviceInfo.id;
        }
        return deviceId.toLowerCase();
    }

    /**
     * With no properties the mac is "", and generatePersistId then uses the device id in its
     * place.
     */
    public static String getDeviceMac(CirculateDeviceInfo deviceInfo) {
        final ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        String mac;
        if (deviceProperties != null) {
            mac = deviceProperties.getString("mac", "");
        } else {
            mac = "";
        }
        return mac.toLowerCase();
    }


    public static String getDeviceId(CirculateDeviceInfo deviceInfo) {
        String clientDeviceId = "";
        if (isAudioGroup(deviceInfo)) {
            clientDeviceId = getAudioGroupId(deviceInfo, null);
        } else {
            clientDeviceId = deviceInfo.id;
        }
        // A null id from either branch becomes "", so the result is always a non-null lowercase
        // string.
        return (clientDeviceId == null ? "" : clientDeviceId).toLowerCase();
    }

    public static String getDeviceId(CirculateDeviceInfo deviceInfo, EvreVikInfo serviceInfo) {
        String clientDeviceId = "";
        if (isAudioGroup(deviceInfo)) {
            clientDeviceId = getAudioGroupId(deviceInfo, serviceInfo);
        } else {
            clientDeviceId = deviceInfo.id;
        }
        return (clientDeviceId == null ? "" : clientDeviceId).toLowerCase();
    }


    // 65536: MelmeZa audio protocol type
    private static String getAudioGroupId(CirculateDeviceInfo deviceInfo, EvreVikInfo defServiceInfo) {
        // Lookup order is: the given service, if its protocol type is 65536 and its deviceId is
        // non-empty; then the first such service in circulateServices; then deviceInfo.id. The
        // scan stops at the first match even when that match has an empty deviceId, and returns
        // deviceInfo.id without looking further.
        String clientDeviceId = "";
        if (defServiceInfo != null && defServiceInfo.protocolType == 65536
                && !TextUtils.isEmpty(defServiceInfo.deviceId)) {
            clientDeviceId = defServiceInfo.deviceId;
        }
        if (!TextUtils.isEmpty(clientDeviceId)) {
            return clientDeviceId;
        }

        for (EvreVikInfo service : deviceInfo.circulateServices) {
            if (service.protocolType == 65536) {
                if (service.deviceId == null || service.deviceId.isEmpty()) {
                    return deviceInfo.id;
                }
                return service.deviceId;

            }
        }
        return deviceInfo.id;
    }

    /**
     * Runs the same scan as the group lookup, but with no preferred service and no group check. A
     * null device gives "". Unlike getDeviceId, this result is not lowercased.
     */
    public static String getMelmeZaAudioProtocolId(CirculateDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return "";
        }
        for (EvreVikInfo service : deviceInfo.circulateServices) {
            if (service.protocolType == 65536) {
                if (service.deviceId == null || service.deviceId.isEmpty()) {
                    return deviceInfo.id;
                }
                return service.deviceId;
            }
        }
        return deviceInfo.id;
    }

    /**
     * True only when properties exist and "is_group" reads 1. The -1 default passed in can never
     * equal 1.
     */
    public static boolean isAudioGroup(CirculateDeviceInfo deviceInfo) {
        final ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        return deviceProperties != null
                && deviceProperties.getInt("is_group", -1) == 1;
    }

    /**
     * Exact, case-sensitive match on three type names; a null type matches none of them.
     */
    public static boolean isPersonalDeviceType(String deviceType) {
        return TextUtils.equals("AndroidPad", deviceType) || TextUtils.equals("Windows",
                deviceType) || TextUtils.equals("AndroidPhone", deviceType);
    }


}
