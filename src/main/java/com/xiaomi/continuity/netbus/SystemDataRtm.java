/*
 * Holds one int capability value and carries it across a Parcel in a versioned, length-framed
 * layout. Instances come from the Builder or from CREATOR. The reader takes a total size and a
 * version before the field, then jumps to the end of the frame, so fields appended by a later
 * writer are skipped.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

public class SystemDataRtm implements Parcelable {
    /**
     * Layout version this class writes; the value 2 goes out ahead of the field in every parcel.
     */
    private static final int verAddSystemDataRtm = 2;
    private static final int localVer = verAddSystemDataRtm;

    public static final Creator<SystemDataRtm> CREATOR;

    static {
        CREATOR = new Parcelable.Creator<SystemDataRtm>() {
            @Override
            public SystemDataRtm createFromParcel(Parcel in) {
                // The frame length is read first and measured from the position just after it,
                // which is where the version int starts.
                int sizeTotal = in.readInt();
                int start = in.dataPosition();
                int ver = in.readInt();
                SystemDataRtm systemDataRtm = new SystemDataRtm(in, ver);
                // Seeking to start plus sizeTotal skips any trailing data. With sizeTotal 12, the
                // version and the field use 8 bytes and the remaining 4 are passed over.
                in.setDataPosition(start + sizeTotal);
                return systemDataRtm;
            }

            @Override
            public SystemDataRtm[] newArray(int size) {
                return new SystemDataRtm[size];
            }
        };
    }

    private final int mRtmSupportSyncSend;
    /**
     * The field defaults to 0 when setRtmSupportSyncSend is never called.
     */
    public static final class Builder {
        private int mRtmSupportSyncSend;

        public Builder() {

        }
        public SystemDataRtm build() {
            return new SystemDataRtm(mRtmSupportSyncSend);
        }

        public Builder setRtmSupportSyncSend(int rtmSupportSyncSend) {
            mRtmSupportSyncSend = rtmSupportSyncSend;
            return this;
        }
    }

    private SystemDataRtm(int rtmSupportSyncSend) {
        mRtmSupportSyncSend = rtmSupportSyncSend;
    }

    /**
     * Reads only the field. CREATOR has already consumed the version, so the parcel must be
     * positioned right after it.
     */
    public SystemDataRtm(Parcel in, int deserializationVer) {
        mRtmSupportSyncSend = in.readInt();
    }

    public int getRtmSupportSyncSend() {
        return mRtmSupportSyncSend;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes the version and then the field inside ParcelableUtil's callback, the same order
        // CREATOR reads them in after its size int.
        ParcelableUtil.writeToParcel(dest, flags, (parcel, flags1) -> {
            parcel.writeInt(localVer);
            parcel.writeInt(mRtmSupportSyncSend);
        });
    }
}
