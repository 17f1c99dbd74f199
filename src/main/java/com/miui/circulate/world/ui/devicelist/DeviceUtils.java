/*
 * Derives identifiers, names and labels for a CirculateDeviceInfo. A device counts as a group when
 * its properties hold is_group equal to 1. For groups the id comes from the group_id property or
 * from the deviceId of a service with protocol 65536; for other devices it is the device id. Names
 * fall back from the device name to a service id and then to the device id. Type labels come from
 * string resources, and a room name is prefixed for the TV, Sound and ScreenSound types.
 */
package com.miui.circulate.world.ui.devicelist;

import android.content.Context;
import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.R;

public abstract class DeviceUtils {
    public static PersistId createTitle(com.miui.circulate.api.service.CirculateDeviceInfo device) {
        // Groups use the group id for both parts of the title. Other devices pair the group id,
        // which for non-groups is the device id, with the lowercased MAC, falling back to that id
        // when no MAC is set.
        if (isGroupDevice(device)) {
            // 群组设备特殊处理
            String id = getGroupId(device);
            return new PersistId(id, id);
        } else {
            String macAddr = getMacAddress(device);
            String groupId = DeviceUtils.getGroupId(device);
            String macId = TextUtils.isEmpty(macAddr) ? groupId : macAddr;
            return new PersistId(groupId, macId);
        }
    }

    private static String findDeviceId(CirculateDeviceInfo device, EvreVikInfo info) {
        String deviceId = "";
        // The given service info wins only when it has protocol 65536 and a non-empty deviceId.
        if (info != null && info.protocolType == 65536) {
            deviceId = info.deviceId;
        }

        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Otherwise the first service with protocol 65536 decides, without looking further: its
        // deviceId if non-empty, else the device id.
        for (EvreVikInfo item : device.circulateServices) {
            if (item.protocolType == 65536) {
                return item.deviceId != null && !item.deviceId.isEmpty() ? item.deviceId : device.id;
            }
        }

        // Reached when no service has protocol 65536.
        return device.id;
    }

    public static String getDeviceId(CirculateDeviceInfo device) {
        // Only groups go through findDeviceId, and a null id becomes an empty string.
        String id = isGroupDevice(device) ? findDeviceId(device, null) : device.id;
        return id == null ? "" : id;
    }

    public static String getDeviceIdForService(CirculateDeviceInfo device, EvreVikInfo info) {
        String id = isGroupDevice(device) ? findDeviceId(device, info) : device.id;
        return id == null ? "" : id;
    }

    public static String getMacAddress(CirculateDeviceInfo deviceInfo) {
        String macAddress = "";
        ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        if (deviceProperties != null) {
            // Lowercased, so ids built from differently cased reports compare equal. The result is
            // empty when there are no properties or no mac entry.
            macAddress = deviceProperties.getString("mac", "").toLowerCase();
        }
        return macAddress;
    }

    public static String getDeviceName(com.miui.circulate.api.service.CirculateDeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo.devicesName)) {
            // Used only when devicesName is empty: a service of type 524288 with a non-empty
            // serviceId supplies the name, and otherwise the device id does.
            EvreVikInfo wifiService = deviceInfo.find(524288);
            if (wifiService != null && !TextUtils.isEmpty(wifiService.serviceId)) {
                return wifiService.serviceId;
            } else {
                return getDeviceId(deviceInfo);
            }
        } else {
            return deviceInfo.devicesName;
        }
    }

    public static String getGroupId(CirculateDeviceInfo deviceInfo) {
        ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        String groupId = deviceInfo.id;
        // Example: a group whose group_id is g1 gives g1. A group with an empty group_id, and any
        // non-group device, give deviceInfo.id.
        if (isGroupDevice(deviceInfo)) {
            // isGroupDevice has already confirmed that deviceProperties is non-null.
            groupId = deviceProperties.getString("group_id", "");
            if (TextUtils.isEmpty(groupId)) {
                groupId = deviceInfo.id;
            }
        }
        return groupId;
    }

    public static String getDeviceTypeName(Context context, CirculateDeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo.devicesType)) {
            return "";
        }
        String typeName = "";
        // Types not listed, such as AndroidCar or ThirdTV, give an empty string.
        switch (deviceInfo.devicesType) {
            case "TV":
                typeName = formatRoomTitle(context, deviceInfo, R.string.circulate_device_type_name_tv);
                break;
            case "Sound":
                typeName = formatRoomTitle(context, deviceInfo, R.string.circulate_device_type_name_wifi_speaker);
                break;
            case "ScreenSound":
                typeName = formatRoomTitle(context, deviceInfo, R.string.circulate_device_type_name_wifi_speaker_with_screen);
                break;
            case "Windows":
                typeName = context.getResources().getString(R.string.circulate_device_type_name_pc);
                break;
            case "AndroidPhone":
                typeName = context.getResources().getString(R.string.circulate_device_type_name_phone);
                break;
            case "AndroidPad":
                typeName = context.getResources().getString(R.string.circulate_device_type_name_pad);
                break;
        }
        return typeName;
    }

    private static String formatRoomTitle(Context context, CirculateDeviceInfo deviceInfo, int baseStringId) {
        String title = context.getResources().getString(baseStringId);
        String roomName = "";
        ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        if (deviceProperties != null) {
            roomName = deviceProperties.getString("room_name", "");
        }
        // With a room name, the format resource combines the room and the base title. Without one,
        // the base title alone is returned.
        if (!TextUtils.isEmpty(roomName)) {
            title = context.getResources().getString(R.string.circulate_public_device_title_format, roomName, title);
        }
        return title;
    }

    public static boolean isGroupDevice(CirculateDeviceInfo deviceInfo) {
        ExtraBundle deviceProperties = deviceInfo.deviceProperties;
        // Missing properties and a missing is_group key, which defaults to -1, both mean the
        // device is not a group.
        return deviceProperties != null && deviceProperties.getInt("is_group", -1) == 1;
    }

    public static boolean isPhoneLikeType(String deviceType) {
        // Windows and AndroidCar count as both phone-like and speaker-like.
        return TextUtils.equals("AndroidPad", deviceType)
                || TextUtils.equals("Windows", deviceType)
                || TextUtils.equals("AndroidPhone", deviceType)
                || TextUtils.equals("AndroidCar", deviceType);
    }

    public static boolean isSpeakerLikeType(String deviceType) {
        return TextUtils.equals("Sound", deviceType)
                || TextUtils.equals("ScreenSound", deviceType)
                || TextUtils.equals("TV", deviceType)
                || TextUtils.equals("Windows", deviceType)
                || TextUtils.equals("AndroidCar", deviceType);
    }
}
