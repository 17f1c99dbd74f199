/*
 * Base class for link addresses that carry a medium type code, with CREATOR acting as a factory
 * over subclasses. CREATOR reads the medium type and uses its value to build a BtLinkAddress,
 * IpLinkAddress, P2pLinkAddress or WifiAwareLinkAddress from the payload that follows. The base
 * writeToParcel writes only the medium type.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 链路地址基类
 */
public class LinkAddress implements Parcelable {
    public static final Creator<LinkAddress> CREATOR = new Creator<LinkAddress>() {
        @Override
        public LinkAddress createFromParcel(Parcel in) {
            // The type code comes first in the stream, matching what IpLinkAddress.writeToParcel
            // writes before its payload.
            int mediumType = in.readInt();
            switch (mediumType) {
                case 1: {
                    return new BtLinkAddress.Builder()
                            .setMediumType(mediumType)
                            .setBt(new BtLinkAddress.Bt(in))
                            .build();
                }
                // Codes 64, 128, 256, 512, 8192, 16384 and 1048576 all build an IpLinkAddress;
                // they are split into two case groups with the same body.
                case 64:
                case 128:
                case 256:
                case 512: {
                    return new IpLinkAddress.Builder()
                            .setMediumType(mediumType)
                            .setIp(new IpLinkAddress.Ip(in))
                            .build();
                }
                case 32: {
                    return new P2pLinkAddress.Builder()
                            .setMediumType(mediumType)
                            .setP2p(new P2pLinkAddress.P2p(in))
                            .build();
                }
                case 4096: {
                    return new WifiAwareLinkAddress.Builder()
                            .setMediumType(mediumType)
                            .setWifiAware(new WifiAwareLinkAddress.WifiAware(in))
                            .build();
                }
                case 8192:
                case 16384:
                case 1048576: {
                    return new IpLinkAddress.Builder()
                            .setMediumType(mediumType)
                            .setIp(new IpLinkAddress.Ip(in))
                            .build();
                }
            }

            // An unrecognised medium type returns null without reading further, leaving the parcel
            // position right after the type.
            return null;
        }

        @Override
        public LinkAddress[] newArray(int size) {
            return new LinkAddress[size];
        }
    };

    public LinkAddress() {
    }

    @SuppressLint("SwitchIntDef")
    public LinkAddress(Parcel in) {
        // Reads only the type; a subclass that calls this constructor must read its payload after
        // it.
        mMediumType = in.readInt();
    }

    @NonNull
    public int mMediumType;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediumType() {
        return mMediumType;
    }

    @Override
    public String toString() {
        return "LinkAddress{" +
                "mMediumType=" + mMediumType +
                '}';
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
    }

    public static class Builder {
        private final LinkAddress mLinkAddress;

        public Builder() {
            mLinkAddress = new LinkAddress();
        }

        public LinkAddress build() {
            return mLinkAddress;
        }

        public Builder setMediumType(int mediumType) {
            // build returns this same instance, so later calls still change the built object.
            mLinkAddress.mMediumType = mediumType;
            return this;
        }
    }
}
