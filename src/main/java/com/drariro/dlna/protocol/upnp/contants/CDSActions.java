/*
 * Names ContentDirectory actions as constants; Browse and Search list entries, while the three Get
 * actions query the server.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class CDSActions {
	
	public final static String GetSearchCapabilities = "GetSearchCapabilities";
	
	public final static String GetSortCapabilities = "GetSortCapabilities";
	
	public final static String GetSystemUpdateID = "GetSystemUpdateID";
	
	public final static String Browse =  "Browse";
	
	public final static String Search =  "Search";
}
