/*
 * Link address for IP-based media: a medium type inherited from LinkAddress plus an Ip host string
 * and port. The Parcel constructor and writeToParcel both handle the medium type first. They then
 * handle the Ip payload only for the medium codes listed in their matching switch statements.
 * LinkAddress.CREATOR also decodes these codes by building through the Builder here.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.Objects;

/**
 * ip链路地址
 */
public class IpLinkAddress extends LinkAddress {
    public static final Creator<IpLinkAddress> CREATOR = new Creator<IpLinkAddress>() {
        @Override
        public IpLinkAddress createFromParcel(Parcel in) {
            return new IpLinkAddress(in);
        }

        @Override
        public IpLinkAddress[] newArray(int size) {
            return new IpLinkAddress[size];
        }
    };

    private IpLinkAddress() {}

    @SuppressLint("SwitchIntDef")
    public IpLinkAddress(Parcel in) {
        // The no-argument super constructor is used so that the medium type is read here rather
        // than by LinkAddress(Parcel); reading it twice would shift the parcel.
        super();
        mMediumType = in.readInt();
        // For medium types outside this list no Ip is read and mIp stays null: type 32, for
        // example, yields an address without an Ip.
        switch (mMediumType) {
            case 64:
            case 128:
            case 256:
            case 512:
            case 8192:
            case 16384:
            case 1048576: {
                mIp = new Ip(in);
                break;
            }
        }
    }

    private Ip mIp;

    static void setIp2(IpLinkAddress ipLinkAddress, Ip ip) {
        ipLinkAddress.mIp = ip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Ip getIp() {
        return mIp;
    }

    @Override
    public String toString() {
        return "IpLinkAddress{" +
                "mMediumType=" + mMediumType +
                ", mIp=" + mIp +
                '}';
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
        // This case list must match the constructor's; a code present on only one side would
        // misalign the rest of the parcel data.
        switch (mMediumType) {
            case 64:
            case 128:
            case 256:
            case 512:
            case 8192:
            case 16384:
            case 1048576: {
                mIp.writeToParcel(dest, flags);
                break;
            }
        }
    }

    public static class Builder {
        private final IpLinkAddress mLinkAddress;

        public Builder() {
            mLinkAddress = new IpLinkAddress();
        }

        public IpLinkAddress build() {
            return mLinkAddress;
        }

        public Builder setMediumType(int mediumType) {
            // Sets the field inherited from LinkAddress directly. The Ip payload is parceled only
            // if this type matches one of the listed codes.
            mLinkAddress.mMediumType = mediumType;
            return this;
        }

        public Builder setIp(@NonNull Ip ip) {
            //noinspection ConstantConditions
            Objects.requireNonNull(ip);
            IpLinkAddress.setIp2(mLinkAddress, ip);
            return this;
        }
    }

    public static class Ip implements Parcelable {
        public static final Creator<Ip> CREATOR = new Creator<Ip>() {
            @Override
            public Ip createFromParcel(Parcel in) {
                return new Ip(in);
            }

            @Override
            public Ip[] newArray(int size) {
                return new Ip[size];
            }
        };
        private final String mIp;
        private final int mPort;

        public Ip(@NonNull String ip, int port) {
            mIp = ip;
            mPort = port;
        }

        public Ip(Parcel in) {
            mIp = in.readString();
            mPort = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getIp() {
            return mIp;
        }

        public int getPort() {
            return mPort;
        }

        @NonNull
        @Override
        public String toString() {
            // The host is printed only after PrivacyUtils.encryptIpAddr transforms it; the port is
            // printed as is.
            return "Ip{" +
                    "mIp='" + PrivacyUtils.encryptIpAddr(mIp) + '\'' +
                    ", mPort=" + mPort +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes host then port, the order the Ip(Parcel) constructor reads them.
            dest.writeString(mIp);
            dest.writeInt(mPort);
        }
    }
}
