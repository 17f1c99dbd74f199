/*
 * Holds the fields every SSDP-announced entity shares: IP, the XDD string, the server string, the
 * device UUID and a max-age. Setting the max-age also sets the next-notify deadline. equalTo
 * compares four of these strings to decide whether two announcements describe the same entity.
 */
package com.drariro.dlna.protocol.ssdp.type;

import java.util.Date;

public abstract class Entity {
	private String mIp          = null;
	private String mXDD         = null;
	private String mServer      = null;
	private String mDeviceUUID  = null;
	private int    mMaxAge      = 0;
	private long   mNextNotify  = 0;
	
	public String getIp() { return this.mIp; }
	public void setIp(String value) { this.mIp = value; }
	
	public String getXDD() { return this.mXDD; }
	public void setXDD(String value) { this.mXDD = value; }
	
	public String getServer() { return this.mServer; }
	public void setServer(String value) { this.mServer = value; }
	
	public String getDeviceUUID() { return this.mDeviceUUID; }
	public void setDeviceUUID(String value) { this.mDeviceUUID = value; }
	
	public int getMaxAge() { return this.mMaxAge; }
	public void setMaxAge(int value) {
		this.mMaxAge = value;
		Date date = new Date();
		long now = date.getTime();
		// The deadline is computed from wall-clock milliseconds. For example, a max-age of 1800 at
		// time T ms gives T + 1,800,000. mMaxAge * 1000 is computed in int arithmetic before it is
		// added to the long.
		this.mNextNotify = (this.mMaxAge * 1000) + now;
	}
	public long getNextNotify() { return this.mNextNotify; }

	public boolean equalTo(Entity entity) {
		// IP, XDD, server and UUID must all match exactly. A null in any of these fields on either
		// side throws NullPointerException.
		if ((this.mIp.compareTo(entity.mIp) == 0)
				&& (this.mXDD.compareTo(entity.mXDD) == 0)
				&& (this.mServer.compareTo(entity.mServer) == 0)
				&& (this.mDeviceUUID.compareTo(entity.mDeviceUUID) == 0)) {
			return true;
		}
		
		return false;
	}
}
