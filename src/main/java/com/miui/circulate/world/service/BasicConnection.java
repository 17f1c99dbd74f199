/*
 * Connection with no behavior beyond CirculateFramework; ConnectionFactory returns it for the
 * oneHop, app_up and unrecognized tags.
 */
package com.miui.circulate.world.service;

import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;

class BasicConnection extends CirculateFramework {
    BasicConnection(CirculateClientManager framework, ServiceDescriptor descriptor, DiscoveryListener2 listener) {
        super(framework, descriptor, listener);
    }
}
