/*
 * Carries two options, a cloud-sync flag and an integer of trusted-type bits, and moves them
 * across a Parcel in a versioned layout. writeToParcel emits version 1 followed by the flag byte
 * and the bits inside ParcelableUtil.writeToParcel. createFromParcel reads a length and a version,
 * lets the Parcel constructor read the fields that version has, then jumps past the whole block.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.ParcelableUtil;

public class ServiceInfoOption implements Parcelable {
    private static final String TAG = "networking-ServiceInfoOption";
    private static final int localVer = 1;

    // 功能介绍：支持 trustedTypes属性X
    private static final int verAddTrustedTypes = 1;

    private boolean syncCloud = false;

    private int trustedTypes;

    public ServiceInfoOption() {
        trustedTypes = 0;
    }

    public ServiceInfoOption(ServiceInfoOption other) {
        syncCloud = other.syncCloud;
        trustedTypes = other.trustedTypes;
    }

    /**
     * Fields must be read in the order they were written; a version below 1 leaves trustedTypes at
     * 0.
     */
    public ServiceInfoOption(Parcel in, int ver) {
        // Deserialization
        syncCloud = in.readByte() != 0;

        if (ver >= verAddTrustedTypes) {
            trustedTypes = in.readInt();
        }
    }

    /**
     * Bits are ORed in, so adding 1 and then 4 leaves trustedTypes at 5; this never clears a bit,
     * while setTrustedTypes replaces them all.
     */
    public void addTrustedTypes(int type) {
        trustedTypes = trustedTypes | type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTrustedTypes() {
        return trustedTypes;
    }

    public boolean isSyncCloud() {
        return syncCloud;
    }

    public void setSyncCloud(boolean syncCloud) {
        this.syncCloud = syncCloud;
    }

    public void setTrustedTypes(int types) {
        trustedTypes = types;
    }

    @NonNull
    @Override
    public String toString() {
        return "ServiceInfoOption{syncCloud=" + syncCloud + ", trustedTypes=" + trustedTypes + "}";
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        ParcelableUtil.writeToParcel(dest, flags, (out, writeFlags) -> {
            // Version
            dest.writeInt(localVer);
            // 数据
            dest.writeByte((byte) (syncCloud ? 1 : 0));
            dest.writeInt(trustedTypes);
        });
    }

    public static final Parcelable.Creator<ServiceInfoOption> CREATOR =
            new Parcelable.Creator<ServiceInfoOption>() {
                @Override
                public ServiceInfoOption createFromParcel(Parcel in) {
                    int total = in.readInt();
                    int pos = in.dataPosition();
                    int ver = in.readInt();

                    ServiceInfoOption data = new ServiceInfoOption(in, ver);

                    // total is taken as the byte count after the length field, so seeking to pos +
                    // total skips any fields a newer version appended that this reader does not
                    // read.
                    in.setDataPosition(pos + total);
                    return data;
                }

                @Override
                public ServiceInfoOption[] newArray(int size) {
                    return new ServiceInfoOption[size];
                }
            };
}
