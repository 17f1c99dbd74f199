/*
 * Holds the five parameters for joining a session (version, flags, execute, params and roles) and
 * converts them to and from a Parcel. writeToParcel and the Parcel constructor must keep the same
 * field order, because values are read back by position. The static CREATOR exposes that
 * constructor so a reader can rebuild instances or allocate arrays of them.
 */
package com.drariro.runtime.lyra.session;

import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;

public class JoinSessionParaWrap implements Parcelable {

    private int version;
    private int flags;
    private String execute;
    private String params;
    private int roles;

    /**
     * The argument param is stored in the params field. Arguments are kept as given, with no null
     * or range checks.
     */
    public JoinSessionParaWrap(final int version,
                               final int flags,
                               final String execute,
                               final String param,
                               final int roles) {
        this.version = version;
        this.flags = flags;
        this.execute = execute;
        this.params = param;
        this.roles = roles;
    }

    /**
     * Reads fields in the order writeToParcel wrote them: int version, int flags, two strings, int
     * roles. Swapping any read here misassigns every later field.
     */
    public JoinSessionParaWrap(Parcel in) {
        version = in.readInt();
        flags = in.readInt();
        execute = in.readString();
        params = in.readString();
        roles = in.readInt();
    }

    public String getExecute() {
        return execute;
    }

    public int getFlags() {
        return flags;
    }

    public String getParams() {
        return params;
    }

    public int getRoles() {
        return roles;
    }

    public int getVersion() {
        return version;
    }

    public void setExecute(String execute) {
        this.execute = execute;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setRoles(int roles) {
        this.roles = roles;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static final Creator<JoinSessionParaWrap> CREATOR = new Creator<JoinSessionParaWrap>() {

        @Override
        public JoinSessionParaWrap createFromParcel(Parcel in) {
            return new JoinSessionParaWrap(in);
        }

        @Override
        public JoinSessionParaWrap[] newArray(int size) {
            return new JoinSessionParaWrap[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(version);
        // The parameter flags shadows the field, so this.flags is needed to write the stored
        // session flags rather than the flags passed to this call.
        out.writeInt(this.flags);
        out.writeString(execute);
        out.writeString(params);
        out.writeInt(roles);
    }

}
