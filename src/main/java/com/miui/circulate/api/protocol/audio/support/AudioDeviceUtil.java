/*
 * Converts audio-side device records into CirculateDeviceInfo entries and maps circulate devices
 * back to the string ids the audio side addresses. toCirculateDeviceInfo takes its id from
 * resolveDeviceId, which lets a type-2 source reuse the id of a matching TV already held by
 * CirculateDeviceManager, and takes its idHash from getDeviceIdOrHash. resolveDeviceIds goes the
 * other way: per device it picks the local id, a car's first carUuid key, or the deviceId of its
 * 65536 protocol info. findDeviceIdForAddress wraps that for one address, and the remaining
 * helpers build metadata lists, join ids for logs and test device kinds.
 */
package com.miui.circulate.api.protocol.audio.support;

import android.text.TextUtils;

import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import app.audio.AudioItem;

import circulate.logutil.CirculateLog;

import com.miui.circulate.api.manager.DeviceManager;

import com.miui.circulate.device.service.tool.DeviceIdUtils;

import session.EncryptUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that turn MelmeZa devices into CirculateDeviceInfo and map circulate devices back
 * to the ids the audio side addresses.
 */
public abstract class AudioDeviceUtil {
    /**
     * Builds a CirculateDeviceInfo from a MelmeZa device. id may be borrowed from an already known
     * TV so both sources share one entry, while idHash is always the device's own id or hash.
     */
    public static CirculateDeviceInfo toCirculateDeviceInfo(MiPlayDeviceControlCenter sourceDevice) {
        String calculatedStatId;
        CirculateDeviceInfo circulateDeviceInfo = new CirculateDeviceInfo();
        int deviceType = sourceDevice.getDeviceType();
        String mac = "";
        circulateDeviceInfo.id = resolveDeviceId(sourceDevice);
        circulateDeviceInfo.idHash = getDeviceIdOrHash(sourceDevice);
        // Only type 5 chooses the IP key from its network interface: "wlan" stores under "wlan",
        // "p2p" under "P2P", and anything else, null included, under "default". Every other type
        // uses "default", so exactly one IP is added per conversion.
        if (deviceType != 5) {
            circulateDeviceInfo.addIp("default", sourceDevice.getIp_address());
        } else {
            String networkIface = sourceDevice.getNetworkIface();
            if (TextUtils.equals("wlan", networkIface)) {
                circulateDeviceInfo.addIp("wlan", sourceDevice.getIp_address());
            } else if (TextUtils.equals("p2p", networkIface)) {
                circulateDeviceInfo.addIp("P2P", sourceDevice.getIp_address());
            } else {
                circulateDeviceInfo.addIp("default", sourceDevice.getIp_address());
            }
        }
        circulateDeviceInfo.devicesName = sourceDevice.getName();
        circulateDeviceInfo.canAlonePlay = sourceDevice.getCanAlonePlayCtrl();
        circulateDeviceInfo.alonePlayCapacity = sourceDevice.getAlonePlayCapacity();
        // Type codes map as 1 AndroidPhone, 2 TV, 3 Windows, 4 Sound, 5 AndroidCar, 16 ScreenSound
        // and 18 AndroidPad, and any other code becomes "unknown". isCarDevice and the Windows
        // choice of statistics id depend on these exact strings.
        if (deviceType != 1) {
            if (deviceType != 2) {
                if (deviceType != 3) {
                    if (deviceType != 4) {
                        if (deviceType != 5) {
                            if (deviceType != 16) {
                                if (deviceType != 18) {
                                    circulateDeviceInfo.devicesType = "unknown";
                                } else {
                                    circulateDeviceInfo.devicesType = "AndroidPad";
                                }
                            } else {
                                circulateDeviceInfo.devicesType = "ScreenSound";
                            }
                        } else {
                            circulateDeviceInfo.devicesType = "AndroidCar";
                        }
                    } else {
                        circulateDeviceInfo.devicesType = "Sound";
                    }
                } else {
                    circulateDeviceInfo.devicesType = "Windows";
                }
            } else {
                circulateDeviceInfo.devicesType = "TV";
            }
        } else {
            circulateDeviceInfo.devicesType = "AndroidPhone";
        }
        // Both MACs are lower-cased. A null or empty value stays "", which keeps the "mac" or
        // "p2p_mac" key out of the bundle below.
        String mac2 = TextUtils.isEmpty(sourceDevice.getMac()) ? "" : sourceDevice.getMac().toLowerCase();
        if (!TextUtils.isEmpty(sourceDevice.getP2pMac())) {
            mac = sourceDevice.getP2pMac().toLowerCase();
        }
        // statistics_id is the md5 of the serial number for Windows devices and of the lower-cased
        // MAC for all others. Sources reporting the same MAC in different case therefore get the
        // same id.
        if (TextUtils.equals(circulateDeviceInfo.devicesType, "Windows")) {
            calculatedStatId = EncryptUtil.md5(sourceDevice.getSn());
        } else {
            calculatedStatId = EncryptUtil.md5(mac2);
        }
        // These properties are copied unconditionally; only the two MAC keys depend on a value
        // being present.
        ExtraBundle.ExtraBundleBuilder extraBundleBuilder = new ExtraBundle.ExtraBundleBuilder().putString("room_name", sourceDevice.getRoomName()).putInt("is_group", sourceDevice.getIsGroup()).putString("group_id", sourceDevice.getGroupId()).putString("bluetooth_mac", sourceDevice.getBluetoothMac()).putString("account_id", sourceDevice.getAccountId()).putString("device_sn", sourceDevice.getSn()).putString("rom_version", sourceDevice.getRomVersion()).putString("device_model", sourceDevice.getModel()).putString("sound_device_id", sourceDevice.getDeviceId()).putString("statistics_id", calculatedStatId);
        if (!TextUtils.equals(mac2, "")) {
            extraBundleBuilder.putString("mac", mac2);
        }
        if (!TextUtils.equals(mac, "")) {
            extraBundleBuilder.putString("p2p_mac", mac);
        }
        circulateDeviceInfo.deviceProperties = extraBundleBuilder.build();
        CirculateLog.logDebug("AudioUtil", "convert MPA device device name: " + sourceDevice.getName() + ", device type=" + sourceDevice.getDeviceType() + ", model=" + sourceDevice.getModel() + ", connectState=" + sourceDevice.getDeviceConnectState() + ", room name: " + sourceDevice.getRoomName() + ", is group=" + sourceDevice.getIsGroup() + ", group id=" + sourceDevice.getGroupId() + ", m=" + CirculateLog.sanitize(mac2) + ", p2pm=" + CirculateLog.sanitize(mac) + ", bm=" + CirculateLog.sanitize(sourceDevice.getBluetoothMac()));
        return circulateDeviceInfo;
    }

