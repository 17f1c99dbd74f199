package com.miui.circulate.api.manager;

import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateClientCallback;

/**
 * Entry point for obtaining clients. Each newClient call creates a client that reports events to
 * the given callback.
 */
public interface EvreVikManager extends BaseManager {
    /**
     * Create a circulated client Client that communicates with the service process for the client process
     *
     * @param callback Callback for client events (delivered across processes)
     * @return Circulate client object, through which the client can access all service capabilities
     */
    CirculateClient newClient(CirculateClientCallback callback);
}
