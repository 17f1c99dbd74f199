/*
 * Holds the header fields shared by request and response packets and converts them to and from a
 * Parcel. writeToParcel emits domain and action as length-prefixed strings, then the type ordinal
 * and the version as ints. The Parcel constructor reads them back in that same order, and
 * subclasses extend the layout by calling super first. The public static CREATOR lets Parcel find
 * a factory by reflection when reading.
 */
package com.drariro.runtime.lyra.packet;

/**
 * Base packet object
 *
 */
@SuppressWarnings("unused")
public class Packet implements Parcelable {

    /**
     * Parcel.readParcelable finds this field by reflection, so it must stay public, static,
     * non-null and named CREATOR.
     */
    public static final Creator<Packet> CREATOR = new Creator<Packet>() {
        @Override
        public Packet createFromParcel(Parcel in) {
            return new Packet(in);
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };
    // Domain of request
    private String domain;
    // Client name
    private String client;
    // Action name
    private String action;
    // Packet type
    private PacketType type = PacketType.kPacketTypeUnknown;
    // Protocol version
    private int version;

    public Packet(String domain, String client, String action, PacketType type,
                  int version) {
        this.domain = domain;
        this.client = client;
        this.action = action;
        this.type = type;
        this.version = version;
    }

    protected Packet(Parcel in) {
        domain = in.readString();
        action = in.readString();
        // Ordinals outside the enum fall back to kPacketTypeUnknown rather than throwing.
        type = PacketType.valueOf(in.readInt());
        version = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public String getClient() {
        return client;
    }

    public String getDomain() {
        return domain;
    }

    public PacketType getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setType(PacketType type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String toShortString() {
        return "Packet{" +
                "domain='" + domain + '\'' +
                ", client='" + client + '\'' +
                ", action='" + action + '\'' +
                ", type=" + type +
                ", version=" + version +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(action);
        // These writes must stay in the same order as the reads in the Parcel constructor. The
        // type goes out as its ordinal, so reordering the enum constants changes the wire value.
        dest.writeInt(type.ordinal());
        dest.writeInt(version);
    }

    public enum PacketType {
        kPacketTypeUnknown,
        kPacketTypeRequest,
        kPacketTypeResponse;

        /**
         * Scans the constants one by one; an ordinal such as 7 or -1 matches none and yields
         * kPacketTypeUnknown.
         */
        public static PacketType valueOf(int ordinal) {
            for (PacketType packetType : PacketType.values()) {
                if(ordinal == packetType.ordinal()){
                    return packetType;
                }
            }
            return PacketType.kPacketTypeUnknown;
        }
    }

}
