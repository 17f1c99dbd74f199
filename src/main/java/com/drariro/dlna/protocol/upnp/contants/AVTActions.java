/*
 * Collects UPnP AVTransport action names as public string constants, each value spelled exactly
 * like its field name. The class holds no state and has no methods, so callers read the fields
 * directly.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class AVTActions {

	public final static String GetCurrentTransportActions = "GetCurrentTransportActions";
	
	public final static String GetDeviceCapabilities = "GetDeviceCapabilities";
	
	public final static String GetMediaInfo = "GetMediaInfo";
	
	public final static String GetTransportInfo = "GetTransportInfo";
	
	public final static String GetPositionInfo = "GetPositionInfo";
	
	public final static String GetTransportSettings = "GetTransportSettings";
	
	public final static String Stop = "Stop";
	
	public final static String Play = "Play";
	
	public final static String Pause = "Pause";
	
	public final static String Seek = "Seek";
	
	public final static String Next = "Next";
	
	public final static String Previous = "Previous";
	
	public final static String SetPlayMode = "SetPlayMode";
	
	/**
	 * Queues the URI to play after the current one, while SetAVTransportURI below replaces the
	 * current one.
	 */
	public final static String SetNextAVTransportURI = "SetNextAVTransportURI";
	
	public final static String SetAVTransportURI = "SetAVTransportURI";
}
