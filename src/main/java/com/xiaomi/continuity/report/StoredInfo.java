/*
 * Holds a map of event values with its creation time and timeout, and can be written to and read
 * from a Parcel so SdkCommonReporter can pass it inside a message Bundle. isOverTime tells whether
 * the entry has expired.
 */
package com.xiaomi.continuity.report;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/** store client param
 */
class StoredInfo implements Parcelable {
    private static final String TAG =
            ConstantCommon.TAG + StoredInfo.class.getSimpleName();

    private Map mMap;

    /**
     * True when the timeout given to the constructor was zero or less; such an entry never
     * expires.
     */
    private boolean mIsPermanent;

    private long mTimeout;

    /**
     * Value of SystemClock.elapsedRealtime when the entry was stored, used by isOverTime and for
     * the reported duration.
     */
    private long mCreatedTime;

    public static final Creator<StoredInfo> CREATOR = new Creator<StoredInfo>() {
        @Override
        public StoredInfo createFromParcel(Parcel in) {
            return new StoredInfo(in);
        }

        @Override
        public StoredInfo[] newArray(int size) {
            return new StoredInfo[size];
        }
    };

    public StoredInfo(Map map, long timeout, long createdTime) {
        mMap = map;
        mTimeout = timeout;
        mCreatedTime = createdTime;
        if (timeout > 0) {
            mIsPermanent = false;
        } else {
            mIsPermanent = true;
        }
    }

    public StoredInfo(Parcel in) {
        mMap = new HashMap<>();
        // Fields are read in the same order writeToParcel writes them: map, timeout, creation
        // time, then the permanent flag as one byte; changing either order breaks the other.
        in.readMap(mMap, StoredInfo.class.getClassLoader());
        mTimeout = in.readLong();
        mCreatedTime = in.readLong();
        mIsPermanent = in.readByte() != 0;
    }

    /**
     * Get createdTime
     *
     * @return long
     */
    public long getCreatedTime() {
        return mCreatedTime;
    }

    /**
     * Get map
     *
     * @return Map
     */
    public Map getMap() {
        return mMap;
    }

    /**
     * Checks if it is over time
     *
     * @return boolean
     */
    public boolean isOverTime() {
        if (mIsPermanent) {
            return false;
        }
        // Example: created at 1000 ms with timeout 5000; at 6000 the offset equals the timeout and
        // is not over, at 6001 it is.
        long offset = SystemClock.elapsedRealtime() - mCreatedTime;
        Log.d(TAG, "time offset: " + offset);
        return offset > mTimeout;
    }

    /**
     * Convert to String
     *
     * @return String
     */
    @Override
    public @NonNull String toString() {
        return "StoredInfo{" + "mMap=" + mMap.toString() + ", mIsPermanent=" + mIsPermanent + ", mTimeout=" + mTimeout
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeMap(mMap);
        dest.writeLong(mTimeout);
        dest.writeLong(mCreatedTime);
        dest.writeByte((byte) (mIsPermanent ? 1 : 0));
    }

}
