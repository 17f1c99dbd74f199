/*
 * Adds to the base packet header the sequence of the request being answered, a result code and a
 * message. After the header it writes sequence and code as ints and the message as a
 * zero-terminated string with no length prefix. The Parcel constructor reads them back in that
 * order, after super has consumed the header.
 */
package com.drariro.runtime.lyra.packet;

public class ResponsePacket extends Packet {
    /**
     * Must stay public and static under this name, because Parcel finds the creator by reflection.
     */
    public static final Creator<ResponsePacket> CREATOR = new Creator<ResponsePacket>() {
        @Override
        public ResponsePacket createFromParcel(Parcel in) {
            return new ResponsePacket(in);
        }

        @Override
        public ResponsePacket[] newArray(int size) {
            return new ResponsePacket[size];
        }
    };

    // Sequence id as the request packet in response packet
    private int sequence = 0;
    // Response code
    private int code = 0;
    // Response message
    private String message;

    public ResponsePacket(String domain, String client, String action,
                          PacketType type, int version, int sequence, int code, String message) {
        super(domain, client, action, type, version);
        this.sequence = sequence;
        this.code = code;
        this.message = message;
    }

    protected ResponsePacket(Parcel in) {
        super(in);
        sequence = in.readInt();
        code = in.readInt();
        // The message is read with readCString to match writeCString; readString would misread it,
        // because no count comes before the text.
        message = in.readCString();
    }

    public int getCode() {
        return code;
    }

    /**
     * Uses the same colon-joined key format as RequestPacket.getHash, as in "d:a:c:7".
     */
    public String getHash() {
        return getDomain() + ":" + getAction() + ":" + getClient() + ":"
                + getSequence();
    }

    public String getMessage() {
        return message;
    }

    public int getSequence() {
        return sequence;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toShortString() {
        // The base string is embedded whole, so the output reads like
        // ResponsePacket{Packet{...}sequence=1, code=0, ...}.
        return "ResponsePacket{" +
                super.toShortString() +
                "sequence=" + sequence +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(sequence);
        dest.writeInt(code);
        dest.writeCString(message);
    }
}
