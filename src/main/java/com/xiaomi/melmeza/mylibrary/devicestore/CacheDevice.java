package com.xiaomi.melmeza.mylibrary.devicestore;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row per mac, which is the primary key; besides mac, only ip must be non-null.
 */
@Entity
public class CacheDevice {
    @ColumnInfo(name = "ip")
    @NonNull
    public String ip;
    @ColumnInfo(name = "mac")
    @NonNull
    @PrimaryKey
    public String mac;
    @ColumnInfo(name = "port")
    public Integer port;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "idhash")
    public String idhash;
    @ColumnInfo(name = "lyra_device_id")
    public String lyraDeviceId;
    @ColumnInfo(name = "current_use_time")
    public Long currentUseTime;
    @ColumnInfo(name = "device_type")
    public Integer deviceType;
    @ColumnInfo(name = "wifi_ssid")
    public String ssid;
    @ColumnInfo(name = "p2p_mac")
    public String p2pMac;
    @ColumnInfo(name = "retain_field")
    public String retainField;

    /**
     * Sets currentUseTime to now, so building a record also marks it as just used. deviceType is
     * boxed from an int here and is never null.
     */
    public static CacheDevice of(String ip, String mac, Integer port, String name, String idhash, String lyraDeviceId,
                                 int deviceType, String ssid, String p2pMac, String retainField) {
        CacheDevice data = new CacheDevice();
        data.ip = ip;
        data.mac = mac;
        data.port = port;
        data.name = name;
        data.idhash = idhash;
        data.lyraDeviceId = lyraDeviceId;
        data.deviceType = deviceType;
        data.ssid = ssid;
        data.p2pMac = p2pMac;
        data.retainField = retainField;
        data.currentUseTime = System.currentTimeMillis();
        return data;
    }

    public Long getLastUsedTime() {
        return currentUseTime;
    }

    @Override
    public String toString() {
        // Prints only identity fields; type, SSID, p2p MAC, retain field and the timestamp are
        // left out.
        return "ip:" + this.ip + "\n" +
                "mac:" + this.mac + "\n" +
                "port:" + this.port + "\n" +
                "name:" + this.name + "\n" +
                "idHash:" + this.idhash + "\n" +
                "lyraDeviceId:" + this.lyraDeviceId + "\n";
    }
}
