/*
 * DLNA device entry that passes its UUID to the base constructor and adds a manufacturer URL, null
 * until set.
 */
package com.drariro.client.service.type;

public class DlnaDevice extends Device {

	private String mManufacturerUrl = null;

	public DlnaDevice(DeviceType type, String name, String ip, int port,
			String uuid) {
		super(type, name, ip, port, uuid);
	}

	public String getManufacturerUrl() {
		return mManufacturerUrl;
	}

	public void setManufacturerUrl(String manufacturerUrl) {
		mManufacturerUrl = manufacturerUrl;
	}

}
