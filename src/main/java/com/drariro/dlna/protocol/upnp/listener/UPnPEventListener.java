/*
 * Callback for a service event, given the instance ID, the sending service type, the changed item
 * and its new value.
 */
package com.drariro.dlna.protocol.upnp.listener;

import com.drariro.dlna.protocol.upnp.type.UPnPEvent;

public interface UPnPEventListener {

	void onEvent(int instanceID, UPnPEvent.Type type, UPnPEvent.Item item, String value);
}
