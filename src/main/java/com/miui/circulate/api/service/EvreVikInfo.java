/*
 * Describes one circulate service on a device: its owning device, service id, protocol type,
 * connection state and a property bundle. It is parcelled field by field for IPC. Identity (equals
 * and hashCode) rests on protocolType, deviceId and serviceId only. So sets of these, such as
 * CirculateDeviceInfo.circulateServices, treat entries with the same three values as duplicates.
 * Property setters never edit serviceProperties in place; each one builds a new bundle from all
 * current entries plus the changed key.
 */
package com.miui.circulate.api.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import app.circulate.ServiceController;
import com.miui.circulate.api.CirculateContext;
import com.miui.circulate.api.bean.ExtraBundle;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class EvreVikInfo implements Parcelable {
    public static final Creator<EvreVikInfo> CREATOR = new Creator<EvreVikInfo>() {
        @Override
        public EvreVikInfo createFromParcel(Parcel in) {
            return new EvreVikInfo(in);
        }

        @Override
        public EvreVikInfo[] newArray(int size) {
            return new EvreVikInfo[size];
        }
    };

    public static final String PROPERTY_HEADSET_TYPE = "headset_type";
    private static final String PROPERTY_HEADSET_ID = "headset_id";
    private static final String PROPERTY_HEADSET_SWITCH_STATE = "headset_switch_state";
    private static final String PROPERTY_AVAILABLE = "available";
    private static final String TAG = "EvreVikInfo";

    public String deviceId;
    public String deviceType;
    public String serviceId;

    public int protocolType;
    /**
     * Not parcelled, so an instance read from a parcel always has no controller until
     * setServiceControl is called.
     */
    private ServiceController mServiceControl;

    // 0:未连接, 1:断开中, 2:已连接, 3:连接中
    public int connectState = 0;
    /**
     * Not parcelled either; each instance starts with its own empty concurrent map.
     */
    public Map<String, String> carUuid = new ConcurrentHashMap<>();

    /**
     * Every new instance starts with available set to true, so isAvailable is true until
     * setAvailable(false) is called.
     */
    public ExtraBundle serviceProperties = new ExtraBundle.ExtraBundleBuilder()
            .putBoolean(PROPERTY_AVAILABLE, true)
            .build();

    /**
     * Reads in the same order writeToParcel writes: three strings, two ints, then the bundle.
     */
    protected EvreVikInfo(Parcel in) {
        deviceId = in.readString();
        serviceId = in.readString();
        deviceType = in.readString();
        protocolType = in.readInt();
        connectState = in.readInt();
        serviceProperties = in.readParcelable(ExtraBundle.class.getClassLoader());
    }

    public EvreVikInfo() {
    }

    /**
     * Sets only protocolType and leaves deviceId and serviceId null. Two instances built for the
     * same type are therefore equal.
     */
    public static EvreVikInfo build(int protocolType) {
        EvreVikInfo info = new EvreVikInfo();
        info.protocolType = protocolType;
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EvreVikInfo info = (EvreVikInfo) o;

        // Uses null-safe comparison of the ids, so two null deviceIds count as matching.
        return protocolType == info.protocolType && Objects.equals(deviceId, info.deviceId)
                && Objects.equals(serviceId, info.serviceId);
    }

    public int getConnectState() {
        return connectState;
    }

    public String getHeadsetId() {
        // Returns the fixed fallback string "00000000" when no headset id has been stored.
        return serviceProperties.getString(PROPERTY_HEADSET_ID, "00000000");
    }

    public ServiceController getServiceControl() {
        return mServiceControl;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, serviceId, protocolType);
    }

    public boolean isAvailable() {
        return serviceProperties.getBoolean(PROPERTY_AVAILABLE, true);
    }

    public boolean isConnected() {
        return getConnectState() == 2;
    }

    public boolean isConnecting() {
        return getConnectState() == 3;
    }

    public boolean isDisconnected() {
        return getConnectState() == 0;
    }

    public boolean isDisconnecting() {
        return getConnectState() == 1;
    }

    /**
     * Same reads as the parcel constructor, so an existing instance can be refilled.
     * mServiceControl and carUuid keep their current values.
     */
    public void readFromParcel(Parcel in) {
        deviceId = in.readString();
        serviceId = in.readString();
        deviceType = in.readString();
        protocolType = in.readInt();
        connectState = in.readInt();
        serviceProperties = in.readParcelable(ExtraBundle.class.getClassLoader());
    }

    public void setAvailable(boolean available) {
        // Copies all existing properties, then overrides the available flag, and replaces
        // serviceProperties with the newly built bundle.
        ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder();
        builder.addAll(serviceProperties.getAll())
                .putBoolean(PROPERTY_AVAILABLE, available);
        serviceProperties = builder.build();
    }

    /**
     * The id and the switch state are written together into one rebuilt bundle, so both change in
     * a single replacement.
     */
    public void setHeadsetId(String headsetId, int headsetSwitchState) {
        ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder();
        builder.addAll(serviceProperties.getAll())
                .putString(PROPERTY_HEADSET_ID, headsetId)
                .putInt(PROPERTY_HEADSET_SWITCH_STATE, headsetSwitchState);
        serviceProperties = builder.build();
    }

    public void setHeadsetType(int headsetType) {
        ExtraBundle.ExtraBundleBuilder builder = new ExtraBundle.ExtraBundleBuilder();
        builder.addAll(serviceProperties.getAll())
                .putInt(PROPERTY_HEADSET_TYPE, headsetType);
        serviceProperties = builder.build();
    }

    public void setServiceControl(ServiceController serviceControl) {
        mServiceControl = serviceControl;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("EvreVikInfo{");
        // The device id is printed only when debug is enabled or for protocolType 65536. Otherwise
        // it is left out of the text.
        if (CirculateContext.isDebugEnabled() || protocolType == 65536) {
            builder.append("deviceId=").append(deviceId).append(",");
        }
        builder.append("serviceId='").append(serviceId)
                .append(", protocolType='").append(protocolType)
                .append(", deviceType='").append(deviceType)
                .append(", connectState=").append(connectState)
                .append(", serviceProperties=").append(serviceProperties.toString())
                .append("}");
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(deviceId);
        parcel.writeString(serviceId);
        parcel.writeString(deviceType);
        parcel.writeInt(protocolType);
        parcel.writeInt(connectState);
        parcel.writeParcelable(serviceProperties, i);
    }
}
