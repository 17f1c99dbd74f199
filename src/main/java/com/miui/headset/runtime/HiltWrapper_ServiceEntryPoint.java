/*
 * Exposes the methods of ServiceEntryPoint from the ServiceComponent as a Hilt entry point; the
 * interface adds no methods of its own.
 */
package com.miui.headset.runtime;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = ServiceEntryPoint.class
)
@InstallIn({ServiceComponent.class})
@EntryPoint
public interface HiltWrapper_ServiceEntryPoint extends ServiceEntryPoint {
}
