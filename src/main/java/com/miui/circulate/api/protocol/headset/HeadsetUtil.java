/*
 * Builds CirculateDeviceInfo host entries from HeadsetHost records reported by the headset api.
 * resolveHostId picks the id. AndroidTv hosts with an idhash are matched by mac against known
 * devices of two protocols, falling back to the idhash, while other hosts keep getHostId.
 * convertHeadsetHost sets that id and adds a melmeza_id property.
 */
package com.miui.circulate.api.protocol.headset;

import android.text.TextUtils;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.headset.api.HeadsetHost;

import java.util.ArrayList;
import java.util.Iterator;

import circulate.logutil.CirculateLog;

/**
 * Holds only static helpers.
 */
public abstract class HeadsetUtil {
    /**
     * Builds a host entry that holds only an id, taken from resolveHostId, and a melmeza_id
     * property.
     */
    public static CirculateDeviceInfo convertHeadsetHost(HeadsetHost headsetHost) {
        CirculateLog.logDebug("HeadsetUtil", "convert headset host: id=" + headsetHost.getHostId() + ", name=" + headsetHost.getName() + ", device type=" + headsetHost.getExtra().getString("device_type") + ", id=" + CirculateLog.sanitize(headsetHost.getExtra().getString("id", "")) + ", idHash=" + CirculateLog.sanitize(headsetHost.getExtra().getString("idhash", "")) + ", mac=" + CirculateLog.sanitize(headsetHost.getExtra().getString("mac", "")));
        CirculateDeviceInfo circulateDeviceInfo = new CirculateDeviceInfo();
        circulateDeviceInfo.id = resolveHostId(headsetHost);
        String melmeZaId = "";
        // melmeza_id is the host id only for device_type "AndroidTv" and stays empty otherwise.
        if (TextUtils.equals(headsetHost.getExtra().getString("device_type"), "AndroidTv")) {
            melmeZaId = headsetHost.getHostId();
        }
        // The melmeza_id property is always set, possibly empty, and getTargetHostId treats an
        // empty one like a missing id.
        circulateDeviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder().putString("melmeza_id", melmeZaId).build();
        return circulateDeviceInfo;
    }

    /**
     * Example: an AndroidTv host with idhash "h" and mac "aa:bb" returns the id of a known device
     * whose mac is "AA:BB", or "h" if there is none. A host of any other type, or one with no
     * idhash, returns getHostId.
     */
    public static String resolveHostId(HeadsetHost headsetHost) {
        String deviceType = headsetHost.getExtra().getString("device_type", "");
        String idHash = headsetHost.getExtra().getString("idhash", "");

        if (TextUtils.equals(deviceType, "AndroidTv") && !TextUtils.isEmpty(idHash)) {
            // Only devices of protocols 65536 and 262145 are searched.
            ArrayList protocols = new ArrayList();
            protocols.add(65536);
            protocols.add(262145);
            Iterator it = CirculateDeviceManager.getInstance().getDevicesByProtocols(protocols).iterator();
            while (it.hasNext()) {
                CirculateDeviceInfo circulateDeviceInfo = (CirculateDeviceInfo) it.next();
                // Macs are compared ignoring case. A device lacking a mac reads "DEFAULT_MAC" and
                // a host lacking one reads "", so two missing macs never match. deviceProperties
                // must be non-null.
                if (circulateDeviceInfo.deviceProperties.getString("mac", "DEFAULT_MAC").equalsIgnoreCase(headsetHost.getExtra().getString("mac", ""))) {
                    return circulateDeviceInfo.id;
                }
            }
            // The first match wins; with none, the idhash becomes the id.
            return idHash;
        }
        return headsetHost.getHostId();
    }
}