    /**
     * Maps AudioItem entries to MediaMetaData in input order and skips items whose audio id is
     * null or empty. For example, three items where the second has no id give a two-element list.
     * audios must be non-null; an empty list gives an empty result.
     */
    public static List buildMediaMetaList(List audios) {
        List mediaMetaDataList = new ArrayList();
        Iterator iterator = audios.iterator();
        while (iterator.hasNext()) {
            AudioItem audioItem = (AudioItem) iterator.next();
            if (!TextUtils.isEmpty(audioItem.getAudioId())) {
                MediaMetaData mediaMetaData = new MediaMetaData.Builder().setAlbum(audioItem.getAlbum()).setAudioId(audioItem.getAudioId()).setArtist(audioItem.getArtist()).setDuration(audioItem.getDuration()).setTitle(audioItem.getTitle()).build();
                mediaMetaDataList.add(mediaMetaData);
            }
        }
        return mediaMetaDataList;
    }

    public static int getProtocolVersion() {
        return 1;
    }

    /**
     * Concatenates ids with no separator, so ids "a1" and "b2" become "a1b2" before sanitizing;
     * the result is meant for logs, not for parsing. A null list returns the literal "null".
     */
    public static String joinDeviceIds(List devices) {
        if (devices == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        Iterator iterator = devices.iterator();
        while (iterator.hasNext()) {
            builder.append(((CirculateDeviceInfo) iterator.next()).id);
        }
        return CirculateLog.sanitize(builder.toString());
    }

    /**
     * Walks every key and keeps the last one that is a String, skipping keys of other types.
     * Returns null when there are none. "Last" follows the map's iteration order, which for a
     * HashMap is not insertion order.
     */
    public static String getLastStringKey(Map map) {
        String lastStringKey = null;
        Iterator it = map.keySet().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof String) {
                lastStringKey = (String) next;
            }
        }
        return lastStringKey;
    }

    /**
     * Returns one id per device that resolves, in argument order. Null entries and devices with
     * nothing to offer are skipped, so the array can be shorter than the input or empty. A null or
     * zero-length argument returns null rather than an empty array.
     */
    public static String[] resolveDeviceIds(CirculateDeviceInfo... devices) {
        if (devices == null || devices.length == 0) {
            return null;
        }
        ArrayList deviceList = new ArrayList();
        for (CirculateDeviceInfo circulateDeviceInfo : devices) {
            if (circulateDeviceInfo != null) {
                // The local check runs first, so a local device is addressed by its own id even if
                // it is also labelled as a car.
                if (isLocalDevice(circulateDeviceInfo)) {
                    CirculateLog.logDebug("AudioUtil", "add local device");
                    deviceList.add(circulateDeviceInfo.id);
                } else if (isCarDevice(circulateDeviceInfo)) {
                    // For a car, the first key of carUuid in that map's iteration order is used. A
                    // missing info or an empty map adds nothing for this device.
                    EvreVikInfo audioInfo = circulateDeviceInfo.find(65536);
                    if (audioInfo != null && !audioInfo.carUuid.isEmpty()) {
                        Iterator it = audioInfo.carUuid.keySet().iterator();
                        if (it.hasNext()) {
                            String next = (String) it.next();
                            deviceList.add(next);
                            CirculateLog.logDebug("AudioUtil", "getDeviceId size:" + audioInfo.carUuid.size() + ", melmezaId:" + CirculateLog.sanitize(next));
                        }
                    }
                } else {
                    // Any other device is addressed by the deviceId of its 65536 protocol info;
                    // without that info the device is skipped.
                    EvreVikInfo audioInfo = circulateDeviceInfo.find(65536);
                    if (audioInfo != null) {
                        deviceList.add(audioInfo.deviceId);
                    }
                }
            }
        }
        String[] deviceIds = new String[deviceList.size()];
        deviceList.toArray(deviceIds);
        return deviceIds;
    }

    /**
     * Sources of any type other than 2 keep their own id. For type 2, the candidates are the
     * devices CirculateDeviceManager holds under the three listed protocols. The loop below
     * returns the id of the first matching TV.
     */
    private static String resolveDeviceId(MiPlayDeviceControlCenter sourceDevice) {
        if (sourceDevice.getDeviceType() != 2) {
            return getDeviceIdOrHash(sourceDevice);
        }
        List protocolList = new ArrayList();
        protocolList.add(65536);
        protocolList.add(262145);
        protocolList.add(327682);
        List audioDevices = CirculateDeviceManager.getInstance().getDevicesByProtocols(protocolList);
        if (sourceDevice.getDeviceType() == 2) {
            Iterator iterator = audioDevices.iterator();
            while (iterator.hasNext()) {
                CirculateDeviceInfo targetDevice = (CirculateDeviceInfo) iterator.next();
                // The first "TV" entry that matches wins, and its id is reused. A match can come
                // from the id (directly or via DeviceIdUtils.isRelated in either direction), or
                // case-insensitively from MAC, P2P MAC or default IP.
                if (TextUtils.equals(targetDevice.devicesType, "TV") && (TextUtils.equals(sourceDevice.getLyraDeviceId(), targetDevice.id) || DeviceIdUtils.isRelated(sourceDevice.getLyraDeviceId(), targetDevice.id) || DeviceIdUtils.isRelated(targetDevice.id, sourceDevice.getLyraDeviceId()) || (!TextUtils.isEmpty(sourceDevice.getMac()) && targetDevice.deviceProperties.getString("mac", "DEFAULT_MAC").equalsIgnoreCase(sourceDevice.getMac())) || targetDevice.deviceProperties.getString("p2p_mac", "DEFAULT_P2P_MAC").equalsIgnoreCase(sourceDevice.getP2pMac()) || (targetDevice.ipMap != null && targetDevice.ipMap.get("default").equalsIgnoreCase(sourceDevice.getIp_address())))) {
                    CirculateLog.logDebug("AudioUtil", "audio match tv same device:" + sourceDevice.getName() + ", " + sourceDevice.getDeviceType() + ", " + CirculateLog.sanitize(sourceDevice.getMac()) + ", " + CirculateLog.sanitize(sourceDevice.getP2pMac()) + ", " + CirculateLog.sanitize(sourceDevice.getIp_address()));
                    CirculateLog.logDebug("AudioUtil", "audio match tv same device:" + targetDevice);
                    return targetDevice.id;
                }
            }
        } else {
            Iterator iterator2 = audioDevices.iterator();
            while (iterator2.hasNext()) {
                CirculateDeviceInfo targetDevice2 = (CirculateDeviceInfo) iterator2.next();
                if (targetDevice2.deviceProperties.getString("mac", "DEFAULT_MAC").equalsIgnoreCase(sourceDevice.getMac()) || targetDevice2.deviceProperties.getString("p2p_mac", "DEFAULT_P2P_MAC").equalsIgnoreCase(sourceDevice.getP2pMac())) {
                    CirculateLog.logDebug("AudioUtil", "audio match tv same device:" + sourceDevice.getName() + ", " + sourceDevice.getDeviceType() + ", " + CirculateLog.sanitize(sourceDevice.getMac()) + ", " + CirculateLog.sanitize(sourceDevice.getP2pMac()) + ", " + CirculateLog.sanitize(sourceDevice.getIp_address()));
                    CirculateLog.logDebug("AudioUtil", "audio match same device:" + targetDevice2);
                    return targetDevice2.id;
                }
            }
        }
        // Reached when no held TV matches, so the source keeps its own id or hash.
        return getDeviceIdOrHash(sourceDevice);
    }

    /**
     * Prefers getLyraDeviceId and falls back to getIdhash only when that id is null; an empty id
     * is returned as it is.
     */
    private static String getDeviceIdOrHash(MiPlayDeviceControlCenter sourceDevice) {
        return sourceDevice.getLyraDeviceId() == null ? sourceDevice.getIdhash() : sourceDevice.getLyraDeviceId();
    }

    /**
     * Looks up the held device by address and returns its first resolved audio id. Returns null
     * when the address is unknown or the device resolves to no id.
     */
    public static String findDeviceIdForAddress(String address) {
        CirculateDeviceInfo info = CirculateDeviceManager.getInstance().getDevice(address);
        if (info == null || resolveDeviceIds(info).length <= 0) {
            return null;
        }
        return resolveDeviceIds(info)[0];
    }

    /**
     * The literal "local_device_id", in any letter case, returns DeviceManager's local device.
     * Otherwise it returns the first device held under that id, and null only when the lookup
     * itself returns null.
     */
    public static CirculateDeviceInfo getNotifyDevice(String deviceId) {
        CirculateLog.logDebug("AudioUtil", "getNotifyDevice deviceId=" + CirculateLog.sanitize(deviceId));
        if ("local_device_id".equalsIgnoreCase(deviceId)) {
            return ((DeviceManager) CirculateContext.getInstance().getManager("DeviceManager")).getLocalDevice();
        }
        List devices = CirculateDeviceManager.getInstance().getDevicesById(deviceId);
        if (devices != null) {
            return (CirculateDeviceInfo) devices.get(0);
        }
        return null;
    }

    /**
     * Matches only the exact "AndroidCar" label that toCirculateDeviceInfo sets for type 5.
     */
    public static boolean isCarDevice(CirculateDeviceInfo device) {
        return TextUtils.equals("AndroidCar", device.devicesType);
    }

    /**
     * Returns false when no DeviceManager is registered in CirculateContext, so the device is then
     * treated as not local.
     */
    public static boolean isLocalDevice(CirculateDeviceInfo info) {
        DeviceManager deviceManager = (DeviceManager) CirculateContext.getInstance().getManager("DeviceManager");
        if (deviceManager != null) {
            return deviceManager.isLocalDevice(info);
        }
        return false;
    }

    /**
     * True for a type-5 source on the p2p interface; the boxed result is never null.
     */
    public static Boolean isP2pCar(MiPlayDeviceControlCenter device) {
        return device.getDeviceType() == 5 && TextUtils.equals("p2p", device.getNetworkIface());
    }

    public static Boolean isWlanCar(MiPlayDeviceControlCenter device) {
        return device.getDeviceType() == 5 && TextUtils.equals("wlan", device.getNetworkIface());
    }
}
