/*
 * Carries per-medium advertising results as a map from medium type to result code. The map is
 * filled through a Builder and sent across processes as a Parcelable whose only payload is that
 * map.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class AdvertisingResultData implements Parcelable {
    public static class Builder {
        private final AdvertisingResultData advResultData;

        public Builder() {
            advResultData = new AdvertisingResultData();
        }

        /**
         * A repeated medium type overwrites the earlier result. Writes go straight into the
         * instance that build() returns, so calls made after build() still change it.
         */
        public Builder setMediumResult(int mediumType, int result) {
            getResultMap(advResultData).put(mediumType, result);
            return this;
        }

        public AdvertisingResultData build() {
            return advResultData;
        }
    }

    private Map<Integer, Integer> mAdvResult = new HashMap<>();

    private AdvertisingResultData() {}

    /**
     * Returns the live map held by this object, not a copy.
     */
    public Map<Integer, Integer> getAdvResult() {
        return mAdvResult;
    }

    /**
     * Must mirror writeToParcel, which writes nothing but the map.
     */
    private AdvertisingResultData(Parcel parcel) {
        final ClassLoader cl = AdvertisingResultData.class.getClassLoader();
        mAdvResult = parcel.readHashMap(cl);
    }

    @NonNull
    @Override
    public String toString() {
        return "AdvertisingResultData{" +
                "mAdvResult=" + mAdvResult +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeMap(mAdvResult);
    }

    public static final Creator<AdvertisingResultData> CREATOR = new Creator<AdvertisingResultData>() {
        @Override
        public AdvertisingResultData createFromParcel(Parcel parcel) {
            return new AdvertisingResultData(parcel);
        }

        @Override
        public AdvertisingResultData[] newArray(int i) {
            return new AdvertisingResultData[i];
        }
    };

    /**
     * Package-private raw access that lets the Builder reach the private map.
     */
    static Map getResultMap(AdvertisingResultData data) {
        return data.mAdvResult;
    }
}
