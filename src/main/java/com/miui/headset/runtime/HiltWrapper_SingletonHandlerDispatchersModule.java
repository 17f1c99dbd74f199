/*
 * Includes SingletonHandlerDispatchersModule in the SingletonComponent, so its bindings are
 * available application-wide; the class itself is empty.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = SingletonHandlerDispatchersModule.class
)
@InstallIn({SingletonComponent.class})
@dagger.Module(
    includes = SingletonHandlerDispatchersModule.class
)
public final class HiltWrapper_SingletonHandlerDispatchersModule {
}
