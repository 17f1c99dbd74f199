package com.drariro.dlna.protocol.ssdp.type;

/**
 * An embedded device announced under a root device. Like Service, its identity is UUID plus type
 * plus version, so an offline probe that carries no description URL or server still matches.
 */
public class Device extends Entity {
	private String mDeviceType    = null;
	private String mDeviceVersion = null;

	public String getDDD() { return super.getXDD(); }
	public void setDDD(String value) { super.setXDD(value); }

	public String getDeviceType() { return this.mDeviceType; }
	public void setDeviceType(String value) { this.mDeviceType = value; }

	public String getDeviceVersion() { return this.mDeviceVersion; }
	public void setDeviceVersion(String value) { this.mDeviceVersion = value; }

	public boolean equalTo(Device device) {
		return (this.getDeviceUUID().compareTo(device.getDeviceUUID()) == 0)
				&& (this.mDeviceType.compareTo(device.mDeviceType) == 0)
				&& (this.mDeviceVersion.compareTo(device.mDeviceVersion) == 0);
	}
}
