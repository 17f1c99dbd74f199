/*
 * Mutable pair of a numeric protocol version and its description, which MdnsExtraData fills in
 * while parsing; the no-argument constructor supplies a default.
 */
package quasanix.service;

public class ProtocolVersion {
    private String description;
    private int version;

    public ProtocolVersion() {
        version = 16777216;
        description = "Quasanix Protocol Version 1.0";
    }

    public ProtocolVersion(int version, String description) {
        this.version = version;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
