/*
 * Includes SingletonModule in the SingletonComponent so its bindings are available
 * application-wide; the class is empty.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.components.SingletonComponent;

@OriginatingElement(
    topLevelClass = SingletonModule.class
)
@InstallIn({SingletonComponent.class})
@dagger.Module(
    includes = SingletonModule.class
)
public final class HiltWrapper_SingletonModule {
}
