/*
 * Hilt entry point in the service component. Hilt_MessageTransportService.inject() casts its
 * component to this type and passes the MessageTransportService in for injection.
 */
package com.miui.circulate.wear.agent.transport;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = MessageTransportService.class
)
@InstallIn({dagger.hilt.android.components.ServiceComponent.class})
@GeneratedEntryPoint
public interface MessageTransportServiceInjector {
    void injectService(MessageTransportService mService);
}
