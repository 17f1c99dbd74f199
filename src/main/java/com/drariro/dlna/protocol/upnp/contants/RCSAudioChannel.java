/*
 * Lists the audio channel names for the Channel argument: Master for the whole output, then the
 * centre, front, surround and subwoofer channels.
 */
package com.drariro.dlna.protocol.upnp.contants;

public class RCSAudioChannel {

	public final static String Master = "Master"; // master
	
	public final static String CF = "CF"; // 中置
	
	public final static String LF = "LF"; // 左前
	
	public final static String RF = "RF"; // 右前
	
	public final static String LS = "LS"; // 左后
	
	public final static String RS = "RS"; // 右后
	
	public final static String LFE = "LFE"; // 重低音
}
