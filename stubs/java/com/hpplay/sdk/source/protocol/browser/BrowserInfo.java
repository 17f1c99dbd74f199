// Stand-in for the third-party cast SDK (com.hpplay): what one browser (protocol) saw of a
// receiver. Nothing browses here, so only callers fill these in. Parcelable so it can go to the
// mirror service in an Intent.
package com.hpplay.sdk.source.protocol.browser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class BrowserInfo implements Parcelable {
    private final int type;
    private final int browserType;
    private String name;
    private String uid;
    private String ip;
    private int port;
    private boolean online = true;
    private final HashMap<String, String> extras = new HashMap<>();

    public BrowserInfo(int type, int browserType) {
        this.type = type;
        this.browserType = browserType;
    }

    protected BrowserInfo(Parcel in) {
        type = in.readInt();
        browserType = in.readInt();
        name = in.readString();
        uid = in.readString();
        ip = in.readString();
        port = in.readInt();
        online = in.readInt() != 0;
        in.readMap(extras, String.class.getClassLoader());
    }

    public int getType() { return type; }
    public int getBrowserType() { return browserType; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public boolean isOnLine() { return online; }
    public void setOnLine(boolean online) { this.online = online; }
    public Map<String, String> getExtras() { return extras; }
    public Map<String, String> getExtraInfo() { return extras; }

    public void setExtras(Map<String, String> values) {
        extras.clear();
        extras.putAll(values);
    }

    /** No browser runs, so these ids are never learned. */
    public String getZenlerenId() { return null; }
    public String getDlnaId() { return null; }
    public String getClientType() { return null; }

    @Override
    public String toString() {
        return "BrowserInfo{type=" + type + ", name=" + name + ", ip=" + ip + "}";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(browserType);
        dest.writeString(name);
        dest.writeString(uid);
        dest.writeString(ip);
        dest.writeInt(port);
        dest.writeInt(online ? 1 : 0);
        dest.writeMap(extras);
    }

    public static final Creator<BrowserInfo> CREATOR = new Creator<BrowserInfo>() {
        @Override
        public BrowserInfo createFromParcel(Parcel in) { return new BrowserInfo(in); }

        @Override
        public BrowserInfo[] newArray(int size) { return new BrowserInfo[size]; }
    };
}
