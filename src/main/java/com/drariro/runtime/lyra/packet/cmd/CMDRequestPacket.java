/*
 * Extends the common request header with the fields of a routed command: session, the peer's
 * device and app ids, a channel name, a sync flag, a timeout and a raw byte payload. Serialization
 * is layered, with the parent header first and then these fields in a fixed order. The Parcel
 * constructor reads them back in exactly that order. The payload is framed by its length, written
 * just before it, so the reader knows how many bytes to take.
 */
package com.drariro.runtime.lyra.packet.cmd;

import com.drariro.runtime.lyra.packet.Packet;
import com.drariro.runtime.lyra.packet.Parcel;
import com.drariro.runtime.lyra.packet.Parcelable;
import com.drariro.runtime.lyra.packet.RequestPacket;

public class CMDRequestPacket extends RequestPacket {

    private String sessionId;
    private String networkDeviceIdOther;
    private String appIdOther;
    private String channelName;
    private boolean sync;
    private int timeout;
    private int length;
    private byte[] data;

    /**
     * super(in) must consume the header first; these reads then follow writeToParcel field by
     * field.
     */
    protected CMDRequestPacket(Parcel in) {
        super(in);
        sessionId = in.readString();
        networkDeviceIdOther = in.readString();
        appIdOther = in.readString();
        channelName = in.readString();
        // The flag travels as an int and only 1 means true, so any other value, for example 2,
        // reads as false.
        sync = (in.readInt() == 1);
        timeout = in.readInt();
        // A negative length on the wire is clamped, so readBuffer is never asked for a negative
        // count; for example -5 becomes 0 and zero bytes are requested.
        length = Math.max(in.readInt(), 0);
        data = in.readBuffer(length);
    }

    /**
     * Stores length as given without comparing it to data.length, and writeToParcel passes this
     * length, not the array size, to writeBuffer.
     */
    public CMDRequestPacket(
            String sourceDeviceId,
            String destinationDeviceId,
            String sourceAppId,
            Packet.PacketType type,
            int version,
            RequestPacket.RequestMethod method,
            int timestamp,
            String sessionId,
            String networkDeviceIdOther,
            String appIdOther,
            String channelName,
            boolean sync,
            int timeout,
            int length,
            byte[] data) {
        super(
                sourceDeviceId,
                destinationDeviceId,
                sourceAppId,
                type,
                version,
                method,
                timestamp);
        this.sessionId = sessionId;
        this.networkDeviceIdOther = networkDeviceIdOther;
        this.appIdOther = appIdOther;
        this.channelName = channelName;
        this.sync = sync;
        this.timeout = timeout;
        this.length = length;
        this.data = data;
    }

    public String getAppIdOther() {
        return appIdOther;
    }

    public String getChannelName() {
        return channelName;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }

    public String getNetworkDeviceIdOther() {
        return networkDeviceIdOther;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isSync() {
        return sync;
    }

    /**
     * The data array goes through Java's default string conversion, so the log shows its type and
     * identity hash, not its bytes.
     */
    @Override
    public String toShortString() {
        return super.toShortString()
                + " session_id:"
                + sessionId
                + " network_device_id_other:"
                + networkDeviceIdOther
                + " app_id_other:"
                + appIdOther
                + " channel_name:"
                + channelName
                + " sync:"
                + sync
                + " timeout:"
                + timeout
                + " length:"
                + length
                + " data:"
                + data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sessionId);
        dest.writeString(networkDeviceIdOther);
        dest.writeString(appIdOther);
        dest.writeString(channelName);
        // Encoded as 1 or 0 to match the constructor's == 1 test.
        dest.writeInt(sync ? 1 : 0);
        dest.writeInt(timeout);
        // The length precedes the buffer so the reading side can size its readBuffer call.
        dest.writeInt(length);
        dest.writeBuffer(data, length);
    }

    public static final Parcelable.Creator<CMDRequestPacket> CREATOR =
            new Parcelable.Creator<CMDRequestPacket>() {
                @Override
                public CMDRequestPacket createFromParcel(Parcel in) {
                    return new CMDRequestPacket(in);
                }

                @Override
                public CMDRequestPacket[] newArray(int size) {
                    return new CMDRequestPacket[size];
                }
            };

}
