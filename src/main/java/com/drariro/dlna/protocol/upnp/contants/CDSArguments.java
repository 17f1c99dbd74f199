/*
 * Names ContentDirectory action arguments as constants. ObjectID and BrowseFlag belong to Browse,
 * ContainerID and SearchCriteria to Search, and the filter, paging and sort fields serve both.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class CDSArguments {
	
	public final static String ObjectID = "ObjectID";
	
	public final static String BrowseFlag = "BrowseFlag";
	
	public final static String Filter = "Filter";
	
	public final static String StartingIndex = "StartingIndex";
	
	public final static String RequestedCount = "RequestedCount";
	
	public final static String SortCriteria = "SortCriteria";
	
	public final static String ContainerID = "ContainerID";
	
	public final static String SearchCriteria = "SearchCriteria";
}
