// Stand-in for the third-party cast SDK (com.hpplay): a found cast receiver. Browsing finds none
// here; a caller may still build one and fill it in. Parcelable so the SDK service can pass it.
package com.hpplay.sdk.source.browse.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class LelinkServiceInfo implements Parcelable, Comparable<LelinkServiceInfo> {
    private String name;
    private String uid;
    private String ip;
    private int port;
    private String manufacturer;
    private String types;
    private String packageName;
    private boolean connect;
    private final Map<Integer, BrowserInfo> browserInfos = new HashMap<>();

    public LelinkServiceInfo() {}

    public LelinkServiceInfo(int type, BrowserInfo info) {
        updateByBroserInfo(type, info);
    }

    protected LelinkServiceInfo(Parcel in) {
        name = in.readString();
        uid = in.readString();
        ip = in.readString();
        port = in.readInt();
        manufacturer = in.readString();
        types = in.readString();
        connect = in.readInt() != 0;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }
    public String getTypes() { return types; }
    public void setTypes(String types) { this.types = types; }
    public boolean isConnect() { return connect; }
    public void setConnect(boolean connect) { this.connect = connect; }
    public Map<Integer, BrowserInfo> getBrowserInfos() { return browserInfos; }
    public String getPackageName() { return packageName; }

    /** Online while any browser that saw it still reports it online. */
    public boolean isOnLine() {
        for (BrowserInfo info : browserInfos.values()) {
            if (info.isOnLine()) return true;
        }
        return browserInfos.isEmpty();
    }

    /** Records what a browser of the given type saw of this receiver. */
    public void updateByBroserInfo(int type, BrowserInfo info) {
        if (info == null) return;
        browserInfos.put(type, info);
        if (ip == null) ip = info.getIp();
        if (uid == null) uid = info.getUid();
        if (name == null) name = info.getName();
    }

    public void updateByAliveBroserInfo(BrowserInfo info) {
        if (info != null) updateByBroserInfo(info.getBrowserType(), info);
    }

    /** Ordered by name. */
    @Override
    public int compareTo(LelinkServiceInfo other) {
        return String.valueOf(name).compareTo(String.valueOf(other.name));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LelinkServiceInfo)) return false;
        LelinkServiceInfo other = (LelinkServiceInfo) o;
        return Objects.equals(uid, other.uid) && Objects.equals(ip, other.ip)
                && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() { return Objects.hash(uid, ip, name); }

    @Override
    public String toString() {
        return "LelinkServiceInfo{name=" + name + ", uid=" + uid + ", ip=" + ip + "}";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeString(manufacturer);
        dest.writeString(types);
        dest.writeInt(connect ? 1 : 0);
    }

    public static final Creator<LelinkServiceInfo> CREATOR = new Creator<LelinkServiceInfo>() {
        @Override
        public LelinkServiceInfo createFromParcel(Parcel in) { return new LelinkServiceInfo(in); }

        @Override
        public LelinkServiceInfo[] newArray(int size) { return new LelinkServiceInfo[size]; }
    };
}
