/*
 * Represents a link address whose medium type decides whether a Wi-Fi Aware connection record
 * follows it in a Parcel. The medium type field is inherited from LinkAddress. Only the value 4096
 * carries a nested WifiAware, which is written and read right after the type int. A Builder fills
 * a single private instance, and the nested WifiAware class serializes its four fields in a fixed
 * order.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.Objects;

public class WifiAwareLinkAddress extends LinkAddress{

    /**
     * Rebuilds through the Parcel constructor, which reads exactly the layout writeToParcel
     * produces. There is no length prefix, so the two must stay in step.
     */
    public static final Creator<WifiAwareLinkAddress> CREATOR = new Creator<WifiAwareLinkAddress>() {
        @Override
        public WifiAwareLinkAddress createFromParcel(Parcel in) {
            return new WifiAwareLinkAddress(in);
        }

        @Override
        public WifiAwareLinkAddress[] newArray(int size) {
            return new WifiAwareLinkAddress[size];
        }
    };

    public static class Builder {
        /**
         * The Builder holds one instance from the moment it is created. build returns that same
         * object every time, so setters called after build change instances already handed out.
         */
        private final WifiAwareLinkAddress mLinkAddress = new WifiAwareLinkAddress();

        @NonNull
        public WifiAwareLinkAddress build() {
            return mLinkAddress;
        }

        @NonNull
        public Builder setMediumType(int mediumType){
            mLinkAddress.mMediumType = mediumType;
            return this;
        }

        @NonNull
        public Builder setWifiAware(@NonNull WifiAware wifiAware) {
            Objects.requireNonNull(wifiAware);
            // Goes through the static helper to set the private field of the instance the Builder
            // owns.
            assignWifiAware(mLinkAddress, wifiAware);
            return this;
        }
    }

    private WifiAware mWifiAware;

    private WifiAwareLinkAddress() {
    }

    @SuppressLint("SwitchIntDef")
    public WifiAwareLinkAddress(Parcel in) {
        // The type must be read before the switch because it selects whether a WifiAware record
        // follows. Any other type leaves mWifiAware null.
        mMediumType = in.readInt();
        switch (mMediumType) {
            case 4096:
                mWifiAware = new WifiAware(in);
            break;
            default:
                break;
        }
    }

    /**
     * Package-visible setter used by the Builder; it overwrites any earlier WifiAware on the same
     * instance.
     */
    static void assignWifiAware(WifiAwareLinkAddress linkAddress, WifiAware wifiAware) {
        linkAddress.mWifiAware = wifiAware;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WifiAware getWifiAware() {
        return mWifiAware;
    }

    @Override
    public String toString(){
        // mWifiAware prints as null for medium types other than 4096; otherwise it prints through
        // WifiAware.toString.
        return "WifiAwareLinkAddress{" +
                "mMediumType=" + mMediumType +
                ", mWifiAware=" + mWifiAware +
                '}';
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the Parcel constructor: the type goes first, then the nested record only for
        // 4096. With type 4096, mWifiAware must already be set because it is dereferenced here.
        dest.writeInt(mMediumType);
        switch (mMediumType) {
            case 4096:
                mWifiAware.writeToParcel(dest, flags);
                break;
            default:
                break;
        }
    }

    /**
     * The connection record: a token string, a peer id, an IP string and a port, all fixed at
     * construction.
     */
    public static class WifiAware implements Parcelable{

        public static final Creator<WifiAware> CREATOR = new Creator<WifiAware>() {
            @Override
            public WifiAware createFromParcel(Parcel in) {
                return new WifiAware(in);
            }

            @Override
            public WifiAware[] newArray(int size) {
                return new WifiAware[size];
            }
        };

        private final String mConnToken;
        private final int mPeerId;
        private final String mIp;
        private final int mPort;

        public WifiAware(String connToken, int peerId, String ip, int port) {
            mConnToken = connToken;
            mPeerId = peerId;
            mIp = ip;
            mPort = port;
        }
        /**
         * Reads fields in the order writeToParcel writes them. Changing one order without the
         * other shifts every later field.
         */
        public WifiAware(Parcel in) {
            mConnToken = in.readString();
            mPeerId = in.readInt();
            mIp = in.readString();
            mPort = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getConnToken() {
            return mConnToken;
        }

        public String getIp() {
            return mIp;
        }

        public int getPeerId() {
            return mPeerId;
        }

        public int getPort() {
            return mPort;
        }

        @NonNull
        @Override
        public String toString() {
            // The token and the IP pass through PrivacyUtils helpers instead of being appended
            // raw. The peer id and port appear as they are.
            return "WifiAware{" +
                    "mConnToken='" + PrivacyUtils.encryptWifiAwareConnectToken(mConnToken) + '\'' +
                    ", mPeerId=" + mPeerId +
                    ", mIp='" + PrivacyUtils.encryptIpAddr(mIp) + '\'' +
                    ", mPort=" + mPort +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mConnToken);
            dest.writeInt(mPeerId);
            dest.writeString(mIp);
            dest.writeInt(mPort);
        }
    }
}
