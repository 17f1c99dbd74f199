/*
 * Models an SSDP root device together with the embedded devices and services announced under the
 * same UUID, kept in copy-on-write lists so that iteration works on a snapshot. The add methods
 * refuse entries whose UUID differs from the root's. When an entry matches one already stored,
 * they refresh the stored entry's max-age instead of adding a duplicate. The remove methods apply
 * the same UUID gate and matching rule. hasDevice answers type queries and treats null or "*" as a
 * match-all.
 */
package com.drariro.dlna.protocol.ssdp.type;

import java.util.concurrent.CopyOnWriteArrayList;

public class RootDevice extends Entity {
	private CopyOnWriteArrayList<Device>  mDevices  = new CopyOnWriteArrayList<Device>();
	private CopyOnWriteArrayList<Service> mServices = new CopyOnWriteArrayList<Service>();
	
	public String getDDD() { return super.getXDD(); }
	public void setDDD(String value) { super.setXDD(value); }
	
	/**
	 * Returns true only when a new entry is stored. A UUID mismatch and a duplicate both return
	 * false. For a duplicate, the newcomer's max-age is copied onto the stored entry, which moves
	 * that entry's next-notify deadline forward.
	 */
	public boolean addDevice(Device device) {
		boolean isAdded = false;
		
		do {
			if (this.getDeviceUUID().compareTo(device.getDeviceUUID()) != 0) {
				break;
			}
			
			boolean isExisted = false;
			for(Device dd : this.mDevices) {
				if (dd.equalTo(device)) {
					isExisted = true;
					dd.setMaxAge(device.getMaxAge()); // keep alive;
					break;
				}
			}
			
			if (!isExisted) {
				this.mDevices.add(device);
				isAdded = true;
			}
		} while(false);
		
		return isAdded;
	}
	
	public boolean removeDevice(Device device) {
		boolean isRemoved = false;
		
		do {
			if (this.getDeviceUUID().compareTo(device.getDeviceUUID()) != 0) {
				break;
			}
			
			for(Device dd : this.mDevices) {
				if (dd.equalTo(device)) {
					// Removing inside the for-each is allowed here because the copy-on-write
					// iterator walks a snapshot. The break stops after the first match.
					this.mDevices.remove(dd);
					isRemoved = true;
					break;
				}
			}
		} while(false);
		
		return isRemoved;
	}
	
	public boolean addService(Service service) {
		boolean isAdded = false;
		
		do {
			if (this.getDeviceUUID().compareTo(service.getDeviceUUID()) != 0) {
				break;
			}
			
			boolean isExisted = false;
			for(Service ss : this.mServices) {
				if (ss.equalTo(service)) {
					isExisted = true;
					// This refreshes the stored Service rather than the argument, so the existing
					// object stays in the list with its deadline reset.
					ss.setMaxAge(service.getMaxAge()); // keep alive;
					break;
				}
			}
			
			if (!isExisted) {
				this.mServices.add(service);
				isAdded = true;
			}
		} while(false);
		
		return isAdded;
	}
	
	public boolean removeService(Service service) {
		boolean isRemoved = false;
		
		do {
			if (this.getDeviceUUID().compareTo(service.getDeviceUUID()) != 0) {
				break;
			}
			
			for(Service ss : this.mServices) {
				if (ss.equalTo(service)) {
					this.mServices.remove(ss);
					isRemoved = true;
					break;
				}
			}
		} while(false);

		return isRemoved;
	}
	
	/**
	 * These return the live lists themselves, so anything added through them skips the UUID check
	 * that addDevice and addService apply.
	 */
	public CopyOnWriteArrayList<Device>  getDevices()  { return this.mDevices; }
	public CopyOnWriteArrayList<Service> getServices() { return this.mServices; }
	/**
	 * Null or "*" reports true even when no devices are stored. Otherwise the match ignores case,
	 * so "MediaRenderer" matches a stored "mediarenderer".
	 */
	public boolean hasDevice(String deviceType) {
		boolean isFound = false;
		
		if (deviceType == null) {
			isFound = true;
		} else if (deviceType.equalsIgnoreCase("*")) {
			isFound = true;
		} else {
			for(Device dd : this.mDevices) {
				if (dd.getDeviceType().equalsIgnoreCase(deviceType) == true) {
					isFound = true;
					break;
				}
			}
		}
		
		return isFound;
	}
}
