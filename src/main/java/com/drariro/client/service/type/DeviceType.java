package com.drariro.client.service.type;

/**
 * Kinds of discovered device, whose keys match the DLNA presence type strings.
 */
public enum DeviceType {
	Unknown, QuasaNix, AirPlay, AirTunes, DLNA_TV, DLNA_SPEAKER;

	public static String getString(DeviceType type) {
		String dt = "unknown";
		// A null type throws NullPointerException here; Unknown keeps the default "unknown".
		switch (type) {
		case QuasaNix:
			dt = "quasanix";
			break;
		case AirPlay:
			dt = "airplay";
			break;
		case AirTunes:
			dt = "airtunes";
			break;
		case DLNA_TV:
			dt = "dlna.tv";
			break;
		case DLNA_SPEAKER:
			dt = "dlna.speaker";
			break;
		case Unknown:
			break;
		default:
			break;

		}

		return dt;
	}
}
