/*
 * Receives GENAClient's server start, stop and each accepted event notification.
 */
package com.drariro.dlna.protocol.gena;

public interface GENAClientListener {
	void didStarted(GENAClient client);
	void didStopped(GENAClient client);
	
    void onEvent(GENAClient client, String url, String sid, int seq, byte[] content);
}
