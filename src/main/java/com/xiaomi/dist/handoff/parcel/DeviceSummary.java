/*
 * Holds one device's id, numeric type and name in a form that crosses process boundaries as an
 * Android Parcel. CREATOR rebuilds instances through the private constructor, which hands off to
 * readFromParcel, so readFromParcel and writeToParcel must handle the same three fields in the
 * same order. equals and hashCode both cover all three fields, so equal summaries behave the same
 * as map keys or set members.
 */
package com.xiaomi.dist.handoff.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class DeviceSummary implements Parcelable {

    /**
     * The Parcelable framework calls this to rebuild instances; createFromParcel relies on
     * readFromParcel reading fields in the order writeToParcel wrote them.
     */
    public static final Creator<DeviceSummary> CREATOR = new Creator<DeviceSummary>() {
        @Override
        public DeviceSummary createFromParcel(Parcel in) {
            return new DeviceSummary(in);
        }

        @Override
        public DeviceSummary[] newArray(int size) {
            return new DeviceSummary[size];
        }
    };

    @NonNull
    private String mDeviceId;

    private int mDeviceType;

    @NonNull
    private String mDeviceName;

    public DeviceSummary(@NonNull String deviceId, int deviceType, @NonNull String deviceName) {
        mDeviceId = deviceId;
        mDeviceType = deviceType;
        mDeviceName = deviceName;
    }

    private DeviceSummary(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal only when the other object is exactly this class and type, id and name all match; null
     * or any other class gives false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            return true;
        }
        if (obj != null && getClass() == obj.getClass()) {
            DeviceSummary devSum = (DeviceSummary) obj;
            result &= mDeviceType == devSum.mDeviceType
                    && mDeviceId.equals(devSum.mDeviceId)
                    && mDeviceName.equals(devSum.mDeviceName);
            return result;
        }
        return false;
    }

    @NonNull
    public String getDeviceId() {
        return mDeviceId;
    }

    @NonNull
    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDeviceId, mDeviceType, mDeviceName);
    }

    /**
     * Reads id, type, then name, mirroring writeToParcel; changing the order on one side alone
     * shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        mDeviceId = in.readString();
        mDeviceType = in.readInt();
        mDeviceName = in.readString();
    }

    @Override
    public String toString() {
        return "DeviceSummary{" +
                "mDeviceId='" + mDeviceId + '\'' +
                ", mDeviceType='" + mDeviceType + '\'' +
                ", mDeviceName='" + mDeviceName + '\'' +
                '}';
    }

    /**
     * Writes id, then type, then name; flags goes unused because no field here is itself a
     * Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDeviceId);
        dest.writeInt(this.mDeviceType);
        dest.writeString(this.mDeviceName);
    }
}
