/*
 * Adds a request method and a sequence number to the base packet header, and appends both to the
 * parcel layout after the header fields. The Parcel constructor calls super first so that it reads
 * exactly what writeToParcel emits, in the same order. getHash joins the identifying fields into
 * one key string.
 */
package com.drariro.runtime.lyra.packet;

public class RequestPacket extends Packet {

    /**
     * Must stay public and static under this name, because Parcel finds the creator by reflection.
     */
    public static final Creator<RequestPacket> CREATOR = new Creator<RequestPacket>() {
        @Override
        public RequestPacket createFromParcel(Parcel in) {
            return new RequestPacket(in);
        }

        @Override
        public RequestPacket[] newArray(int size) {
            return new RequestPacket[size];
        }
    };

    // Request method
    private RequestMethod method = RequestMethod.kRequestMethodGet;
    // Sequence id
    private int sequence = 0;

    public RequestPacket(String domain, String client, String action,
                         PacketType type, int version, RequestMethod method,
                         int sequence) {
        super(domain, client, action, type, version);
        this.method = method;
        this.sequence = sequence;
    }

    protected RequestPacket(Parcel in) {
        super(in);
        int methodOrdinal = in.readInt();
        RequestMethod[] methods = RequestMethod.values();
        // An unknown ordinal keeps the default kRequestMethodGet instead of failing.
        if (methodOrdinal >= 0 && methodOrdinal < methods.length) {
            method = methods[methodOrdinal];
        }
        sequence = in.readInt();
    }

    /**
     * Joins domain, action, client and sequence with colons, as in "d:a:c:7".
     * ResponsePacket.getHash uses the same format, so a request and a response with equal fields
     * give equal keys.
     */
    public String getHash() {
        return getDomain() + ":" + getAction() + ":" + getClient() + ":"
                + getSequence();
    }

    public RequestMethod getMethod() {
        return method;
    }

    public int getSequence() {
        return sequence;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toShortString() {
        return "RequestPacket{" +
                super.toShortString() +
                "method=" + method +
                ", sequence=" + sequence +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The method goes out as its ordinal, so reordering RequestMethod changes the wire value.
        dest.writeInt(method.ordinal());
        dest.writeInt(sequence);
    }

    public enum RequestMethod {
        kRequestMethodGet,
        kRequestMethodPost,
        kRequestMethodPut,
        kRequestMethodDelete
    }

}
