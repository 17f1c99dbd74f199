/*
 * Holds a bit mask of medium types that a connection-state listener cares about, with helpers to
 * set, add and clear bits. Its Parcel form is a length prefix, a version int and the mask. The
 * reading constructor discards the version and the CREATOR skips to the recorded end.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

public class ConnectionStateFilter implements Parcelable {
    private static final int localVer = 0;

    public static final Creator<ConnectionStateFilter> CREATOR = new Creator<>() {
        @Override
        public ConnectionStateFilter createFromParcel(Parcel in) {
            int dataSize = in.readInt();
            int dataBegin = in.dataPosition();
            ConnectionStateFilter obj = new ConnectionStateFilter(in);
            in.setDataPosition(dataBegin + dataSize);
            return obj;
        }

        @Override
        public ConnectionStateFilter[] newArray(int size) {
            return new ConnectionStateFilter[size];
        }
    };

    private int mMediumTypes;

    public ConnectionStateFilter(int mediumTypes) {
        this.mMediumTypes = mediumTypes;
    }

    /**
     * Expects the length to have been consumed already, as the CREATOR does.
     */
    public ConnectionStateFilter(Parcel in) {
        // 跳过版本号
        in.readInt();
        this.mMediumTypes = in.readInt();
    }

    /**
     * 增加一个关注的链路
     */
    public void addMediumType(int mediumType) {
        // Bitwise OR, so adding a bit already present changes nothing; e.g. 0b01 plus 0b10 gives
        // 0b11.
        mMediumTypes |= mediumType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediumTypes() {
        return mMediumTypes;
    }

    public void removeMediumType(int mediumType) {
        // Clears only the bits set in mediumType; e.g. 0b11 with 0b10 removed leaves 0b01.
        mMediumTypes &= ~mediumType;
    }

    public void setMediumTypes(int mediumTypes) {
        this.mMediumTypes = mediumTypes;
    }

    @Override
    public String toString() {
        return "ConnectionStateFilter{" + "mMediumTypes='" + mMediumTypes + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (d, f) -> {
            dest.writeInt(localVer);
            dest.writeInt(this.mMediumTypes);
        });
    }
}
