/*
 * Connection that, once ready and active, restarts discovery for protocol 65536 through
 * DiscoveryManager2.
 */
package com.miui.circulate.world.service;

import app.service.DiscoveryListener2;
import app.service.ServiceDescriptor;
import circulate.logutil.CirculateLog;

/**
 * 发现类服务连接用，主动开启发现
 */
public class ForceDiscoveryConnection extends CirculateFramework {
    ForceDiscoveryConnection(CirculateClientManager framework, ServiceDescriptor option, DiscoveryListener2 listener) {
        super(framework, option, listener);
    }

    @Override
    protected void onReady() {
        super.onReady();
        if (isActive()) {
            DiscoveryManager2 discovery = manager.getDiscovery2();

            if (discovery == null) {
                CirculateLog.logWarning("CirFw", "discovery is null, please check service state");
                return;
            }

            CirculateLog.logDebug("CirFw", "onBind, force discovery melmeza protocol");
            // With ignoreTaskStatus true, the protocol starts even if it is marked on, after first
            // being stopped with ignoreIfOff false. A null discovery manager above only logs a
            // warning.
            discovery.requestDiscovery(65536, true, false);
        }
    }
}
