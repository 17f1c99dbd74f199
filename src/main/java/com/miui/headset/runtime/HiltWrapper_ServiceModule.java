/*
 * Includes ServiceModule in the ServiceComponent so its bindings are available per service
 * component; the class is empty.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = ServiceModule.class
)
@InstallIn({ServiceComponent.class})
@dagger.Module(
    includes = ServiceModule.class
)
public final class HiltWrapper_ServiceModule {
}
