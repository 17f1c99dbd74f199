/*
 * Converts a HeadsetHost into a CirculateDeviceInfo that carries an id and a melmeza_id property.
 * convertHeadsetHost logs the host and then takes the id from getHeadsetHostId. An AndroidTv host
 * with a non-empty idhash gets the id of a device that CirculateDeviceManager returns for
 * protocols 65536 or 262145 and whose mac matches, or else its idhash; any other host keeps its
 * host id.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.headset.api.HeadsetHost;

import java.util.ArrayList;
import java.util.List;

public class BluetoothUtil {
    private static final String TAG = "BluetoothUtil";


    /**
     * The result carries only an id and a melmeza_id property. melmeza_id holds the host id for
     * device_type "AndroidTv" and an empty string for all other types.
     */
    public static CirculateDeviceInfo convertHeadsetHost(HeadsetHost headsetHost) {
        // Host id, name and device type are logged as they are, while the id, idhash and mac
        // extras pass through Logger.encryptStr first.
        Logger.i(TAG, "convert headset host: id=" + headsetHost.getHostId() +
                ", name=" + headsetHost.getName() +
                ", device type=" + headsetHost.getExtra().getString("device_type") +
                ", id=" + Logger.encryptStr(headsetHost.getExtra().getString("id", "")) +
                ", idHash=" + Logger.encryptStr(headsetHost.getExtra().getString("idhash", "")) +
                ", mac=" + Logger.encryptStr(headsetHost.getExtra().getString("mac", "")));
        CirculateDeviceInfo result = new CirculateDeviceInfo();
        result.id = getHeadsetHostId(headsetHost);
        String melmezaId = TextUtils.equals(headsetHost.getExtra().getString("device_type"), "AndroidTv") ? headsetHost.getHostId() : "";
        result.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                .putString("melmeza_id", melmezaId)
                .build();
        return result;
    }

    private static String getHeadsetHostId(HeadsetHost headsetHost) {
        String deviceType = headsetHost.getExtra().getString("device_type", "");
        String idHash = headsetHost.getExtra().getString("idhash", "");
        if (TextUtils.equals(deviceType, "AndroidTv") && !TextUtils.isEmpty(idHash)) {
            // The id is looked up only among the devices the manager returns for these two
            // protocol values.
            List<Integer> deviceTypeList = new ArrayList<>();
            deviceTypeList.add(65536);
            deviceTypeList.add(262145);
            for (CirculateDeviceInfo deviceInfo : CirculateDeviceManager.getInstance().getDevicesByProtocols(deviceTypeList)) {
                // The first device whose mac property equals the host's mac extra, ignoring case,
                // supplies the id, so AA:BB matches aa:bb.
                if (deviceInfo.deviceProperties.getString("mac", "")
                        .equalsIgnoreCase(headsetHost.getExtra().getString("mac", ""))) {
                    return deviceInfo.id;
                }
            }
            // No returned device matched, so the idhash is used as the id.
            return idHash;
        }
        return headsetHost.getHostId();
    }
}
