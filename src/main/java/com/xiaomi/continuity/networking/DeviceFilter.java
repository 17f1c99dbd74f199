/*
 * Carries a list of device ids as a versioned, size-prefixed Parcelable. Instances come only from
 * Builder or from the parcel path, because the no-argument constructor is private. writeToParcel
 * routes through ParcelableUtil.writeToParcel with a version int followed by the list, and CREATOR
 * reads a size, the version and the list, then moves to the end of the recorded size.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

import java.util.List;

public class DeviceFilter implements Parcelable {
    private List<String> mDeviceIdList;

    private static final int mLocalVer = 0;

    public static final Creator<DeviceFilter> CREATOR = new Creator<DeviceFilter>() {
        @Override
        public DeviceFilter createFromParcel(Parcel source) {
            // After decoding, the position is set to the start plus the size, so any data this
            // reader does not consume is skipped.
            int size = source.readInt();
            int start = source.dataPosition();
            int remoteVer = source.readInt();
            DeviceFilter info = new DeviceFilter(source, remoteVer);
            source.setDataPosition(start + size);
            return info;
        }

        @Override
        public DeviceFilter[] newArray(int size) {
            return new DeviceFilter[size];
        }
    };

    private DeviceFilter() {
    }

    public DeviceFilter(Parcel source, int ver) {
        this.mDeviceIdList = source.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (parcel, inFlags) -> {
            dest.writeInt(mLocalVer);
            dest.writeStringList(this.mDeviceIdList);
        });
    }

    @Override
    public String toString() {
        return "DeviceFilter{" +
                "mDeviceIdList='" + mDeviceIdList + '\'' +
                '}';
    }

    public List<String> getDeviceIdList() {
        return mDeviceIdList;
    }

    public static class Builder {
        /**
         * build returns this same instance every time, so setting the list again after build
         * changes the filter already returned.
         */
        private final DeviceFilter mInfo = new DeviceFilter();

        public Builder setDeviceIdList(List<String> deviceIdList) {
            DeviceFilter.setDeviceIdList2(mInfo, deviceIdList);
            return this;
        }

        public DeviceFilter build() {
            return mInfo;
        }
    }

    /**
     * Stores the list reference as given, without copying it.
     */
    static void setDeviceIdList2(DeviceFilter info, List list) {
        info.mDeviceIdList = list;
    }
}
