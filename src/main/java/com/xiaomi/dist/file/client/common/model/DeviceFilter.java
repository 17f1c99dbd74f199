/*
 * Carries three optional lists of integer codes (device types, trust types and connection medium
 * types) through a Parcel so a receiver can select matching devices. Setters store the given
 * array, getters return that same array, and the parcel constructor reads the three arrays in the
 * order writeToParcel writes them.
 */
package com.xiaomi.dist.file.client.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于筛选指定类型的设备
 *
 */
public class DeviceFilter implements Parcelable {
    public static final Creator<DeviceFilter> CREATOR = new Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel in) {
            return new DeviceFilter(in);
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };

    /**
     * Any of the three arrays may be null, since Parcel's writeIntArray and createIntArray carry a
     * null array through as null. Calling a varargs setter with no arguments stores an empty
     * array, not null.
     */
    private int[] deviceTypeFilter;
    private int[] trustedTypeFilter;
    private int[] mediumTypeFilter;

    public DeviceFilter() {
    }

    protected DeviceFilter(Parcel in) {
        deviceTypeFilter = in.createIntArray();
        trustedTypeFilter = in.createIntArray();
        mediumTypeFilter = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int[] getDeviceTypeFilter() {
        return deviceTypeFilter;
    }

    public int[] getMediumTypeFilter() {
        return mediumTypeFilter;
    }

    public int[] getTrustedTypeFilter() {
        return trustedTypeFilter;
    }

    public void setDeviceTypeFilter(int... deviceTypes) {
        this.deviceTypeFilter = deviceTypes;
    }

    public void setMediumTypeFilter(int... types) {
        this.mediumTypeFilter = types;
    }

    public void setTrustedTypeFilter(int... trustedTypeFilter) {
        this.trustedTypeFilter = trustedTypeFilter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(deviceTypeFilter);
        dest.writeIntArray(trustedTypeFilter);
        dest.writeIntArray(mediumTypeFilter);
    }
}
