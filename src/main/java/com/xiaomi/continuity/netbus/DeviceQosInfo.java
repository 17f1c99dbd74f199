/*
 * Holds a device id, a mask of connection media and a Bundle of per-medium QoS bundles, and
 * carries them across a Parcel. Builder fills one instance through the package-private static
 * setters and addQosInfo, which files each medium's bundle under "medium-" plus the medium number,
 * and getQosInfo reads it back by the same key. writeToParcel emits a version, the id, the mask
 * and the bundle inside ParcelableUtil's wrapper, and CREATOR reads them back in that order after
 * a length prefix.
 */
package com.xiaomi.continuity.netbus;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.ParcelableUtil;
import com.xiaomi.continuity.util.XmFlag;

import java.util.Set;

/**
 * A class that carries the QoS information of a device per connection medium.
 */
public final class DeviceQosInfo implements Parcelable {

    private static final int VERSION = 0;

    /**
     * createFromParcel reads a length int before the body and, in the finally block, moves to p +
     * len whatever the constructor read or threw; if len is 40 and the position is then 100,
     * reading resumes at 140, so trailing fields this reader doesn't know are skipped.
     */
    public static final Creator<DeviceQosInfo> CREATOR = new Creator<>() {
        @Override
        public DeviceQosInfo createFromParcel(Parcel in) {
            int len = in.readInt();
            int p = in.dataPosition();
            try {
                return new DeviceQosInfo(in);
            } finally {
                in.setDataPosition(p + len);
            }
        }

        @Override
        public DeviceQosInfo[] newArray(int size) {
            return new DeviceQosInfo[size];
        }
    };

    public static final String KEY_QOS_TRANS_RTT_MIN = "transferRttMin";
    public static final String KEY_QOS_TRANS_RTT_MAX = "transferRttMax";
    public static final String KEY_QOS_TRANS_RTT_AVG = "transferRttAvg";
    public static final String KEY_QOS_TRANS_RTT_JITTER = "transferJitter";
    public static final String KEY_QOS_TRANS_RTT_WEIGHT_RTT = "transferRttWeight";

    /**
     * Prefix of every key in mQosInfoList, so the bundle for medium 2 is stored under "medium-2".
     */
    private static final String KYE_HDR = "medium-";

    private DeviceQosInfo() {
        mQosInfoList = new Bundle();
    }

    private DeviceQosInfo(Parcel in) {
        // The version int is read and discarded; the reads must stay in the order writeToParcel
        // writes: version, id, mask, bundle.
        in.readInt();   // local-ver
        mDeviceId = in.readString();
        mConnMediumTypes = in.readInt();
        mQosInfoList = in.readBundle();
    }

    /**
     * Returns "" when no bundle is stored for the medium, otherwise "{ k=v k=v }" with one pair
     * per key in the bundle's own iteration order.
     */
    private String getQosInfoStr(int medium) {
        BaseBundle bundle = getQosInfo(medium);
        if (bundle == null) {
            return "";
        }
        Set<String> keySet = bundle.keySet();
        StringBuilder str = new StringBuilder(64);
        str.append("{");
        for (String key : keySet) {
            str.append(" ");
            str.append(key);
            str.append("=");
            str.append(bundle.get(key));
        }
        str.append(" }");
        return str.toString();
    }

    /**
     * Replaces any bundle already held for the same medium, so calling this twice with medium 3
     * keeps only the second bundle.
     */
    public void addQosInfo(int mediumType, Bundle data) {
        String mediumKey = KYE_HDR + mediumType;
        mQosInfoList.remove(mediumKey);
        mQosInfoList.putBundle(mediumKey, data);
    }

    /**
     * Get device id.
     *
     * @return The ID of the device.
     */
    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Get the supported connection types of the device.
     *
     * @return The supported connection types, it's a combination of {@link MediumType MediumTypes}.
     */
    public int getConnectMediumTypes() {
        return mConnMediumTypes;
    }

    /**
     * Returns null when nothing was added for that medium.
     */
    public Bundle getQosInfo(int medium) {
        String mediumKey = KYE_HDR + medium;
        return mQosInfoList.getBundle(mediumKey);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DeviceInfo");
        sb.append('@').append(this.hashCode()).append("{");
        sb.append("mDeviceId=").append(mDeviceId);
        sb.append(" mConnMediumTypes=").append(mConnMediumTypes);
        int connmedium = mConnMediumTypes;
        // XmFlag.applyAll calls the lambda with medium values taken from the mask; each call
        // appends that medium's QoS text, which is empty when no bundle was stored for it.
        XmFlag.applyAll(connmedium, medium -> {
            int mediumType = medium.intValue();
            sb.append(" medium[").append(mediumType).append("]=");
            sb.append(getQosInfoStr(mediumType));
            return 0 ;
        });
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the same four values in the order the Parcel constructor reads them, so adding a
        // field means changing both sides together.
        ParcelableUtil.writeToParcel(dest, flags, (out, extFlags) -> {
            dest.writeInt(VERSION);
            dest.writeString(mDeviceId);
            dest.writeInt(mConnMediumTypes);
            dest.writeBundle(mQosInfoList);
        });
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param qosInfo The data fields that need to be assigned.
     * @param  deviceId for device info.
     *
     */
    static void setDeviceId4(DeviceQosInfo qosInfo, String deviceId) {
        qosInfo.mDeviceId = deviceId;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param qosInfo The data fields that need to be assigned.
     * @param  connMediumTypes for medium type.
     *
     */
    static void setConnectMediumTypes2(DeviceQosInfo qosInfo, int connMediumTypes) {
        qosInfo.mConnMediumTypes = connMediumTypes;
    }

    private String mDeviceId = "";
    private int mConnMediumTypes = 0;

    /**
     * The no-arg constructor replaces this null with an empty Bundle, and the Parcel constructor
     * replaces it with the bundle it reads, because field initializers run before constructor
     * bodies.
     */
    private Bundle mQosInfoList = null;

    public static class Builder {

        public Builder() {}

        public Builder setDeviceId(String deviceId) {
            DeviceQosInfo.setDeviceId4(mQosInfo, deviceId );
            return this;
        }
        public Builder setConnectMediumTypes(int mediumTypes) {
            DeviceQosInfo.setConnectMediumTypes2(mQosInfo, mediumTypes);
            return this;
        }
        /**
         * Stores qosinfo through addQosInfo; only when Log.isDebug() is true does it also log
         * every key and value of that bundle as a warning under the class's simple name.
         */
        public Builder setMediumQosInfo(int mediumType, Bundle qosinfo) {
            mQosInfo.addQosInfo(mediumType, qosinfo);
            if (Log.isDebug()) {
                Set<String> bundleKeySet = qosinfo.keySet();
                StringBuilder keyLog = new StringBuilder();
                keyLog.append(("setMediumQosInfo medium:"));
                keyLog.append(mediumType);
                keyLog.append(" {");
                for (String key : bundleKeySet) {
                    keyLog.append(key);
                    keyLog.append("=");
                    keyLog.append(qosinfo.get(key));
                    keyLog.append("; ");
                }
                keyLog.append("}");
                Log.w(DeviceQosInfo.class.getSimpleName(), keyLog.toString());
            }
            return this;
        }
        /**
         * Returns the Builder's single instance, so setters called after build still change the
         * object already returned.
         */
        public DeviceQosInfo build() {
            return mQosInfo;
        }
        private final DeviceQosInfo mQosInfo = new DeviceQosInfo();
    }

}
