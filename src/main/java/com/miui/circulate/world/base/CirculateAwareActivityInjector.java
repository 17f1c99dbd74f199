/*
 * Hilt entry point on the activity component; CirculateHiltActivity.injectMembers calls
 * injectActivity to fill the activity's injected fields.
 */
package com.miui.circulate.world.base;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ActivityComponent;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
@OriginatingElement(topLevelClass = CirculateAwareActivity.class)
public interface CirculateAwareActivityInjector {
    void injectActivity(CirculateAwareActivity activity);
}
