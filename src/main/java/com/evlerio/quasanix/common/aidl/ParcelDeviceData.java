package com.evlerio.quasanix.common.aidl;

import android.bluetooth.BluetoothAdapter;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.SignUtils;

/**
 * Aidl parcel of device
 */
public class ParcelDeviceData implements Parcelable, Comparable<ParcelDeviceData> {
    /**
     * QuasaNix device
     */
    public static final int KDeviceQuasaNix = 0x01;
    /**
     * Bluetooth speaker device
     */
    public static final int KDeviceBTSpeaker = 0x02;
    /**
     * Read only by readFromParcel; a negative value makes the next read infer the version from the
     * bytes left. The result is then stored here, so every later read in the process uses it.
     */
    public static int parcelVersion = 5;//!< Aidl parcel data version
    public static final Creator<ParcelDeviceData> CREATOR = new Creator<ParcelDeviceData>() {
        @Override
        public ParcelDeviceData createFromParcel(Parcel in) {
            return new ParcelDeviceData(in);
        }

        @Override
        public ParcelDeviceData[] newArray(int size) {
            return new ParcelDeviceData[size];
        }
    };
    public String mName;//!< mDNS device name
    public String mType;//!< mDNS device type
    public String ip = null;//!< device ip
    public String extraText = null;//!< exatra info
    public int platformID = 0;//!< platform id
    public int isOnline = 0;//!< online state
    public int isLocal = 1;//!< local data
    public String mMac = null;//!< device mac
    public String ssid = "";//!< Wifi SSID
    public String bssid = "";//!< WIFI BSSID
    public String wifikeyset = "";
    public int bindType = 1;//!< deverice bind tyep
    public String mbinderAlias = "";//!< binded tv alias
    public String rid = "-1";
    public String tvapmac = "";//!< tv ap mac
    public int operator = 0;//!< operator
    public int wol = 0;
    public String mVer = null;//!< version
    public String aMac = null;//!< mac address
    public String drariroVer = "16777494";//!< quasanix version
    public int mVC = 0;//!< version code
    public boolean isReconnect;//!< reconnect flag
    public boolean isAutoConnect;//!< auto connect tag
    public String extraInfo; //!< extra device info
    private String mBtMac; //!< bluetooth mac
    private String deviceId; //!< device Identification
    private String bssidMd5;//!<WIFI bssid md5
    public long lastConnctTimestamp;//!< last connected timestamp
    private FindDeviceWay mFindDeviceWay;//!< find device type.
    private static final int TYPE_SEGMENT = 600;

