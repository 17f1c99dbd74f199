package com.miui.circulate.wear.agent.transport;

import dagger.MembersInjector;
import app.service.ServiceDiscovery;

public abstract class MessageTransportServiceFieldInjector implements MembersInjector {
    /**
     * Assigns the field directly, so circulateManager must stay visible within this package.
     */
    public static void injectField(MessageTransportService instance, ServiceDiscovery circ) {
        instance.circulateManager = circ;
    }
}
