/*
 * Turns a MelmeZa audio device into the CirculateDeviceInfo used by the circulate API. It copies
 * the name, address and flags, maps the numeric device type to a type string, and packs the
 * remaining fields into an ExtraBundle. The id comes from getMelmeZaAudioDeviceId. For type-2
 * devices that method looks up a device already known to CirculateDeviceManager with the same mac
 * and reuses its id; any other device keeps its idhash.
 */
package com.miui.circulate.api.protocol.audio.support;

import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.util.EncryptUtil;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;

import java.util.ArrayList;
import java.util.List;

public class AudioUtil {
    private static final String TAG = "AudioUtil";

    /**
     * Builds a CirculateDeviceInfo from a MelmeZa device. Device type codes not listed below map to
     * "unknown".
     */
    public static CirculateDeviceInfo convert(MiPlayDeviceControlCenter melmeZaDevice) {
        // Only name, type and connect state are logged here; the mac values are masked through
        // Logger.encryptStr in the second log below.
        Logger.i(TAG, "convert MPA device name: " + melmeZaDevice.getName()
                + ", device type=" + melmeZaDevice.getDeviceType()
                + ", connectState=" + melmeZaDevice.getDeviceConnectState());
        CirculateDeviceInfo info = new CirculateDeviceInfo();
        // For type 2 this reads CirculateDeviceManager's current device list, so converting the
        // same device at different times can give different ids.
        info.id = getMelmeZaAudioDeviceId(melmeZaDevice);
        info.idHash = melmeZaDevice.getIdhash();
        info.addIp("default", melmeZaDevice.getIp_address());
        info.devicesName = melmeZaDevice.getName();
        info.canAlonePlay = melmeZaDevice.getCanAlonePlayCtrl();
        // Type codes are matched exactly; for example 3 gives "Windows", which also switches the
        // statistics id below from the mac to the serial number.
        switch (melmeZaDevice.getDeviceType()) {
            case 1:
                info.devicesType = "AndroidPhone";
                break;
            case 2:
                info.devicesType = "TV";
                break;
            case 4:
                info.devicesType = "Sound";
                break;
            case 16:
                info.devicesType = "ScreenSound";
                break;
            case 18:
                info.devicesType = "AndroidPad";
                break;
            case 3:
                info.devicesType = "Windows";
                break;
            default:
                info.devicesType = "unknown";
        }

        // Stays empty when the device reports no mac; otherwise it is lowercased once here, and
        // that same value feeds the bundle, the statistics hash and the masked log.
        String mac = "";
        if (!TextUtils.isEmpty(melmeZaDevice.getMac())) {
            mac = melmeZaDevice.getMac().toLowerCase();
        }
        // Windows devices hash their serial number and all others hash the lowercased mac, so a
        // non-Windows device without a mac gets the hash of an empty string.
        String statsId = TextUtils.equals(info.devicesType, "Windows") ?
                EncryptUtil.getMD5String(melmeZaDevice.getSn()) : EncryptUtil.getMD5String(mac);
        info.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                .putString("room_name", melmeZaDevice.getRoomName())
                .putInt("is_group", melmeZaDevice.getIsGroup())
                .putString("group_id", melmeZaDevice.getGroupId())
                .putString("mac", mac)
                .putString("bluetooth_mac", melmeZaDevice.getBluetoothMac())
                .putString("account_id", melmeZaDevice.getAccountId())
                .putString("device_sn", melmeZaDevice.getSn())
                .putString("rom_version", melmeZaDevice.getRomVersion())
                .putString("device_model", melmeZaDevice.getModel())
                .putString("sound_device_id", melmeZaDevice.getDeviceId())
                .putString("statistics_id", statsId)
                .build();
        Logger.i(TAG, "convert MPA device room name: " + melmeZaDevice.getRoomName()
                + ", is group=" + melmeZaDevice.getIsGroup()
                + ", group id=" + melmeZaDevice.getGroupId()
                + ", m=" + Logger.encryptStr(mac)
                + ", bm=" + Logger.encryptStr(melmeZaDevice.getBluetoothMac()));
        return info;
    }

    private static String getMelmeZaAudioDeviceId(MiPlayDeviceControlCenter melmeZaAudioDevice) {
        // Only type 2, which convert maps to "TV", is resolved against other known devices; any
        // other type returns idhash directly.
        if (melmeZaAudioDevice.getDeviceType() != 2) {
            return melmeZaAudioDevice.getIdhash();
        }
        // Restricts the lookup to devices registered under these two protocol codes.
        List<Integer> filters = new ArrayList<>();
        filters.add(65536);
        filters.add(262145);
        List<CirculateDeviceInfo> mdnsDevices = CirculateDeviceManager.getInstance().getDevicesByProtocols(filters);
        for (CirculateDeviceInfo circulateDeviceInfo : mdnsDevices) {
            // Matching ignores case, so the stored mac need not be lowercase. A null mac from the
            // MelmeZa device never matches. The first match wins.
            if (!TextUtils.isEmpty(melmeZaAudioDevice.getMac())
                    && circulateDeviceInfo.deviceProperties.getString("mac", "")
                    .equalsIgnoreCase(melmeZaAudioDevice.getMac())) {
                return circulateDeviceInfo.id;
            }
        }
        // No match, or an empty mac, falls back to the same idhash that other types use.
        return melmeZaAudioDevice.getIdhash();
    }
}
