/*
 * Names RenderingControl action arguments; each Desired field carries the new value for its
 * setter, and Channel names an audio channel such as those in RCSAudioChannel.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class RCSArgument {

	public final static String InstanceID = "InstanceID";
	
	public final static String Channel = "Channel";
	
	public final static String DesiredVolume = "DesiredVolume";
	
	public final static String DesiredMute = "DesiredMute";
	
	public final static String PresetName = "PresetName";
	
	public final static String DesiredSharpness = "DesiredSharpness";
	
	public final static String DesiredBrightness = "DesiredBrightness";
}
