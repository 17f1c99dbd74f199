/*
 * Parcelable request options for setting up from an invite. It holds one opaque byte array,
 * written and read as a single length-prefixed array.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class SetupInviteOptions implements Parcelable {
    public static final Parcelable.Creator<SetupInviteOptions> CREATOR = new Parcelable.Creator<SetupInviteOptions>() {
        @Override
        public SetupInviteOptions createFromParcel(Parcel in) {
            return new SetupInviteOptions(in);
        }

        @Override
        public SetupInviteOptions[] newArray(int size) {
            return new SetupInviteOptions[size];
        }
    };

    /**
     * Set only by the parcel constructor. The private no-argument constructor leaves it null, and
     * a null array comes back as null after a round trip.
     */
    private byte[] mInviteInfo;

    private SetupInviteOptions() {

    }

    protected SetupInviteOptions(Parcel in) {
        mInviteInfo = in.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getInviteInfo() {
        return mInviteInfo;
    }

    @Override
    public String toString() {
        return "SetupInviteOptions{" +
                "mInviteInfo='" + Arrays.toString(mInviteInfo) + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(mInviteInfo);
    }
}
