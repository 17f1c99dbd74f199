/*
 * Hilt entry point in the service component that gives an MLCardViewHostService its injected
 * fields through injectCardViewHostServiceEntry.
 */
package com.miui.circulate.world;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ServiceComponent.class)
@OriginatingElement(
   topLevelClass = MLCardViewHostService.class
)
@GeneratedEntryPoint
public interface MLCardViewHostServiceInjector {
   void injectCardViewHostServiceEntry(MLCardViewHostService service);
}
