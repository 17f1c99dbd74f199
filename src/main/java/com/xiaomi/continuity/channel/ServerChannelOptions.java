package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Options sent when registering a channel listener: the trust level a client must have.
 */
public class ServerChannelOptions implements Parcelable {

    @NonNull
    public static final Creator<ServerChannelOptions> CREATOR = new Creator<ServerChannelOptions>() {
        @Override
        public ServerChannelOptions createFromParcel(Parcel in) {
            return new ServerChannelOptions(in.readInt());
        }

        @Override
        public ServerChannelOptions[] newArray(int size) {
            return new ServerChannelOptions[size];
        }
    };

    private final int trustLevel;

    public ServerChannelOptions(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(trustLevel);
    }

    @NonNull
    @Override
    public String toString() {
        return "ServerChannelOptions{trustLevel=" + trustLevel + '}';
    }
}
