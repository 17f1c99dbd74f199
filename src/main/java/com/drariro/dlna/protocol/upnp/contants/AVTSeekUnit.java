/*
 * Holds the seek unit strings, the values for the Unit argument of Seek.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class AVTSeekUnit {

	public final static String TRACK_NR = "TRACK_NR";
	
	public final static String REL_TIME = "REL_TIME";
	
	public final static String X_DLNA_REL_BYTE = "X_DLNA_REL_BYTE";
}