    public ParcelDeviceData() {
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * Sorts newest first: with this at 2000 and the other at 1000, the result is negative, so this
     * one comes first. A null argument compares as equal.
     */
    @Override
    public int compareTo(@NonNull ParcelDeviceData anotherDeviceData) {
        if (anotherDeviceData != null) {
            return Long.compare(anotherDeviceData.lastConnctTimestamp, lastConnctTimestamp);
        }
        return 0;
    }

    //Device find method
    public enum FindDeviceWay {
        WIFI("WIFI"), BLE("BLE"), SERVER("SERVER"), SCAN_QR("QR"), INPUT_IP("IP");
        private final String mText;

        FindDeviceWay(String text) {
            mText = text;
        }

        public String getText() {
            return mText;
        }
    }

    /**
     * Constructor ParcelDeviceData
     *
     * @param name device name
     * @param type device type
     */
    public ParcelDeviceData(String name, String type) {
        mName = name;
        mType = type;
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * Constructor
     *
     * @param name   name
     * @param type   type
     * @param ip     ip address
     * @param extext extext
     */
    public ParcelDeviceData(String name, String type, String ip, String extext) {
        mName = name;
        mType = type;
        this.ip = ip;
        this.extraText = extext;
        this.mMac = "";
        // The alias starts as the name, so getRealName returns the name until another alias is
        // set.
        this.mbinderAlias = name;
        // Must run after extraText is assigned, because it reads that field.
        parseBtMacFromExtra();
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * Constructor
     *
     * @param name  device name
     * @param type  device type
     * @param ip    device ip
     * @param extra extra data
     * @param mac   mac address
     */
    public ParcelDeviceData(String name, String type, String ip, String extra, String mac) {
        mName = name;
        mType = type;
        this.ip = ip;
        extraText = extra;
        mMac = mac;
        this.mbinderAlias = name;
        parseBtMacFromExtra();
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * Constructor
     *
     * @param name       device name
     * @param type       device type
     * @param ip         device ip
     * @param extra      extra data
     * @param platformId platform id
     * @param mac        devicce mac
     */
    public ParcelDeviceData(String name, String type, String ip, String extra, int platformId, String mac) {
        mName = name;
        mType = type;
        this.ip = ip;
        extraText = extra;
        platformID = platformId;
        mMac = mac;
        this.mbinderAlias = name;
        parseBtMacFromExtra();
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * @param name       device name
     * @param type       device type
     * @param ip         device ip
     * @param extra      extra data
     * @param platformID platform id
     * @param mac        device mac
     * @param rid        rid
     */
    public ParcelDeviceData(String name, String type, String ip, String extra, int platformID,
                            String mac, String rid) {
        mName = name;
        mType = type;
        this.ip = ip;
        this.extraText = extra;
        this.platformID = platformID;
        mMac = mac;
        this.rid = rid;
        this.mbinderAlias = name;
        parseBtMacFromExtra();
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * Constructor
     *
     * @param name       device name
     * @param type       device type
     * @param ip         device ip
     * @param extra      extro data
     * @param platformID platform id
     * @param mac        mac address
     * @param rid        rid
     * @param ssid       ssid
     */
    public ParcelDeviceData(String name, String type, String ip, String extra, int platformID,
                            String mac, String rid, String ssid) {
        mName = name;
        mType = type;
        this.ip = ip;
        this.extraText = extra;
        this.platformID = platformID;
        mMac = mac;
        this.rid = rid;
        this.ssid = ssid;
        this.mbinderAlias = name;
        parseBtMacFromExtra();
        setFindDeviceWay(FindDeviceWay.WIFI);
    }

    /**
     * copy constructor
     *
     * @param source ParcelDeviceData
     */
    public ParcelDeviceData(ParcelDeviceData source) {
        // Fields that copy leaves out, such as bindType, lastConnctTimestamp and deviceId, keep
        // their defaults here.
        copy(source);
    }

    /**
     * Constructor
     *
     * @param in parcel
     */
    private ParcelDeviceData(Parcel in) {
        // The find way is not in the parcel, so it stays null for unparcelled objects.
        readFromParcel(in);
    }

    /**
     * Check device  mac
     */
    private void checkBtMac() {
        // Upper-cases only an address that fails the check, so a lower-case mac passes on the next
        // check.
        if (!BluetoothAdapter.checkBluetoothAddress(mBtMac)) {
            mBtMac = mBtMac.toUpperCase();
        }
    }

    /**
     * compare device mac
     *
     * @param d1 ParcelDeviceData
     * @param d2 ParcelDeviceData
     * @return true if both macs are set and equal
     */
    public static boolean deviceEqual(ParcelDeviceData d1, ParcelDeviceData d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        // A missing mac never matches, even when both are null.
        if (d1.mMac == null || d2.mMac == null) {
            return false;
        }
        return d1.mMac.equals(d2.mMac);
    }

    /**
     * compare device Identification
     *
     * @param d1 ParcelDeviceData
     * @param d2 ParcelDeviceData
     * @return true or false
     */
    public static boolean deviceEqualByDeviceId(ParcelDeviceData d1, ParcelDeviceData d2) {
        if (d1 == null || d2 == null || d1.getDeviceId() == null || d2.getDeviceId() == null) {
            return false;
        }
        return d1.getDeviceId().equals(d2.getDeviceId());
    }

    /**
     * Parse bluetooth mac from extra data
     */
    private void parseBtMacFromExtra() {
        if (extraText == null || (extraText.length() == 0)) {
            LogUtils.info("MdnsextraText", "no extra data");
            return;
        }
        int pos = 0;

        // each segment is prefixed by its length as a single char
        while (true) {
            // The prefix char counts as its numeric value, and the +1 skips the prefix itself.
            int newPost = pos + extraText.charAt(pos) + 1;
            pos++;
            if (newPost <= extraText.length()) {

                String segment = null;
                try {
                    segment = extraText.substring(pos, newPost);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return;
                }
                String[] segmentInfo = segment.split("=");
                // A segment must split into exactly two parts, so "btmac=" and values that contain
                // "=" are skipped.
                if (segmentInfo != null && segmentInfo.length == 2) {
                    if ("btmac".equalsIgnoreCase(segmentInfo[0]) && !TextUtils.isEmpty(segmentInfo[1])) {
                        this.mBtMac = segmentInfo[1];
                        checkBtMac();
                        return;
                    } else {
                        LogUtils.traceInfo("MdnsextraText", "not known field:" + segment);
                    }
                } else {
                    LogUtils.traceInfo("MdnsextraText", "invalid segment");
                }

                // Reaching the end exactly ends the scan, so pos never points past the last char.
                if (newPost >= extraText.length()) {
                    break;
                }

                pos = newPost;
            } else {
                LogUtils.traceInfo("MdnsextraText", "invalid extra data");
                return;
            }
        }
        LogUtils.info("MdnsextraText", "no extra data");
    }

    /**
     * copy ParcelDeviceData
     *
     * @param source ParcelDeviceData
     */
    public void copy(ParcelDeviceData source) {
        this.mName = source.mName;
        this.mType = source.mType;
        this.ip = source.ip;
        this.extraText = source.extraText;
        this.platformID = source.platformID;
        this.isLocal = source.isLocal;
        this.isOnline = source.isOnline;
        this.mMac = source.mMac;
        this.ssid = source.ssid;
        this.bssid = source.bssid;
        this.wifikeyset = source.wifikeyset;
        this.mbinderAlias = source.mbinderAlias;
        this.rid = source.rid;
        this.tvapmac = source.tvapmac;
        this.operator = source.operator;
        this.wol = source.wol;
        this.mVer = source.mVer;
        this.aMac = source.aMac;
        this.drariroVer = source.drariroVer;
        this.mVC = source.mVC;
        this.mBtMac = source.mBtMac;
        // The find way is copied as is, so a null on the source stays null here.
        setFindDeviceWay(source.mFindDeviceWay);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mType);
        dest.writeString(ip);
        dest.writeString(extraText);
        dest.writeInt(platformID);
        dest.writeInt(isOnline);
        dest.writeInt(isLocal);
        dest.writeString(mMac);
        dest.writeString(ssid);
        dest.writeString(bssid);
        dest.writeString(wifikeyset);
        dest.writeInt(bindType);
        dest.writeString(mbinderAlias);
        dest.writeString(rid);
        dest.writeString(tvapmac);
        dest.writeInt(operator);
        dest.writeInt(wol);
        dest.writeString(mVer);
        dest.writeString(aMac);
        dest.writeString(drariroVer);
        dest.writeLong(lastConnctTimestamp);
        dest.writeString(mBtMac);
    }

    /**
     * back parcel data from  Parcel
     *
     * @param in Parcel data
     */
    public void readFromParcel(Parcel in) {
        mName = in.readString();
        mType = in.readString();
        ip = in.readString();
        extraText = in.readString();

        // Each inferred version adds one more field group below, and any unmatched size falls back
        // to version 0.
        if (parcelVersion < 0) {
            if (in.dataAvail() == 1) {
                parcelVersion = 1;
            } else if (in.dataAvail() == 10) {
                parcelVersion = 2;
            } else if (in.dataAvail() == 12) {
                parcelVersion = 3;
            } else if (in.dataAvail() == 15) {
                parcelVersion = 4;
            } else if (in.dataAvail() == 16) {
                parcelVersion = 5;
            } else {
                parcelVersion = 0;
            }
        }

        LogUtils.error("parcelDeviceData", "parceldd dataavail: " + in.dataAvail());
        // Each version reads its own fields plus all the fields of the lower versions. Fields left
        // unread keep their defaults.
        if (parcelVersion >= 1) {
            platformID = in.readInt();
        }
        if (parcelVersion >= 2) {
            isOnline = in.readInt();
            isLocal = in.readInt();
            mMac = in.readString();
            ssid = in.readString();
            bssid = in.readString();
            wifikeyset = in.readString();
            bindType = in.readInt();
            mbinderAlias = in.readString();
            rid = in.readString();
        }
        if (parcelVersion >= 3) {
            tvapmac = in.readString();
            operator = in.readInt();
        }
        if (parcelVersion >= 4) {
            wol = in.readInt();
            mVer = in.readString();
            aMac = in.readString();
        }
        if (parcelVersion >= 5)
            drariroVer = in.readString();
        // Read at every version, after the gated groups.
        lastConnctTimestamp = in.readLong();
        mBtMac = in.readString();
    }


    public String getBtMac() {
        return mBtMac;
    }

    public void setBtMac(String mBtMac) {
        this.mBtMac = mBtMac;
    }

    /**
     * Judge device is online
     *
     * @return true if online
     */
    public boolean isOnline() {
        // Only 1 counts as online; any other value is offline.
        return isOnline == 1;
    }

    /**
     * Device is tv
     *
     * @return true if tv
     */
    public boolean isTV() {
        // Platform ids of 600 and above are taken as TVs.
        return platformID >= TYPE_SEGMENT;
    }

    /**
     * Get device real name
     *
     * @return real name
     */
    public String getRealName() {
        // An empty alias counts as unset, so the name is used instead.
        if (!TextUtils.isEmpty(mbinderAlias)) {
            return mbinderAlias;
        }
        return mName;
    }

    /**
     * Get device id
     *
     * @return device id
     */
    public String getDeviceId() {
        // Computed from mMac once and then cached; later changes to mMac do not update it unless
        // setDeviceId is called.
        if (deviceId == null) {
            deviceId = SignUtils.md5String(mMac);
        }
        return deviceId;
    }

    /**
     * Set Defice Identification id
     *
     * @param deviceId A unique device identification
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set device online
     *
     * @param online is online
     */
    public void setOnline(boolean online) {
        isOnline = online ? 1 : 0;
    }

    public String getBssidMd5() {
        // Stays null while bssid is empty, and is recomputed on a later call once bssid is set.
        if (bssidMd5 == null && !TextUtils.isEmpty(bssid)) {
            bssidMd5 = SignUtils.md5String(bssid);
        }

        return bssidMd5;
    }

    public void setBssidMd5(String bssidMd5) {
        this.bssidMd5 = bssidMd5;
    }

    public FindDeviceWay getFindDeviceWay() {
        return mFindDeviceWay;
    }

    public void setFindDeviceWay(FindDeviceWay deviceWay) {
        this.mFindDeviceWay = deviceWay;
    }

    @Override
    public String toString() {
        return "ParcelDeviceData{" +
                "mName='" + mName + '\'' +
                ", mType='" + mType + '\'' +
                ", ip='" + ip + '\'' +
                ", extraText='" + extraText + '\'' +
                ", platformID=" + platformID +
                ", isOnline=" + isOnline +
                ", isLocal=" + isLocal +
                ", mMac='" + mMac + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", wifikeyset='" + wifikeyset + '\'' +
                ", bindType=" + bindType +
                ", mbinderAlias='" + mbinderAlias + '\'' +
                ", rid='" + rid + '\'' +
                ", tvapmac='" + tvapmac + '\'' +
                ", operator=" + operator +
                ", wol=" + wol +
                ", mVer='" + mVer + '\'' +
                ", aMac='" + aMac + '\'' +
                ", drariroVer='" + drariroVer + '\'' +
                ", mVC=" + mVC +
                ", deviceId='" + deviceId + '\'' +
                ", bssidMd5='" + bssidMd5 + '\'' +
                ", lastConnctTimestamp=" + lastConnctTimestamp +
                ", mFindDeviceWay=" + mFindDeviceWay +
                ", isReconnect=" + isReconnect +
                ", isAutoConnect=" + isAutoConnect +
                ", extraInfo='" + extraInfo + '\'' +
                ", mBtMac='" + mBtMac + '\'' +
                '}';
    }
}
