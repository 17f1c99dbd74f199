/*
 * Hilt entry point in the activity component that fills in a CtaActivity's injected fields when
 * inject is called with it.
 */
package com.miui.circulate.world;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
   topLevelClass = CtaActivity.class
)
@GeneratedEntryPoint
public interface CtaActivityInjector {
   void inject(CtaActivity activity);
}
