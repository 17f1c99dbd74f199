/*
 * Default SSDP multicast group address, port and max-age value.
 */
package com.drariro.dlna.protocol.ssdp;

public class SSDPContants {
	public final static String DEFAULT_GROUP = "239.255.255.250";
	public final static int DEFAULT_PORT = 1900;
	
	public final static int DEFAULT_MAX_AGE = 5;
}
