/*
 * Extends a session member with a session id, session uri and client number, keeping the parent's
 * version, device id, app id and role. Serialization layers on the parent: the parent's fields go
 * first, then sessionId, sessionUri and clientNo, and the Parcel constructor reads them back in
 * that order.
 */
package com.drariro.runtime.lyra.session;

import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;

public class SessionWrap extends SessionMember{

    private String sessionId;
    private String sessionUri;
    private String clientNo;

    /**
     * Arguments come in a different order from the fields. The id argument becomes the parent's
     * networkDeviceId, and sessionUri comes before sessionId here.
     */
    public SessionWrap(final int version,
                final String sessionUri,
                final String appId,
                final String clientNo,
                final int role,
                final String id,
                final String sessionId) {
        super(version, id, appId, role);
        this.sessionId = sessionId;
        this.sessionUri = sessionUri;
        this.clientNo = clientNo;
    }

    public SessionWrap(Parcel source) {
        super(source);
        sessionId = source.readString();
        sessionUri = source.readString();
        clientNo = source.readString();
    }

    public String getClientNo() {
        return clientNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionUri() {
        return sessionUri;
    }

    public void setClientNo(String clientNo) {
        this.clientNo = clientNo;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionUri(String sessionUri) {
        this.sessionUri = sessionUri;
    }

    @Override
    public String toString() {
        return "SessionWrap{" +
                "sessionId='" + sessionId + '\'' +
                ", sessionUri='" + sessionUri + '\'' +
                ", clientNo='" + clientNo + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent fields must be written before the three strings below, matching the constructor,
        // where super(source) consumes them first.
        super.writeToParcel(out, flags);
        out.writeString(sessionId);
        out.writeString(sessionUri);
        out.writeString(clientNo);
    }

    /**
     * Declaring CREATOR here hides SessionMember.CREATOR. Reading a SessionWrap through the
     * parent's creator would stop after the base fields and leave the three strings unread.
     */
    public static final Creator<SessionWrap> CREATOR = new Creator<SessionWrap>() {

        @Override
        public SessionWrap createFromParcel(Parcel in) {
            return new SessionWrap(in);
        }

        @Override
        public SessionWrap[] newArray(int size) {
            return new SessionWrap[size];
        }
    };
}
