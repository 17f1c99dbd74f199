/*
 * Carries the address of a Wi-Fi P2P link across a Parcel. It holds a medium type inherited from
 * LinkAddress and, only for WIFI_P2P, a nested P2p record with MAC, SSID, password, channel, IP
 * and port. The Parcel constructor and writeToParcel use the same order, medium type first and
 * then the P2p fields only when that type is WIFI_P2P, so the two must change together. Builder
 * fills one private instance through setMediumType and setP2p.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.Objects;

/**
 * <p> 链路地址. p2p地址
 * <pre>
 *     LinkAddress linkAddress = new P2pLinkAddress.Builder()
 *                 .setP2p(p2p)
 *                 .setMediumType(MediumType.WIFI_P2P)
 *                 .build();
 * </pre>
 *
 * @see MediumType#WIFI_P2P
 */
public class P2pLinkAddress extends LinkAddress {

    public static final Parcelable.Creator<P2pLinkAddress> CREATOR =
            new Parcelable.Creator<P2pLinkAddress>() {
                @Override
                public P2pLinkAddress createFromParcel(
                        Parcel parcel) {
                    return new P2pLinkAddress(parcel);
                }

                @Override
                public P2pLinkAddress[] newArray(int size) {
                    return new P2pLinkAddress[size];
                }
            };
    /**
     * P2P信息
     */
    private P2p mP2p;

    /**
     * 构造
     */
    private P2pLinkAddress() {
    }

    /**
     * Reads the int that writeToParcel writes first and uses it to decide whether P2p fields
     * follow. For any other medium type mP2p stays null and nothing more is read.
     */
    @SuppressLint("SwitchIntDef")
    public P2pLinkAddress(Parcel parcel) {
        mMediumType = parcel.readInt();
        switch (mMediumType) {
            case MediumType.WIFI_P2P:
                // Example: a parcel holding WIFI_P2P (32) followed by six fields yields a filled
                // P2p, while one holding WIFI_LAN (128) leaves mP2p null.
                mP2p = new P2p(parcel);
                break;
            default:
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public P2p getP2p() {
        return mP2p;
    }

    @Override
    public String toString() {
        return "P2pLinkAddress{" +
                "mMediumType=" + mMediumType +
                ", mP2p=" + mP2p +
                '}';
    }

    /**
     * When the medium type is WIFI_P2P, mP2p must already be set, because it is written without a
     * null check. Other types write only the int.
     */
    @SuppressLint("SwitchIntDef")
    @Override
    public void writeToParcel(Parcel parcel, int type) {
        parcel.writeInt(mMediumType);
        switch (mMediumType) {
            case MediumType.WIFI_P2P:
                mP2p.writeToParcel(parcel, type);
                break;
            default:
                break;
        }
    }

    /**
     * Immutable set of P2P link details. Its parcel order is MAC, SSID, password, channel, IP,
     * port, and the Parcel constructor reads that same sequence.
     */
    public static class P2p implements Parcelable {

        public static final Parcelable.Creator<P2p> CREATOR =
                new Parcelable.Creator<P2p>() {
                    @Override
                    public P2p createFromParcel(
                            Parcel parcel) {
                        return new P2p(parcel);
                    }

                    @Override
                    public P2p[] newArray(int size) {
                        return new P2p[size];
                    }
                };
        /**
         * p2p mac地址,比如"ab:cd:ef:gh:ij"
         */
        private final String mMac;
        /**
         * p2p ssid
         */
        private final String mSsid;
        /**
         * p2p 密码
         */
        private final String mPwd;
        /**
         * p2p 信道
         */
        private final int mChannel;
        /**
         * p2p ip地址,比如"192.168.xxx.xxx"
         */
        private final String mIp;
        /**
         * p2p 端口
         */
        private final int mPort;

        public P2p(String mac, String ssid, String pwd, int channel, String ip, int port) {
            mMac = mac;
            mSsid = ssid;
            mPwd = pwd;
            mChannel = channel;
            mIp = ip;
            mPort = port;
        }

        public P2p(Parcel parcel) {
            mMac = parcel.readString();
            mSsid = parcel.readString();
            mPwd = parcel.readString();
            mChannel = parcel.readInt();
            mIp = parcel.readString();
            mPort = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public int getChannel() {
            return mChannel;
        }

        public String getIp() {
            return mIp;
        }

        public String getMac() {
            return mMac;
        }

        public int getPort() {
            return mPort;
        }

        public String getPwd() {
            return mPwd;
        }

        public String getSsid() {
            return mSsid;
        }

        /**
         * MAC, SSID, password and IP go through PrivacyUtils helpers before printing, while
         * channel and port are printed as they are. The password appears under the label mPsw.
         */
        @NonNull
        @Override
        public String toString() {
            return "P2p{" +
                    "mMac='" + PrivacyUtils.encryptMacAddr(mMac) + '\'' +
                    ", mSsid='" + PrivacyUtils.encryptPwdOrSsid(mSsid) + '\'' +
                    ", mPsw='" + PrivacyUtils.encryptPwdOrSsid(mPwd) + '\'' +
                    ", mChannel=" + mChannel +
                    ", mIp='" + PrivacyUtils.encryptIpAddr(mIp) + '\'' +
                    ", mPort=" + mPort +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel parcel, int type) {
            parcel.writeString(mMac);
            parcel.writeString(mSsid);
            parcel.writeString(mPwd);
            parcel.writeInt(mChannel);
            parcel.writeString(mIp);
            parcel.writeInt(mPort);
        }
    }

    /**
     * build() hands out the single instance created with the builder, so setters called after
     * build() change the object already returned.
     */
    public static class Builder {
        private final P2pLinkAddress mLinkAddress = new P2pLinkAddress();

        public P2pLinkAddress build() {
            return mLinkAddress;
        }

        public Builder setMediumType(@MediumType.MediumTypes int mediumType) {
            mLinkAddress.mMediumType = mediumType;
            return this;
        }

        /**
         * A null argument raises NullPointerException from Objects.requireNonNull.
         */
        public Builder setP2p(@NonNull P2p p2p) {
            mLinkAddress.mP2p = Objects.requireNonNull(p2p);
            return this;
        }
    }
}
