/*
 * Callbacks for a service that appears, with its port, or disappears.
 */
package com.drariro.client.service.presence.bonjour;

public interface BonjourListener {
	void onServiceFound(String name, String type, String domain, int port);
	void onServiceLost( String name, String type, String domain);
}
