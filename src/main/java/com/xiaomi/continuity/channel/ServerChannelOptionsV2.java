/*
 * Carries a trust level and an optional Bundle of extra values through a Parcel, and converts to
 * and from ServerChannelOptions. writeToParcel writes a version int, the trust level and the
 * bundle inside ParcelableUtil.writeToParcel. CREATOR reads a leading size int and the version,
 * and the parcel constructor then reads the trust level and the bundle in that order. CREATOR
 * finally seeks to the position after the size plus size, skipping any bytes left unread.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

public class ServerChannelOptionsV2
    implements Parcelable {

    private static final int localVer = 0;

    private final int trustLevel;

    private Bundle optionalValues;

    public ServerChannelOptionsV2(int trustLevel) {
        this.trustLevel = trustLevel;
    }

    public ServerChannelOptionsV2(ServerChannelOptions options) {
        // A null options object falls back to trust level 16.
        this(options == null ? 16 : options.getTrustLevel());
    }

    public ServerChannelOptionsV2(Parcel parcel, int ver) {
        trustLevel = parcel.readInt();
        optionalValues = parcel.readBundle(getClass().getClassLoader());
    }

    public static final Creator<ServerChannelOptionsV2> CREATOR = new Creator<ServerChannelOptionsV2>() {
        @Override
        public ServerChannelOptionsV2 createFromParcel(Parcel parcel) {
            int dataSize = parcel.readInt();
            int pos = parcel.dataPosition();
            int ver = parcel.readInt();
            ServerChannelOptionsV2 opts = new ServerChannelOptionsV2(parcel, ver);
            parcel.setDataPosition(pos + dataSize);
            return opts;
        }

        @Override
        public ServerChannelOptionsV2[] newArray(int size) {
            return new ServerChannelOptionsV2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates and keeps an empty bundle on the first call, so callers can add values in place;
     * until then writeToParcel writes a null bundle.
     */
    public Bundle getOptionalValues() {
        Bundle values = optionalValues;
        if (values == null) {
            values = optionalValues = new Bundle();
        }
        return values;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    public ServerChannelOptionsV2 setOptionalValues(Bundle values) {
        this.optionalValues = values;
        return this;
    }

    /**
     * Only the trust level carries over; the optional values are dropped.
     */
    public ServerChannelOptions toServerChannelOptions() {
        return new ServerChannelOptions(trustLevel);
    }

    @NonNull
    @Override
    public String toString() {
        return "ChannelOptions{" +
            "trustLevel=" + trustLevel +
            (optionalValues == null ? "" : ", optionalValues=" + optionalValues.size()) +
            '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int localVer = ServerChannelOptionsV2.localVer;
        ParcelableUtil.writeToParcel(parcel, flags, (p, f) -> {
            parcel.writeInt(localVer);
            parcel.writeInt(trustLevel);
            parcel.writeBundle(optionalValues);
        });
    }
}
