/*
 * Describes a link address for a Bluetooth medium. It holds a MAC address, wrapped in the nested
 * Bt type, on top of the medium type kept by LinkAddress. Instances come from a Builder or from a
 * Parcel. The parcel layout is the medium type as an int, followed by the Bt payload only when
 * that type is 1, and the reading constructor follows the same rule.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.Objects;

public class BtLinkAddress extends LinkAddress {
    /**
     * Parcelable wrapper whose parcel form is just the MAC string, read back by the Parcel
     * constructor in the same single step.
     */
    public static class Bt implements Parcelable {

        private final String mMac;

        public Bt(String mac) {
            mMac = mac;
        }

        public Bt(Parcel in) {
            this.mMac = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mMac);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Bt> CREATOR = new Creator<Bt>() {
            @Override
            public Bt createFromParcel(Parcel source) {
                return new Bt(source);
            }

            @Override
            public Bt[] newArray(int size) {
                return new Bt[size];
            }
        };

        public String getMac() {
            return mMac;
        }

        @NonNull
        @Override
        public String toString() {
            // The MAC is passed through PrivacyUtils.encryptMacAddr before printing, so the value
            // does not appear as stored.
            return "Bt{" +
                    "mMac='" + PrivacyUtils.encryptMacAddr(mMac) + '\'' +
                    '}';
        }
    }

    /**
     * Writes into the single instance that build() returns. setMediumType sets the inherited field
     * directly, while setBt goes through setBt2.
     */
    public static class Builder {
        private final BtLinkAddress mLinkAddress;

        public Builder() {
            mLinkAddress = new BtLinkAddress();
        }

        public Builder setMediumType(int mediumType) {
            mLinkAddress.mMediumType = mediumType;
            return this;
        }

        public Builder setBt(@NonNull Bt bt) {
            Objects.requireNonNull(bt);
            BtLinkAddress.setBt2(mLinkAddress, bt);
            return this;
        }

        public BtLinkAddress build() {
            return mLinkAddress;
        }
    }

    private Bt mBt;

    private BtLinkAddress() {}

    /**
     * For any medium type other than 1 only the int is read, so mBt stays null.
     */
    @SuppressLint("SwitchIntDef")
    public BtLinkAddress(Parcel in) {
        mMediumType = in.readInt();
        // The Bt payload is only parcelled for medium type 1
        if (mMediumType == 1) {
            mBt = new Bt(in);
        }
    }

    /**
     * Writing with medium type 1 needs a Bt to have been set, because mBt is dereferenced. Other
     * types write only the int.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
        if (mMediumType == 1) {
            mBt.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BtLinkAddress> CREATOR = new Creator<BtLinkAddress>() {
        @Override
        public BtLinkAddress createFromParcel(Parcel source) {
            return new BtLinkAddress(source);
        }

        @Override
        public BtLinkAddress[] newArray(int size) {
            return new BtLinkAddress[size];
        }
    };

    public Bt getBt() {
        return mBt;
    }

    @Override
    public String toString() {
        return "BtLinkAddress{" +
                "mMediumType=" + mMediumType +
                ", mBt=" + mBt +
                '}';
    }

    /**
     * Package-private setter that lets the Builder reach the private field.
     */
    static void setBt2(BtLinkAddress linkAddress, Bt bt) {
        linkAddress.mBt = bt;
    }
}
