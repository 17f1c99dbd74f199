/*
 * Describes one nearby or connected device, the circulate services it offers and its addresses,
 * and carries it across Android IPC as a Parcelable. Services live in circulateServices and are
 * looked up, tested and removed by protocol type through find, support and remove. Network
 * addresses are kept per interface name in ipMap through addIp and removeIp. Only id, idHash,
 * name, type, ipMap, deviceProperties, the service list, canAlonePlay and alonePlayCapacity are
 * written and read back, in one fixed order. Every other field takes its declared default on the
 * receiving side.
 */
package com.miui.circulate.api.service;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArraySet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import circulate.logutil.CirculateLog;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.device.api.DeviceIcon;
import com.miui.circulate.device.api.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class CirculateDeviceInfo implements Parcelable {
    /**
     * These are key names; of them, MAC, P2P_MAC and LYRA_ID are looked up in deviceProperties by
     * equals and getLyraId.
     */
    public static final String MELMEZA_ID = "melmeza_id";
    public static final String IS_NFC_CIRCULATE = "is_nfc_circulate";
    public static final String SUB_SCREEN_STATUS = "sub_screen_status";
    public static final String LYRA_ID = "lyra_id";
    public static final String DEVICE_SN = "device_sn";
    public static final String SOUND_DEVICE_ID = "sound_device_id";
    public static final String DEVICE_MODEL = "device_model";
    public static final String IS_MIHOME_BATCH_CONTROL = "is_iot_batch_control";
    public static final String ROM_VERSION = "rom_version";
    public static final String MAC = "mac";
    public static final String DEFAULT_MAC = "DEFAULT_MAC";
    public static final String P2P_MAC = "p2p_mac";
    public static final String DEFAULT_P2P_MAC = "DEFAULT_P2P_MAC";
    public static final String IS_GROUP = "is_group";
    public static final String ACCOUNT_ID = "account_id";
    public static final String OPEN = "open";
    public static final String STATISTICS_ID = "statistics_id";
    public static final String BLUETOOTH_MAC = "bluetooth_mac";
    public static final String GROUP_ID = "group_id";
    public static final String ROOM_NAME = "room_name";
    public static final String SPORT_HEALTH_STATE = "sport_health_state";
    public static final String SMARTHOME_DEVICE_TYPE = "smarthome_device_type";
    public static final String IS_SUPPORT_STOP_FIND = "isSupportStopFind";
    public static final String AUDIO_PLAY_STATE = "audio_play_state";
    public static final String MIRROR_STATUS = "mirror_status";

    public static final String TV_IMAGE_NAME = "tv_image_name";
    public static final String TV_IMAGE_URI = "tv_image_uri";
    public static final String TV_SWITCH_ACTION = "tv_switch_action";

    public static final String TV_SYSTEM_STATE = "tv_system_state";
    public static final int TV_SYSTEM_STATE_ON = 0;
    public static final int TV_SYSTEM_STATE_OFF = 1;

    public static final String SPORT_HEALTH_WIDTH = "sport_health_width";
    public static final String SPORT_HEALTH_HEIGHT = "sport_health_height";
    public static final String SPORT_HEALTH_RADIUS = "sport_health_radius";

    public static final int TV_SWITCH_OFF_SCREEN = 0;

    public static final String IS_SUPPORT_SUB_SCREEN = "is_support_sub_screen";

    public static final String TV_APP_ICONS = "tv_app_icons";

    public static final String SPORT_HEALTH_BATTERY = "sport_health_battery";
    public static final String TV_RC_MESSAGE = "tv_rc_message";
    public static final String TV_NOTE_MESSAGE = "tv_note_message";
    public static final String TV_NOTE_SUPPORT = "tv_note_support";
    public static final String TV_PIP_STATE = "tv_PIP_state";
    public static final String TV_PIP_SUPPORT = "tv_PIP_support";
    public static final String TV_LYRA_RC_SUPPORT = "tv_lyra_rc_support";

    public static final String CAR_UI_CONFIG = "car_ui_config";
    // lyra通知风格卡片的状态(0:关闭, 1:大屏, 2:小屏)
    public static final int TV_PIP_STATE_CLOSE = 0;
    public static final int TV_PIP_STATE_FULL_SCREEN = 1;
    public static final int TV_PIP_STATE_SMALL_SCREEN = 2;
    public static final int TV_LYRA_RC_ON = 1;

    // key传输设备的一些信息
    public static final String DEVICE_PIN_TIME = "device_pin_time";
    public static final String DEVICE_PIN_ICON = "device_pin_icon";

    // handoff state
    public static final String HAND_OFF_SWITCH = "hand_off_switch";

    public static final String IS_LYRA = "is_lyra";

    public static final String SUPPORT_ENABLE_MIRROR = "support_enable_mirror";

    private static final String TAG = "CirculateDeviceInfo";

    public static final Creator<CirculateDeviceInfo> CREATOR = new Creator<CirculateDeviceInfo>() {
        // The annotation matches the parcel constructor, which is also limited to API level Q and
        // above.
        @RequiresApi(api = Build.VERSION_CODES.Q)
        @Override
        public CirculateDeviceInfo createFromParcel(Parcel in) {
            return new CirculateDeviceInfo(in);
        }

        @Override
        public CirculateDeviceInfo[] newArray(int size) {
            return new CirculateDeviceInfo[size];
        }
    };

    /**
     * Shown by toString but never parcelled, so a device rebuilt from a parcel has a null order.
     */
    public Integer order;
    public String id;
    public String idHash;
    public String devicesName;
    public String devicesType;
    public DeviceIcon icon;
    public int melmeZaDetailIcon;
    /**
     * Not parcelled, so a device read from a parcel is always "nearby" until something assigns it
     * again.
     */
    public String deviceCategory = "nearby";
    /**
     * Stays null until addIp or readFromParcel runs; both store a ConcurrentHashMap, whose keys
     * and values cannot be null.
     */
    public Map<String, String> ipMap;
    private final Object ipLock = new Object();
    public ExtraBundle deviceProperties;
    /**
     * Starts as a copy-on-write set, so find, remove and toString can iterate while other threads
     * change it. readFromParcel replaces it with a set built from the parcelled list.
     */
    public Set<EvreVikInfo> circulateServices = new CopyOnWriteArraySet<>();
    public int alonePlayCapacity;

    boolean isSupportAudioToPc;

    public boolean supportOpenMelmeZaDetail = false;
    // Compose设备是否在线
    public boolean isComposeDeviceOnline = true;
    public boolean isHideInCirculateWorld;
    public ProtocolType event;

    @Nullable
    public DeviceInfo velvavioDeviceInfo = null;

    public int canAlonePlay;

    // Compose 设备间排列顺序
    public int devicePriority = Integer.MAX_VALUE;

    /**
     * Field initializers run before readFromParcel, which is why the fields that are not parcelled
     * keep their defaults.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    protected CirculateDeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Returns the first service, in set iteration order, whose type
     * CirculateConstants.isSameBaseType matches, or null when none matches or the set is empty.
     * This is a looser test than the exact protocolType equality used by remove.
     */
    public EvreVikInfo find(int protocolType) {
        EvreVikInfo serviceInfo = null;
        if (circulateServices.size() == 0) {
            return null;
        }
        for (EvreVikInfo info : circulateServices) {
            if (CirculateConstants.isSameBaseType(protocolType, info.protocolType)) {
                if (CirculateConstants.isSameBaseType(protocolType, info.protocolType)) {
                    serviceInfo = info;
                    break;
                }
            }
        }
        if (serviceInfo == null) {
            CirculateLog.d(TAG, "find service " + protocolType + " from " + this + " fail");
        } else {
            CirculateLog.i(TAG, "find service " + protocolType + " from " + this + " success");
        }
        return serviceInfo;
    }

    /**
     * A null argument or an empty set counts as success. Otherwise only the argument's
     * protocolType is used, so another entry with that type but a different deviceId or serviceId
     * can be the one removed.
     */
    public boolean remove(EvreVikInfo serviceInfo) {
        if (serviceInfo == null || circulateServices.size() == 0) {
            return true;
        }
        return remove(serviceInfo.protocolType);
    }

    /**
     * Returns true both when the service was removed and when there was nothing to remove. It
     * returns false only if the set's own remove reports that nothing changed.
     */
    public boolean remove(int protocolType) {
        if (circulateServices.size() == 0) {
            return true;
        }
        CirculateLog.d(TAG, "remove service " + protocolType +
                " from device:" + this.toString());
        EvreVikInfo serviceInfo = null;
        // Uses exact equality of types, unlike find. Only the first matching entry is removed,
        // even if several share the type.
        for (EvreVikInfo item : circulateServices) {
            if (item.protocolType == protocolType) {
                serviceInfo = item;
                break;
            }
        }
        if (serviceInfo != null) {
            boolean result = circulateServices.remove(serviceInfo);
            CirculateLog.i(TAG, "remove service " + serviceInfo.protocolType +
                    ", connectState=" + serviceInfo.connectState +
                    ", remove result=" + result +
                    ", current service size=" + circulateServices.size());
            return result;
        }
        return true;
    }

    /**
     * Like find(int), but the service must also belong to deviceId. Entries that are null or have
     * no deviceId are skipped, and a null deviceId argument never matches anything.
     */
    public EvreVikInfo find(int protocolType, String deviceId) {
        EvreVikInfo serviceInfo = null;
        if (circulateServices.size() == 0) {
            return serviceInfo;
        }
        for (EvreVikInfo info : circulateServices) {
            if (info == null || info.deviceId == null) continue;
            if (CirculateConstants.isSameBaseType(protocolType, info.protocolType)) {
                if (info.deviceId.equals(deviceId)) {
                    serviceInfo = info;
                    break;
                }
            }
        }

        if (serviceInfo == null) {
            CirculateLog.d(TAG, "find service " + protocolType + " from " + this + " fail");
        } else {
            CirculateLog.i(TAG, "find service " + protocolType + " from " + this + " success");
        }
        return serviceInfo;
    }

    public CirculateDeviceInfo() {
    }

    /**
     * ifName must not be null, because the concurrent map rejects null keys. A repeated ifName
     * overwrites the earlier address.
     */
    public void addIp(String ifName, String ip) {
        if (ipMap == null) {
            ipMap = new ConcurrentHashMap<>();
        }
        // The map cannot hold null values, so a missing address is stored as an empty string and
        // the interface stays listed.
        if (ip == null) {
            ipMap.put(ifName, "");
        } else {
            ipMap.put(ifName, ip);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Two devices are equal if their ids match, or their MAC values match, or their P2P_MAC values
     * match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CirculateDeviceInfo info = (CirculateDeviceInfo) o;
        try {
            // The fallbacks differ ("0" on one side, "1" on the other), so two devices that both
            // lack a MAC never match on that key. Only an actual shared value counts.
            return id.equals(info.id) || TextUtils.equals(info.deviceProperties.getString(CirculateDeviceInfo.MAC, "0"),
                    deviceProperties.getString(CirculateDeviceInfo.MAC, "1")) || TextUtils.equals(info.deviceProperties.getString(CirculateDeviceInfo.P2P_MAC, "0"),
                    deviceProperties.getString(CirculateDeviceInfo.P2P_MAC, "1"));
        } catch (Exception e) {
            // This path is taken when id, or either side's deviceProperties, is null: the
            // resulting NullPointerException is logged and the devices count as unequal.
            CirculateLog.e(TAG, "equals error devices=" + devicesName, e);
            return false;
        }
    }

    /**
     * deviceProperties must be set, otherwise this throws. A missing key gives an empty string.
     */
    public String getLyraId() {
        return deviceProperties.getString(LYRA_ID, "");
    }

    @Override
    public int hashCode() {
        // Only id feeds the hash.
        return Objects.hash(id);
    }

    /**
     * True only for the two exact type strings "composeTV" and "composeSound". The comparison is
     * case-sensitive and null-safe.
     */
    public boolean isComposeDevice() {
        CirculateLog.d(TAG, "isComposeDevice devicesType=" + devicesType);
        return "composeTV".equals(devicesType) || "composeSound".equals(devicesType);
    }


    /**
     * deviceCategory starts as "nearby", so this is false until something sets it to "velvavio".
     */
    public boolean isVelvavioDevice() {
        return "velvavio".equals(deviceCategory);
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void readFromParcel(Parcel in) {
        id = in.readString();
        idHash = in.readString();
        devicesName = in.readString();
        devicesType = in.readString();
        // A map written as null comes back null here, and it becomes an empty concurrent map
        // instead. That keeps ipMap non-null after a parcel read.
        HashMap hashMap = in.readHashMap(Map.class.getClassLoader());
        if (hashMap == null) {
            ipMap = new ConcurrentHashMap<>();
        } else {
            ipMap = new ConcurrentHashMap<>(hashMap);
        }
        deviceProperties = in.readParcelable(ExtraBundle.class.getClassLoader());
        // Each service is rebuilt through EvreVikInfo.CREATOR. A null list becomes an empty set
        // rather than null.
        List<EvreVikInfo> serviceInfoList = in.createTypedArrayList(EvreVikInfo.CREATOR);
        if (serviceInfoList == null) {
            circulateServices = new ArraySet<>();
        } else {
            circulateServices = SetUtils.newArraySet(serviceInfoList);
        }
        canAlonePlay = in.readInt();
        alonePlayCapacity = in.readInt();
    }

    /**
     * Does nothing while ipMap is still null or when the interface is not present.
     */
    public void removeIp(String ifName) {
        if (ipMap != null) {
            ipMap.remove(ifName);
        }
    }

    public void setSupportAudioToPc(boolean supportAudioToPc) {
        isSupportAudioToPc = supportAudioToPc;
    }

    /**
     * Uses find's base-type matching, so a related protocol type can also count as supported.
     */
    public boolean support(int protocolType) {
        return find(protocolType) != null;
    }

    /**
     * A short log form with the id passed through CirculateLog.sanitize. It leaves out services
     * and addresses.
     */
    public String toSimpleString() {
        return "id=" + CirculateLog.sanitize(id) +
                ", devicesName=" + devicesName +
                ", devicesType=" + devicesType;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id=");
        builder.append(CirculateLog.sanitize(id));
        builder.append(",idHash=");
        builder.append(CirculateLog.sanitize(idHash));
        builder.append(",devicesName=");
        builder.append(devicesName);
        builder.append(",devicesType=");
        builder.append(devicesType);
        builder.append(",order=");
        builder.append(order);
        builder.append(",alonePlayCapacity=");
        builder.append(alonePlayCapacity);
        builder.append(",deviceCategory=");
        builder.append(deviceCategory);
        builder.append(",synergyEvent=");
        builder.append(event);
        builder.append(",canAlonePlay=");
        builder.append(canAlonePlay);

        // With debug enabled each service is printed through its own toString. Otherwise only the
        // count is printed, for example "circulateServices=3".
        if (circulateServices == null || circulateServices.isEmpty()) {
            builder.append(", circulateServices=0");
        } else {
            if (CirculateContext.isDebugEnabled()) {
                builder.append(", circulateServices:");
                for (EvreVikInfo info : circulateServices) {
                    builder.append("{");
                    builder.append(info);
                    builder.append("}");
                }
            } else {
                builder.append(", circulateServices=");
                builder.append(circulateServices.size());
            }
        }

        return builder.toString();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with readFromParcel: four strings, the map, the bundle, the service
        // list, then the two ints.
        parcel.writeString(id);
        parcel.writeString(idHash);
        parcel.writeString(devicesName);
        parcel.writeString(devicesType);
        parcel.writeMap(ipMap);
        parcel.writeParcelable(deviceProperties, i);
        // writeTypedList needs a List, so the set is copied first. Its iteration order becomes the
        // order rebuilt on the reading side.
        parcel.writeTypedList(new ArrayList<>(circulateServices), i);
        parcel.writeInt(canAlonePlay);
        parcel.writeInt(alonePlayCapacity);
    }
}
