/*
 * Parcelable holder for a single integer of connection medium types, sent as the options of an
 * invite-generation request. The parcel holds just that one int.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class GenerateInviteOptions implements Parcelable {
    public static final Parcelable.Creator<GenerateInviteOptions> CREATOR = new Parcelable.Creator<GenerateInviteOptions>() {
        @Override
        public GenerateInviteOptions createFromParcel(Parcel in) {
            return new GenerateInviteOptions(in);
        }

        @Override
        public GenerateInviteOptions[] newArray(int size) {
            return new GenerateInviteOptions[size];
        }
    };

    /**
     * Set only by the parcel constructor. The private no-argument constructor leaves it 0.
     */
    private int mConnMediumTypes;

    private GenerateInviteOptions() {

    }

    protected GenerateInviteOptions(Parcel in) {
        mConnMediumTypes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getConnMediumTypes() {
        return mConnMediumTypes;
    }

    @Override
    public String toString() {
        return "GenerateInviteOptions{" +
                "mConnMediumTypes=" + mConnMediumTypes +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the single int that the parcel constructor reads back.
        dest.writeInt(mConnMediumTypes);
    }
}
