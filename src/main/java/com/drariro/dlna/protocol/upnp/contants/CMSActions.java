/*
 * Names the three ConnectionManager actions as string constants; GetCurrentConnectionInfo takes a
 * ConnectionID argument.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class CMSActions {

	public final static String GetProtocolInfo = "GetProtocolInfo";
	
	public final static String GetCurrentConnectionIDs="GetCurrentConnectionIDs";
	
	public final static String GetCurrentConnectionInfo="GetCurrentConnectionInfo";
}
