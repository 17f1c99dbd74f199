/*
 * Describes one link address for one connection medium and carries it across Binder as a
 * Parcelable. The outer object holds an integer medium type and at most one of three nested
 * holders, Bt, Ip or P2p, each a Parcelable with a fixed field order. Writing puts the medium type
 * first and then only the holder that matches it. Reading takes the type back and uses the same
 * switch to choose which holder to rebuild, so the two switches must stay in step.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectionLinkAddress implements Parcelable {
    /**
     * Bluetooth address pair. The parcel holds the MAC string and then the UUID string, and the
     * parcel constructor reads them in that same order.
     */
    public static class Bt implements Parcelable {
        public static final Parcelable.Creator<Bt> CREATOR = new Parcelable.Creator<Bt>() {
            @Override
            public Bt createFromParcel(Parcel in) {
                return new Bt(in);
            }

            @Override
            public Bt[] newArray(int size) {
                return new Bt[size];
            }
        };

        /**
         * 物理地址
         */
        private final String mMac;

        /**
         * 表示蓝牙通信协议服务UUID
         */
        private final String mUuid;

        protected Bt(Parcel in) {
            mMac = in.readString();
            mUuid = in.readString();
        }

        public Bt(String mac, String uuid) {
            mMac = mac;
            mUuid = uuid;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getMac() {
            return mMac;
        }

        public String getUuid() {
            return mUuid;
        }

        @Override
        public String toString() {
            return "Bt{" +
                    "mMac='" + mMac + '\'' +
                    ", mUuid='" + mUuid + '\'' +
                    '}';
        }

        /**
         * This write order mirrors the parcel constructor, so a new field must go in at the same
         * position in both.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMac);
            dest.writeString(mUuid);
        }
    }

    /**
     * Host and port pair, serialized as a string followed by an int, with no check on the port
     * range.
     */
    public static class Ip implements Parcelable {
        public static final Parcelable.Creator<Ip> CREATOR = new Parcelable.Creator<Ip>() {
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

        protected Ip(Parcel in) {
            mIp = in.readString();
            mPort = in.readInt();
        }

        public Ip(String ip, int port) {
            mIp = ip;
            mPort = port;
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

        @Override
        public String toString() {
            return "Ip{" +
                    "mIp='" + mIp + '\'' +
                    ", mPort=" + mPort +
                    '}';
        }

        /**
         * Must match the read order in the parcel constructor: the string, then the int.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mIp);
            dest.writeInt(mPort);
        }
    }

    /**
     * Address data for a peer-to-peer link: MAC, network name, password, channel, host and port,
     * serialized as six fields in that fixed order.
     */
    public static class P2p implements Parcelable {
        public static final Parcelable.Creator<P2p>  CREATOR = new Parcelable.Creator<P2p>() {
            @Override
            public P2p createFromParcel(Parcel in) {
                return new P2p(in);
            }

            @Override
            public P2p[] newArray(int size) {
                return new P2p[size];
            }
        };

        private final String mMac;
        private final String mSsid;
        private final String mPwd;
        private final int mChannel;

        private final String mIp;

        private final int mPort;

        /**
         * Reads the six fields in exactly the order writeToParcel writes them. Any mismatch shifts
         * every later field, for example reading the channel int from where a string was written.
         */
        protected P2p(Parcel in) {
            mMac = in.readString();
            mSsid = in.readString();
            mPwd = in.readString();
            mChannel = in.readInt();
            mIp = in.readString();
            mPort = in.readInt();
        }

        public P2p(String mac, String ssid, String psw, int channel, String ip, int port) {
            mMac = mac;
            mSsid = ssid;
            mPwd = psw;
            mChannel = channel;
            mIp = ip;
            mPort = port;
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

        @Override
        public String toString() {
            return "P2p{" +
                    "mMac='" + mMac + '\'' +
                    ", mSsid='" + mSsid + '\'' +
                    ", mPsw='" + mPwd + '\'' +
                    ", mChannel=" + mChannel +
                    ", mIp='" + mIp + '\'' +
                    ", mPort=" + mPort +
                    '}';
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mMac);
            dest.writeString(mSsid);
            dest.writeString(mPwd);
            dest.writeInt(mChannel);
            dest.writeString(mIp);
            dest.writeInt(mPort);
        }
    }

    public static final Parcelable.Creator<ConnectionLinkAddress> CREATOR = new Parcelable.Creator<ConnectionLinkAddress>() {
        @Override
        public ConnectionLinkAddress createFromParcel(Parcel in) {
            return new ConnectionLinkAddress(in);
        }

        @Override
        public ConnectionLinkAddress[] newArray(int size) {
            return new ConnectionLinkAddress[size];
        }
    };

    /**
     * Selects which one of mIp, mBt or mP2p is meaningful. The parcel constructor sets only that
     * one and leaves the other two null.
     */
    private int mMediumType;

    private Ip mIp;

    private Bt mBt;

    private P2p mP2p;

    private ConnectionLinkAddress() {

    }

    /**
     * Reads the medium type first, then the nested holder it selects. An unlisted type reads
     * nothing more, which matches writeToParcel writing nothing after such a type, so the stream
     * stays aligned.
     */
    protected ConnectionLinkAddress(Parcel in) {
        mMediumType = in.readInt();
        switch (mMediumType) {
            case 1: // Bluetooth
                // readParcelable needs a class loader that can see the nested class, so it can
                // resolve the class name that writeParcelable stored.
                mBt = in.readParcelable(Bt.class.getClassLoader());
                break;

            case 32: // P2P
                mP2p = in.readParcelable(P2p.class.getClassLoader());
                break;

            case 128: // IP
                mIp = in.readParcelable(Ip.class.getClassLoader());
                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Can be non-null only when the parcel carried medium type 1.
     */
    public Bt getBt() {
        return mBt;
    }

    /**
     * Can be non-null only when the parcel carried medium type 128.
     */
    public Ip getIp() {
        return mIp;
    }

    public int getMediumType() {
        return mMediumType;
    }

    /**
     * Can be non-null only when the parcel carried medium type 32.
     */
    public P2p getP2p() {
        return mP2p;
    }

    @Override
    public String toString() {
        return "ConnectionLinkAddress{" +
                "mMediumType=" + mMediumType +
                ", mIp=" + mIp +
                ", mBt=" + mBt +
                ", mP2p=" + mP2p +
                '}';
    }

    /**
     * For a listed medium type, writeParcelable writes the selected holder. A null holder is
     * written as a null marker, so the reader gets null back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMediumType);
        Parcelable para;
        switch (mMediumType) {
            case 1: // Bluetooth
                para = mBt;
                break;

            case 32: // P2P
                para = mP2p;
                break;

            case 128: // IP
                para = mIp;
                break;

            default:
                // No holder follows an unlisted type. For example, a value of 2 produces a parcel
                // holding just that int.
                return;
        }
        // Flags 0 is passed here no matter which flags this method received.
        dest.writeParcelable(para, 0);
    }
}
