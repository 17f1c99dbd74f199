/*
 * Turns a version reply from a device into service records for a listener. parsePacket decodes the
 * raw bytes with VersionPacket and returns the JSON text inside it. parseServices reads that text
 * as a JSON array and passes each entry to the listener as a ParcelService. The address, port and
 * listener are fixed when the object is built.
 */
package com.evlerio.quasanix.rc_sdk;

import android.os.Handler;

import com.evlerio.quasanix.common.aidl.ParcelService;
import com.evlerio.quasanix.parse.VersionData;
import com.evlerio.quasanix.parse.VersionPacket;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class DeviceVerify {
    private final String TAG = getClass().getSimpleName();
    private final int DEFAULT_TIMEOUT = 3000;

    private final String deviceIp;
    private final int remotePort;
    private final IDeviceVerifyListener mListener;
    private Handler mHandler;

    /**
     * Returns the JSON text only when VersionPacket.parse returns 2; any other code is logged and
     * gives null.
     */
    private String parsePacket(byte[] data) {
        String textJson = null;

        VersionPacket packet = new VersionPacket();
        int code = packet.parse(data);
        if (code != 2) {
            LogUtils.d(TAG, "invalid code");
            return null;
        }
        VersionData versionData = packet.getVersionData();
        LogUtils.d(TAG,"version:0x" + Integer.toHexString(versionData.getVersion().getVersion()) +
                " response:" + (int) versionData.getRes());

        // A response other than 1 is only logged as a warning, so the text is still returned.
        if (1 != versionData.getRes()) {
            LogUtils.w(TAG,"version not supported");
        }
        textJson = versionData.getTextJson();
        return textJson;
    }

    private void parseServices(String textJson) {
        LogUtils.i(TAG,"service Info " + textJson + "ip:" + deviceIp);
        // Null or empty text returns without calling the listener at all, neither success nor
        // failure.
        if (textJson == null || textJson.length() == 0) {
            return;
        }
        try {
            JSONArray infos = new JSONArray(textJson);
            if (infos.length() > 0) {
                for (int k = 0; k < infos.length(); k++) {
                    // Each array element becomes its own ParcelService and its own onVerifySuccess
                    // call. Every element needs name, type, port, extraText and ip, and port must
                    // parse as an int.
                    ParcelService parcelService = new ParcelService();
                    parcelService.name = infos.getJSONObject(k).getString("name");
                    parcelService.type = infos.getJSONObject(k).getString("type");
                    parcelService.port = infos.getJSONObject(k).getInt("port");
                    parcelService.extraText = infos.getJSONObject(k).getString("extraText");
                    // The single ip string is stored as a one-element array.
                    parcelService.ip = new String[1];
                    parcelService.ip[0] = infos.getJSONObject(k).getString("ip");
                    mListener.onVerifySuccess(parcelService);
                }
            }
        } catch (JSONException e) {
            // A malformed array or a missing key ends the loop here; any entries already reported
            // stay reported, and the error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Only stores the target and listener; no parsing or network work starts here.
     */
    public DeviceVerify(String deviceIp, int remotePort, IDeviceVerifyListener listener) {
        this.deviceIp = deviceIp;
        this.remotePort = remotePort;
        mListener = listener;
    }
}
