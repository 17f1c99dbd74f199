/*
 * Holds the two accepted values of the Browse action's BrowseFlag argument.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class CDSBrowseFlag {
	
	public final static String browseDirectChildren = "BrowseDirectChildren";
	
	public final static String browseMetadata = "BrowseMetadata";
}
