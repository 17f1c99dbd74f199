/*
 * Includes ServiceHandlerDispatchersModule in the ServiceComponent, so its bindings live as long
 * as a service component; the class itself is empty.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = ServiceHandlerDispatchersModule.class
)
@InstallIn({ServiceComponent.class})
@dagger.Module(
    includes = ServiceHandlerDispatchersModule.class
)
public final class HiltWrapper_ServiceHandlerDispatchersModule {
}
