/*
 * Holds a versioned command string and carries it through a Parcel. The Parcel constructor reads
 * an int and then a string, and writeToParcel writes the same two fields in the same order, so any
 * change to one must be mirrored in the other. CREATOR rebuilds instances from a parcel.
 */
package com.drariro.runtime.lyra.packet.cmd;

import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;

public class CMDPacket implements Parcelable {

    private int version;
    private String cmd;

    /**
     * Reading the string before the int would shift every later read in the parcel.
     */
    protected CMDPacket(Parcel in) {
        version = in.readInt();
        cmd = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        dest.writeString(cmd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CMDPacket> CREATOR =
            new Creator<CMDPacket>() {
                @Override
                public CMDPacket createFromParcel(Parcel in) {
                    return new CMDPacket(in);
                }

                @Override
                public CMDPacket[] newArray(int size) {
                    return new CMDPacket[size];
                }
            };

    public String getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        // The version is left out of the text form, so two packets that differ only in version log
        // the same.
        return "CMDPacket{"
                + "CMD: "
                + cmd
                + "}";
    }
}
