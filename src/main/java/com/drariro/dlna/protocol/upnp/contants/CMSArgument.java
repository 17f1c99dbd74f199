/*
 * Holds the single ConnectionManager argument name as a constant.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class CMSArgument {

	public final static String ConnectionID = "ConnectionID"; 
}
