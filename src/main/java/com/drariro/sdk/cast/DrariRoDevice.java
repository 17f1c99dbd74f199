/*
 * Carries one discovered device's identity and addresses across process boundaries as a
 * Parcelable. writeToParcel always emits seven strings, then appends up to three optional groups
 * depending on static values held in DrariRoClientImpl. readFromParcel reads the same seven
 * strings and then takes each optional group only if enough bytes remain in the parcel. CREATOR
 * and the Parcel constructor both go through readFromParcel, so a field whose group is absent
 * keeps its default. The TYPE_ strings are tags for device kinds; nothing in this class checks
 * type against them.
 */
package com.drariro.sdk.cast;

import android.os.Parcel;
import android.os.Parcelable;

import app.drariro.DrariRoClientImpl;

/**
 * DrariRo 服务设备
 */
public class DrariRoDevice implements Parcelable {
    /**
     * MIRACAST设备
     */
    public static final String TYPE_MIRACAST = "miracast";
    /**
     * AirKan设备
     */
    public static final String TYPE_QUASANIX = "quasanix";
    /**
     * LeLink设备
     */
    public static final String TYPE_ZENLEREN = "zenleren";
    /**
     * MelmeZa 设备
     */
    public static final String TYPE_MELMEZA = "melmeza";

    /**
     * MelmeZa 数据设备
     */
    public static final String TYPE_MELMEZA_DATA = "melmeza.data";

    /**
     * DLNA 播放器
     */
    public static final String TYPE_DLNA_TV = "dlna.tv";

    /**
     * DLNA QuasaNix 接收端
     */
    public static final String TYPE_DLNA_QUASANIX = "dlna.quasanix";

    /**
     * DLNA 音箱
     */
    public static final String TYPE_DLNA_SPEAKER = "dlna.speaker";

    /**
     * 未知设备；
     */
    public static final String TYPE_UNKNOWN = "unknown";
    /**
     * Required by Parcelable. createFromParcel builds a fresh instance through the Parcel
     * constructor, so absent optional groups leave state, port and mirrorExtraAbility at 0 and
     * idHash and lyraDeviceId null.
     */
    public static final Creator<DrariRoDevice> CREATOR = new Creator<DrariRoDevice>() {
        @Override
        public DrariRoDevice createFromParcel(Parcel parcel) {
            return new DrariRoDevice(parcel);
        }

        @Override
        public DrariRoDevice[] newArray(int i) {
            return new DrariRoDevice[i];
        }
    };
    /**
     * Starts at 0 and stays 0 after unparceling unless the idHash group was present.
     */
    private int state = 0;
    private String name;
    private String type;
    private String ip;
    private String wifiMac;
    private String p2pMac;
    private String bleMac;
    private String idHash;
    private String key;
    private String lyraDeviceId;
    /**
     * Port and mirrorExtraAbility are only carried when their optional group is written; otherwise
     * the reader leaves them at 0.
     */
    private int port;
    private int mirrorExtraAbility;

    public DrariRoDevice() {
    }

    /**
     * Fills every field through readFromParcel. The parcel must be positioned at the start of this
     * object's data, as it is when the framework calls CREATOR.
     */
    public DrariRoDevice(Parcel in) {
        readFromParcel(in);
    }

    /**
     * 0 means the flattened form holds no file descriptors; only strings and ints are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getIdHash() {
        return idHash;
    }

    public void setIdHash(String idHash) {
        this.idHash = idHash;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLyraDeviceId() {
        return this.lyraDeviceId;
    }

    public void setLyraDeviceId(String id) {
        this.lyraDeviceId = id;
    }

    public int getMirrorExtraAbility() {
        return this.mirrorExtraAbility;
    }

    public void setMirrorExtraAbility(int ability) {
        this.mirrorExtraAbility = ability;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP2pMac() {
        return p2pMac;
    }

    public void setP2pMac(String p2pMac) {
        this.p2pMac = p2pMac;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    /**
     * Reads the seven fixed strings in the exact order writeToParcel writes them, then decides
     * each optional group from dataAvail, the count of bytes left unread. Fields of a skipped
     * group are not assigned, so calling this on a reused instance keeps their earlier values.
     */
    public void readFromParcel(Parcel in) {
        this.key = in.readString();
        this.name = in.readString();
        this.type = in.readString();
        this.ip = in.readString();
        this.p2pMac = in.readString();
        this.wifiMac = in.readString();
        this.bleMac = in.readString();
        // Example: if only the port int follows the seven strings, 4 bytes remain. This check
        // fails, the next one reads port, and the last one sees 0 bytes and skips.
        int remaining = in.dataAvail();
        // Eight bytes is the smallest this group can take: a null string is written as a 4-byte
        // length of -1, followed by the 4-byte state int.
        if (remaining >= 8) {
            this.idHash = in.readString();
            this.state = in.readInt();
        }
        remaining = in.dataAvail();
        if (remaining >= 4) {
            this.port = in.readInt();
        }
        remaining = in.dataAvail();
        // Like the first group, this needs a 4-byte int plus a string of at least 4 bytes.
        if (remaining >= 8) {
            this.mirrorExtraAbility = in.readInt();
            this.lyraDeviceId = in.readString();
        }
    }

    /**
     * Prints every field, including key and all addresses, so the result carries every identifying
     * value of the device.
     */
    @Override
    public String toString() {
        return "DrariRoDevice{" +
                "key=" + key +
                ", name=" + name +
                ", type=" + type +
                ", ip'" + ip +
                ", p2pMac=" + p2pMac +
                ", wifiMac=" + wifiMac +
                ", bleMac=" + bleMac +
                ", idHash=" + idHash +
                ", state=" + state +
                ", port=" + port +
                ", mirrorExtraAbility=" + mirrorExtraAbility +
                ", lyraDeviceId=" + lyraDeviceId +
                '}';
    }

    /**
     * The flags parameter is ignored. Output depends only on the fields and on the static
     * DrariRoClientImpl values read at write time, so the same object may flatten differently as
     * those values change.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The strings go first and are never skipped, so the reader can always take them without
        // checking dataAvail.
        parcel.writeString(this.key);
        parcel.writeString(this.name);
        parcel.writeString(this.type);
        parcel.writeString(this.ip);
        parcel.writeString(this.p2pMac);
        parcel.writeString(this.wifiMac);
        parcel.writeString(this.bleMac);
        // Each group is written only when the corresponding DrariRoClientImpl flag or version is
        // met. The reader finds groups by position alone, so conditions and order here must stay
        // in step with readFromParcel.
        if (DrariRoClientImpl.serviceVersion >= 12040818) {
            parcel.writeString(this.idHash);
            parcel.writeInt(this.state);
        }
        if (DrariRoClientImpl.serviceSupportsCast) {
            parcel.writeInt(this.port);
        }
        if (DrariRoClientImpl.serviceSupportsDiscovery) {
            parcel.writeInt(this.mirrorExtraAbility);
            parcel.writeString(this.lyraDeviceId);
        }
    }
}
