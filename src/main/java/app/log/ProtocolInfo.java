/*
 * Mutable holder pairing a protocol name with an integer version; the no-argument constructor
 * fills both with defaults and the setters overwrite either one.
 */
package app.log;

public class ProtocolInfo {
  private String protocolName;
  
  private int version;
  
  public ProtocolInfo() {
    // Default version used when the caller supplies none.
    this.version = 16777216;
    this.protocolName = "Quasanix Protocol Version 1.0";
  }
  
  public ProtocolInfo(int version, String protocolName) {
    this.version = version;
    this.protocolName = protocolName;
  }
  
  public String getProtocolName() {
    return this.protocolName;
  }
  
  public int getVersion() {
    return this.version;
  }
  
  public void setProtocolName(String protocolName) {
    this.protocolName = protocolName;
  }
  
  public void setVersion(int version) {
    this.version = version;
  }
}
