/*
 * Carries per-medium discovery results as a map from medium type code to result code, and moves it
 * across processes as a Parcelable. The Builder fills the map through the package-private
 * getDiscResultMap accessor. writeToParcel and the Parcel constructor write and read the whole map
 * as one value.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备发现结果数据结构
 */
public final class DiscoveryResultData implements Parcelable {
    public static final Creator<DiscoveryResultData> CREATOR = new Creator<DiscoveryResultData>() {
        @Override
        public DiscoveryResultData createFromParcel(Parcel in) {
            return new DiscoveryResultData(in);
        }

        @Override
        public DiscoveryResultData[] newArray(int size) {
            return new DiscoveryResultData[size];
        }
    };

    private DiscoveryResultData() {}

    /**
     * Replaces the field initializer's empty map with the map that writeToParcel wrote.
     */
    private DiscoveryResultData(Parcel in) {
        //noinspection unchecked
        mDiscResult = in.readHashMap(DiscoveryResultData.class.getClassLoader());
    }

    private Map<Integer, Integer> mDiscResult = new HashMap<>();

    static Map getDiscResultMap(DiscoveryResultData data) {
        return data.mDiscResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Map<Integer, Integer> getDiscResult() {
        // Returns the live map, not a copy, so changes made through it show in later toString and
        // parcel output.
        return mDiscResult;
    }

    @NonNull
    @Override
    public String toString() {
        return "DiscoveryResultData{" +
                "mDiscResult=" + mDiscResult +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(mDiscResult);
    }

    public static class Builder {
        private final DiscoveryResultData discResultData;

        public Builder() {
            discResultData = new DiscoveryResultData();
        }

        public DiscoveryResultData build() {
            // Returns the same instance every time, so later setMediumResult calls still change an
            // object already built.
            return discResultData;
        }

        /**
         * 设置具体介质的扫描结果
         * @param mediumType 介质类型
         * @param result 扫描结果
         */
        public Builder setMediumResult(int mediumType, int result) {
            // A repeated medium type overwrites its earlier result: setMediumResult(1, 0) followed
            // by setMediumResult(1, 2) leaves 1 mapped to 2.
            getDiscResultMap(discResultData).put(mediumType, result);
            return this;
        }
    }
}
