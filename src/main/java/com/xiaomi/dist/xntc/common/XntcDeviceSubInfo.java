/*
 * Parcelable value holding a device id and the list of app subscriptions for that device; it is
 * the device argument of the subscribe and unsubscribe calls. writeToParcel writes the id and then
 * the list. The private Parcel constructor reads them back in that order and recreates each list
 * element with XntcSubscriptionAppInfo's class loader. The device switch value is not written to
 * the parcel, so an instance received through a parcel starts at 1.
 */
package com.xiaomi.dist.xntc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class XntcDeviceSubInfo implements Parcelable {

    /**
     * Starts at 1 and is left out of equals, hashCode and toString as well as the parcel.
     */
    private int mDeviceSwitch = 1;

    @NonNull
    private final String deviceId;
    @NonNull
    private final List<XntcSubscriptionAppInfo> subscriptionAppInfoList;

    /**
     * The list is stored by reference, so later changes made by the caller show through this
     * object and its hash.
     */
    public XntcDeviceSubInfo(@NonNull String deviceId, @NonNull List<XntcSubscriptionAppInfo> subscriptionAppInfoList) {
        this.deviceId = deviceId;
        Objects.requireNonNull(deviceId);
        this.subscriptionAppInfoList = subscriptionAppInfoList;
        Objects.requireNonNull(subscriptionAppInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        XntcDeviceSubInfo other = (XntcDeviceSubInfo) o;
        // Equality uses the id and the list. The list compares its elements with
        // XntcSubscriptionAppInfo.equals, which looks only at package names, so install times do
        // not matter here.
        return deviceId.equals(other.deviceId) && subscriptionAppInfoList.equals(other.subscriptionAppInfoList);
    }

    @NonNull
    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceSwitch() {
        return mDeviceSwitch;
    }

    @NonNull
    public List<XntcSubscriptionAppInfo> getSubscriptionAppInfoList() {
        return subscriptionAppInfoList;
    }

    @Override
    public int hashCode() {
        return Objects.hash(deviceId, subscriptionAppInfoList);
    }

    public void setDeviceSwitch(int deviceSwitch) {
        this.mDeviceSwitch = deviceSwitch;
    }

    @NonNull
    @Override
    public String toString() {
        return "DeviceSubInfo{" + "deviceId='" + deviceId + '\'' + ", subscriptionAppInfoList=" +
                subscriptionAppInfoList + '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(deviceId);
        parcel.writeList(subscriptionAppInfoList);
    }

    private XntcDeviceSubInfo(Parcel parcel) {
        // Must read in the order writeToParcel wrote: the id first, then the list.
        deviceId = parcel.readString();
        subscriptionAppInfoList = new ArrayList<>();
        parcel.readList(subscriptionAppInfoList, XntcSubscriptionAppInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<XntcDeviceSubInfo> CREATOR =
            new Parcelable.Creator<XntcDeviceSubInfo>() {
                @Override
                public XntcDeviceSubInfo createFromParcel(Parcel parcel) {
                    return new XntcDeviceSubInfo(parcel);
                }

                @Override
                public XntcDeviceSubInfo[] newArray(int size) {
                    return new XntcDeviceSubInfo[size];
                }
            };
}
