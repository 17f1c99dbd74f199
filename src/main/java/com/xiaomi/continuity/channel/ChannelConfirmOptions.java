/*
 * Parcelable pair of a user string and an opaque byte array passed with a channel confirmation.
 * The writer puts a local version int before the two fields inside ParcelableUtil.writeToParcel.
 * CREATOR reads a length int first, parses the fields, then jumps past that length so any extra
 * trailing data is skipped.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.util.ParcelableUtil;

public class ChannelConfirmOptions implements Parcelable {
    private String mUserData;
    private byte[] mSystemData;
    private static final int localVer = 0;

    public ChannelConfirmOptions() {
    }

    /**
     * channel's user data
     *
     * @param userData   user specify data
     * @param systemData sdk's private data field
     */
    public ChannelConfirmOptions(@Nullable String userData, @Nullable byte[] systemData) {
        mUserData = userData;
        mSystemData = systemData;
    }

    public static final @NonNull Creator<ChannelConfirmOptions> CREATOR = new Creator<ChannelConfirmOptions>() {
        @Override
        public ChannelConfirmOptions createFromParcel(Parcel in) {
            // Recording the position after the length lets the reader skip fields it does not
            // know; the length must span the payload of the matching writer.
            final int len = in.readInt();
            final int pos = in.dataPosition();
            ChannelConfirmOptions opt = new ChannelConfirmOptions(in);
            in.setDataPosition(pos + len);
            return opt;
        }

        @Override
        public ChannelConfirmOptions[] newArray(int size) {
            return new ChannelConfirmOptions[size];
        }
    };

    /**
     * Fields must be read in the order writeToParcel writes them; the version int is read and
     * ignored.
     */
    private ChannelConfirmOptions(Parcel in) {
        // remote version
        in.readInt();
        mUserData = in.readString();
        // createByteArray returns null for an array written as null, so a default-constructed
        // object round-trips with both fields null.
        mSystemData = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getSystemData() {
        return mSystemData;
    }

    public String getUserData() {
        return mUserData;
    }

    @Override
    public @NonNull String toString() {
        return "ChannelConfirmOptions{" +
                "mUserData=" + mUserData +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (d, f) -> {
            dest.writeInt(localVer);
            dest.writeString(mUserData);
            dest.writeByteArray(mSystemData);
        });
    }
}
