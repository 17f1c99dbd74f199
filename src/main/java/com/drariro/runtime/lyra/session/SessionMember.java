/*
 * Describes one session participant by version, device id, app id and role, with getters, setters,
 * a debug toString and Parcel serialization. The Parcel constructor and writeToParcel share one
 * field order (int, two strings, int). A subclass appends its own fields after these, so that
 * order is part of the layout every reader depends on.
 */
package com.drariro.runtime.lyra.session;

import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;

public class SessionMember implements Parcelable {

    private int version;
    private String networkDeviceId;
    private String appId;
    private int role;

    public SessionMember(final int version,
                         final String networkDeviceId,
                         final String appId,
                         final int role) {
        this.version = version;
        this.networkDeviceId = networkDeviceId;
        this.appId = appId;
        this.role = role;
    }

    /**
     * Must mirror writeToParcel exactly. SessionWrap calls this first and then reads its own
     * fields from the same Parcel, so reading more or fewer values here would shift the subclass's
     * reads too.
     */
    public SessionMember(Parcel in) {
        version = in.readInt();
        networkDeviceId = in.readString();
        appId = in.readString();
        role = in.readInt();
    }

    public String getAppId() {
        return appId;
    }

    public String getNetworkDeviceId() {
        return networkDeviceId;
    }

    public int getRole() {
        return role;
    }

    public int getVersion() {
        return version;
    }

    /**
     * The setter is spelled setAppID while the getter is getAppId, so callers must use this exact
     * name.
     */
    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void setNetworkDeviceId(String id) {
        this.networkDeviceId = id;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static final Creator<SessionMember> CREATOR = new Creator<SessionMember>() {

        @Override
        public SessionMember createFromParcel(Parcel in) {
            return new SessionMember(in);
        }

        @Override
        public SessionMember[] newArray(int size) {
            return new SessionMember[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "SessionMember{" +
                "version=" + version +
                ", networkDeviceId='" + networkDeviceId + '\'' +
                ", appId='" + appId + '\'' +
                ", role=" + role +
                '}';
    }

    /**
     * Writes the base fields only. A subclass calls this before writing its own values, so nothing
     * may be appended here without updating the Parcel constructor to match.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(version);
        out.writeString(networkDeviceId);
        out.writeString(appId);
        out.writeInt(role);
    }

}
