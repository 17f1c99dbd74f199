package com.lorlarix.apptoolsdk.aidl;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * A large result handed over as a file descriptor next to the result JSON.
 */
public class Attachment implements Parcelable {
    public ParcelFileDescriptor fd;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        fd = in.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(in) : null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fd != null ? 1 : 0);
        if (fd != null) {
            fd.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return fd != null ? CONTENTS_FILE_DESCRIPTOR : 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
