/*
 * Protocols whose constant names label connection, duration and push statistics events.
 */
package com.drariro.client.service.statistic;

public enum DrariRoProtocolType {
	QuasaNix, AirPlay, AirTunes, Dlna
}
