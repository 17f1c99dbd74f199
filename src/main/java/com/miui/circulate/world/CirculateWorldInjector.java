/*
 * Hilt entry point in the activity component through which a CirculateWorldActivity instance
 * receives its injected fields with one inject call.
 */
package com.miui.circulate.world;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@OriginatingElement(
   topLevelClass = CirculateWorldActivity.class
)
@GeneratedEntryPoint
public interface CirculateWorldInjector {
   void inject(CirculateWorldActivity activity);
}
