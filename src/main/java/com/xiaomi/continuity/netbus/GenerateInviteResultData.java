/*
 * Parcelable result of generating an invite: an opaque byte array plus a map from connection
 * medium type to a per-medium result code. The parcel holds the byte array first and the map
 * second, and the constructor reads them in that order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GenerateInviteResultData implements Parcelable {
    public static final Parcelable.Creator<GenerateInviteResultData> CREATOR = new Parcelable.Creator<GenerateInviteResultData>() {
        @Override
        public GenerateInviteResultData createFromParcel(Parcel in) {
            return new GenerateInviteResultData(in);
        }

        @Override
        public GenerateInviteResultData[] newArray(int size) {
            return new GenerateInviteResultData[size];
        }
    };

    private byte[] mInviteInfo;

    /**
     * Medium types => generate invite result code.
     */
    private Map<Integer, Integer> mConnMediumTypeResults = new HashMap<>();

    private GenerateInviteResultData() {

    }

    protected GenerateInviteResultData(Parcel in) {
        // createByteArray reads the length-prefixed array that writeByteArray wrote, and gives
        // back null when null was written.
        mInviteInfo = in.createByteArray();
        // Replaces the empty map from the field initializer with one rebuilt using this class's
        // loader. Its boxed Integer keys and values come back as Integers.
        mConnMediumTypeResults = in.readHashMap(GenerateInviteResultData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Map<Integer, Integer> getConnMediumTypeResults() {
        return mConnMediumTypeResults;
    }

    public byte[] getInviteInfo() {
        return mInviteInfo;
    }

    @Override
    public String toString() {
        return "GenerateInviteResultData{" +
                "mInviteInfo='" + Arrays.toString(mInviteInfo) + '\'' +
                ", mConnMediumTypeResults=" + mConnMediumTypeResults +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mInviteInfo);
        dest.writeMap(mConnMediumTypeResults);
    }
}
