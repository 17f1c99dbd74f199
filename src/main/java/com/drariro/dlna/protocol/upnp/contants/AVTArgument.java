/*
 * Names the input arguments of AVTransport actions as string constants; InstanceID has the same
 * text as RCSArgument.InstanceID.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class AVTArgument {

	public final static String InstanceID = "InstanceID";
	
	public final static String CurrentURI = "CurrentURI";
	
	public final static String CurrentURIMetaData = "CurrentURIMetaData"; 
	
	public final static String NewPlayMode = "NewPlayMode";
	
	public final static String Unit = "Unit";
	
	public final static String Target = "Target";
	
	public final static String Speed = "Speed";
}
