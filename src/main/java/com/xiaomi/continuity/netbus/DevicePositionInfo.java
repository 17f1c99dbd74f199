package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

/**
 * Provide device position info.
 */
public final class DevicePositionInfo implements Parcelable {

    private static final int localVer = 0;

    public static final Creator<DevicePositionInfo> CREATOR = new Creator<>() {
        @Override
        public DevicePositionInfo createFromParcel(Parcel in) {
            // The body is preceded by its length in bytes; it is read first so the end of the body
            // is known before any field is parsed.
            int len = in.readInt();
            int p = in.dataPosition();
            DevicePositionInfo info = new DevicePositionInfo(in);
            // Jumping to p + len, instead of staying where the last field ended, skips any fields
            // this reader does not know, so a longer body from a newer writer still leaves the
            // parcel aligned for the next item.
            in.setDataPosition(p + len);
            return info;
        }

        @Override
        public DevicePositionInfo[] newArray(int size) {
            return new DevicePositionInfo[size];
        }
    };

    private DevicePositionInfo() {}

    /**
     * Fields are read in exactly the order writeToParcel writes them; the leading version int is
     * read and discarded.
     */
    private DevicePositionInfo(Parcel in) {
        in.readInt();   // local-ver
        mRangeType = in.readInt();
        mRangeGear = in.readInt();
        mDistance = in.readInt();
    }

    /**
     * Get RangeType.
     */
    public int getRangeType() {
        return mRangeType;
    }

    /**
     * Get RangeGear.
     */
    public int getRangeGear() {
        return mRangeGear;
    }

    /**
     * Get Distance.
     */
    public int getDistance() {
        return mDistance;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param  rangeType value.
     *
     */
    static void setRangeType2(DevicePositionInfo info, int rangeType) {
        info.mRangeType = rangeType;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param  rangeGear value.
     *
     */
    static void setRangeGear2(DevicePositionInfo info, int rangeGear) {
        info.mRangeGear = rangeGear;
    }

    /**
     * This method is forbidden to be called by the application package.
     *
     * @param info The data fields that need to be assigned.
     * @param  distance value.
     *
     */
    static void setDistance2(DevicePositionInfo info, int distance) {
        info.mDistance = distance;
    }

    private int mRangeType;
    private int mRangeGear;
    private int mDistance;

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return  "DevicePositionInfo{" +
                "mRangeType=" + mRangeType +
                ", mRangeGear='" + mRangeGear + '\'' +
                ", mDistance='" + mDistance + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (out, extFlags) -> {
            // Version first, then the three fields; this order must match the Parcel constructor.
            dest.writeInt(localVer);
            dest.writeInt(mRangeType);
            dest.writeInt(mRangeGear);
            dest.writeInt(mDistance);
        });
    }

    /**
     * The builder fills and returns one shared instance, so setter calls made after build() still
     * change the object already returned.
     */
    public static class Builder {

        public Builder() {}

        public Builder setRangeType(int rangeType) {
            DevicePositionInfo.setRangeType2(mInfo, rangeType);
            return this;
        }

        public Builder setRangeGear(int rangeGear) {
            DevicePositionInfo.setRangeGear2(mInfo, rangeGear);
            return this;
        }

        public Builder setDistance(int distance) {
            DevicePositionInfo.setDistance2(mInfo, distance);
            return this;
        }

        public DevicePositionInfo build() {
            return mInfo;
        }

        private final DevicePositionInfo mInfo = new DevicePositionInfo();
    }
}
