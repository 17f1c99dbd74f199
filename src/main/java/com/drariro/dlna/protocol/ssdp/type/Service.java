/*
 * Describes one announced service by its type and version on top of the shared entity fields,
 * exposing the inherited XDD value through the SDD accessors.
 */
package com.drariro.dlna.protocol.ssdp.type;

public class Service extends Entity {
	private String mServiceType    = null;
	private String mServiceVersion = null;
	
	public String getSDD() { return super.getXDD(); }
	public void setSDD(String value) { super.setXDD(value); }
	
	public String getServiceType() { return this.mServiceType; }
	public void setServiceType(String value) { this.mServiceType = value; }
	
	public String getServiceVersion() { return this.mServiceVersion; }
	public void setServiceVersion(String value) { this.mServiceVersion = value; }
	
	/**
	 * This overloads Entity.equalTo rather than overriding it, so it is chosen only when the
	 * argument's static type is Service. It matches on UUID, type and version and ignores IP and
	 * server.
	 */
	public boolean equalTo(Service service) {
		if ((this.getDeviceUUID().compareTo(service.getDeviceUUID()) == 0)
				&& (this.mServiceType.compareTo(service.mServiceType) == 0)
				&& (this.mServiceVersion.compareTo(service.mServiceVersion) == 0)) {
			return true;
		}
		
		return false;
	}
}
