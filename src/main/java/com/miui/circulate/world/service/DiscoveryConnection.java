/*
 * Connection that adds a PcDiscoveryRescue to service-found handling once the connection is ready,
 * and destroys the rescue when callbacks are cleared.
 */
package com.miui.circulate.world.service;

import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;

/**
 * 发现类服务连接用
 */
class DiscoveryConnection extends CirculateFramework {
    private PcDiscoveryRescue rescue;

    public DiscoveryConnection(CirculateClientManager framework, ServiceDescriptor option, DiscoveryListener2 listener) {
        super(framework, option, listener);
    }

    @Override
    public void onServiceFound(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        super.onServiceFound(circulateDeviceInfo, evreVikInfo);
        // Null until onReady, so services found before then skip the rescue.
        if (rescue != null) {
            rescue.startRescue(circulateDeviceInfo, evreVikInfo);
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        rescue = new PcDiscoveryRescue(this);
    }

    @Override
    protected void clearCallbacks() {
        // The rescue is destroyed before the superclass clears callbacks.
        if (rescue != null) {
            rescue.destroy();
        }
        super.clearCallbacks();
    }
}
