package com.drariro.dlna.protocol.upnp.xml.ddd;

public class IconInfo {

	public String mimetype = null;
	
	public int width = 0;
	
	public int height = 0;
	
	public int depth = 0;
	
	public String url = null;
}
