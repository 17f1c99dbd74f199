/*
 * Installs CoroutineScopeModule into the ServiceComponent by including it, so its bindings are
 * available to objects scoped to a service; the class has no members.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;

@OriginatingElement(
    topLevelClass = CoroutineScopeModule.class
)
@InstallIn({ServiceComponent.class})
@dagger.Module(
    includes = CoroutineScopeModule.class
)
public final class HiltWrapper_CoroutineScopeModule {
}
