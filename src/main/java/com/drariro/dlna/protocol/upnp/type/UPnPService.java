/*
 * Holds no state; only a no-argument constructor is defined.
 */
package com.drariro.dlna.protocol.upnp.type;

public class UPnPService {

	public UPnPService() {
	}
	
}
