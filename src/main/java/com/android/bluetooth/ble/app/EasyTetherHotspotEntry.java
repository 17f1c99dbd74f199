/*
 * Holds one hotspot record (device id, SSID, 5G flag, battery percent, BSSID and a second SSID)
 * and flattens it to and from a Parcel so it can cross a Binder call. writeToParcel fixes the
 * field order, and both the Parcel constructor and readFromParcel read the fields back in that
 * same order. Any change to one of the three must be made to all of them, or fields shift onto
 * each other.
 */
package com.android.bluetooth.ble.app;

import android.os.Parcel;
import android.os.Parcelable;

public class EasyTetherHotspotEntry implements Parcelable {

    /**
     * The callback stub in IEasyTetherCoreCallback rebuilds entries through this creator when
     * decoding an incoming call.
     */
    public static final Parcelable.Creator<EasyTetherHotspotEntry> CREATOR = new Parcelable.Creator<EasyTetherHotspotEntry>() {
        public EasyTetherHotspotEntry createFromParcel(Parcel in) {
            return new EasyTetherHotspotEntry(in);
        }

        public EasyTetherHotspotEntry[] newArray(int size) {
            return new EasyTetherHotspotEntry[size];
        }
    };
    private int batteryPercent;
    private String bssid;
    private String deviceId;
    private boolean is5G;
    private String realSsid;
    private String ssid;


    public EasyTetherHotspotEntry() {
    }

    /**
     * Reads the six fields in exactly the order writeToParcel wrote them. A mismatch would not
     * fail, but would silently assign values to the wrong fields.
     */
    protected EasyTetherHotspotEntry(Parcel in) {
        this.deviceId = in.readString();
        this.ssid = in.readString();
        // Only a byte equal to 1 yields true; 0 or any other value yields false.
        this.is5G = in.readByte() == 1;
        this.batteryPercent = in.readInt();
        this.bssid = in.readString();
        this.realSsid = in.readString();
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves bssid and realSsid null. They are still written to a parcel as null strings, and
     * Parcel.readString gives null back on the other side.
     */
    public EasyTetherHotspotEntry(String deviceId, String ssid, boolean is5G, int batteryPercent) {
        this.deviceId = deviceId;
        this.ssid = ssid;
        this.is5G = is5G;
        this.batteryPercent = batteryPercent;
        this.bssid = null;
        this.realSsid = null;
    }

    public EasyTetherHotspotEntry(String deviceId, String ssid, boolean is5G, int batteryPercent, String bssid, String realSsid) {
        this.deviceId = deviceId;
        this.ssid = ssid;
        this.is5G = is5G;
        this.batteryPercent = batteryPercent;
        this.bssid = bssid;
        this.realSsid = realSsid;
    }

    public int getBatteryPercent() {
        return this.batteryPercent;
    }

    public String getBssid() {
        return this.bssid;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public boolean getIs5G() {
        return this.is5G;
    }

    public String getRealSsid() {
        return this.realSsid;
    }

    public String getSsid() {
        return this.ssid;
    }

    /**
     * Overwrites all six fields of an existing object in place. The parcel must be positioned at
     * the start of an entry written by writeToParcel.
     */
    public void readFromParcel(Parcel parcel) {
        this.deviceId = parcel.readString();
        this.ssid = parcel.readString();
        this.is5G = parcel.readByte() == 1;
        this.batteryPercent = parcel.readInt();
        this.bssid = parcel.readString();
        this.realSsid = parcel.readString();
    }

    public void setBatteryPercent(int batteryPercent) {
        this.batteryPercent = batteryPercent;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIs5G(boolean is5G) {
        this.is5G = is5G;
    }

    public void setRealSsid(String realSsid) {
        this.realSsid = realSsid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     * flags is ignored. The write order here defines the wire format for both readers above.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.deviceId);
        parcel.writeString(this.ssid);
        // Encodes the flag as 1 or 0 so the readers' "== 1" test round-trips it.
        parcel.writeByte(this.is5G ? (byte) 1 : 0);
        parcel.writeInt(this.batteryPercent);
        parcel.writeString(this.bssid);
        parcel.writeString(this.realSsid);
    }
}
