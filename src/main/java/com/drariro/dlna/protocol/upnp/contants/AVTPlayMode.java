/*
 * Lists the play mode strings that a SetPlayMode request can carry.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class AVTPlayMode {

	public final static String NORMAL = "NORMAL";
	
	public final static String SHUFFLE = "SHUFFLE";
	
	public final static String RANDOM = "RANDOM";
}
