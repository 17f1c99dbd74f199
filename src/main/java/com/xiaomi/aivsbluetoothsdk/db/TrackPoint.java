/*
 * Carries two reason codes and a map of tracking values, and can be sent through an Android
 * Parcel. The parcel constructor reads bondReason, failedReason and map in the same order that
 * writeToParcel writes them, so any new field must be added at the same spot in both.
 */
package com.xiaomi.aivsbluetoothsdk.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 埋点使用的类似Map的工具（含2个原因记录）
 */
public class TrackPoint implements Parcelable {
    private int bondReason;
    private int failedReason;
    private HashMap map;

    public TrackPoint() {
    }

    protected TrackPoint(Parcel in) {
        bondReason = in.readInt();
        failedReason = in.readInt();
        map = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<TrackPoint> CREATOR = new Creator<TrackPoint>() {
        @Override
        public TrackPoint createFromParcel(Parcel in) {
            return new TrackPoint(in);
        }

        @Override
        public TrackPoint[] newArray(int size) {
            return new TrackPoint[size];
        }
    };

    public int getBondReason() {
        return bondReason;
    }

    public void setBondReason(int bondReason) {
        this.bondReason = bondReason;
    }

    public int getFailedReason() {
        return failedReason;
    }

    /**
     * 保留第一个非0失败原因，避免被后续原因覆盖；传入0时重置
     */
    public void setFailedReason(int failedReason) {
        // Example: 0 then 5 gives 5; a later 7 leaves 5; passing 0 resets it to 0, after which 7
        // is accepted.
        if (this.failedReason == 0 || failedReason == 0)
            this.failedReason = failedReason;
    }

    public void setMap(HashMap<String, Object> map) {
        // The given map is stored as is, not copied, so later changes the caller makes to it show
        // here.
        this.map = map;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bondReason);
        dest.writeInt(failedReason);
        dest.writeMap(map);
    }
}
