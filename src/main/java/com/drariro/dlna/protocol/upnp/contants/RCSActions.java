/*
 * Names RenderingControl actions as string constants: four setters, seven getters and the two
 * preset actions.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class RCSActions {

	public final static String SetVolume = "SetVolume";
	
	public final static String SetMute = "SetMute";
	
	public final static String SetBrightness="SetBrightness";
	
	public final static String SetSharpness="SetSharpness";
	
	public final static String GetVolume = "GetVolume";
	
	/**
	 * Reads the volume in decibels rather than on the plain scale that GetVolume returns;
	 * GetVolumeDBRange gives the limits of that decibel value.
	 */
	public final static String GetVolumeDB = "GetVolumeDB";
	
	public final static String GetVolumeDBRange = "GetVolumeDBRange";
	
	public final static String GetMute = "GetMute";
	
	public final static String GetBrightness = "GetBrightness";
	
	public final static String GetContrast = "GetContrast";
	
	public final static String GetSharpness = "GetSharpness";
	
	public final static String SelectPreset = "SelectPreset";
	
	public final static String ListPresets = "ListPresets";
}
