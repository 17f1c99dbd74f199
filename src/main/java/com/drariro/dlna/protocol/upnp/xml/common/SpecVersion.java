/*
 * Holds a major and minor version pair as public fields, both starting at zero.
 */
package com.drariro.dlna.protocol.upnp.xml.common;

public class SpecVersion {

	public int major = 0;
	
	public int minor = 0;
}
