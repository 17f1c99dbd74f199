/*
 * Lets Hilt's activity-scoped component inject fields into a MirrorCtaActivity instance through a
 * single method.
 */
package com.miui.circulate.world.onehop;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface MirrorCtaActivity_GeneratedInjector {
  void injectMirrorCtaActivity(MirrorCtaActivity mirrorCtaActivity);
}
