/*
 * Holds the connection id produced by a connection request so it can be passed through a Parcel.
 * The one string field is written and read with writeString and readString, which also carry null.
 * The constructors are private, so callers get instances from Builder or, on the receiving side,
 * from CREATOR.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p> 请求连接结果数据. 用于多数据传递
 *
 */
public class RequestConnectionResultData implements Parcelable {

    public static final Parcelable.Creator<RequestConnectionResultData> CREATOR =
            new Parcelable.Creator<RequestConnectionResultData>() {
                @Override
                public RequestConnectionResultData createFromParcel(Parcel parcel) {
                    return new RequestConnectionResultData(parcel);
                }

                @Override
                public RequestConnectionResultData[] newArray(int size) {
                    return new RequestConnectionResultData[size];
                }
            };
    /**
     * 连接id
     */
    private String mConnectionId;

    /**
     * 构造
     */
    private RequestConnectionResultData() {
    }

    /**
     * Reads the id in the same single position writeToParcel uses. Adding a field means placing it
     * identically in both methods.
     */
    private RequestConnectionResultData(Parcel parcel) {
        mConnectionId = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Nullable
    public String getConnectionId() {
        return mConnectionId;
    }

    @NonNull
    @Override
    public String toString() {
        return "RequestConnectionResultData{" +
                "mConnectionId=" + mConnectionId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int type) {
        parcel.writeString(mConnectionId);
    }

    public static class Builder {
        /**
         * build() returns this held instance each time, so a later setConnectionId call changes
         * results already built. Passing null leaves the id null.
         */
        private final RequestConnectionResultData mRequestConnectionResultData = new RequestConnectionResultData();

        public RequestConnectionResultData build() {
            return mRequestConnectionResultData;
        }

        public Builder setConnectionId(@Nullable String connectionId) {
            mRequestConnectionResultData.mConnectionId = connectionId;
            return this;
        }
    }

}
