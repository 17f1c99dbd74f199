/*
 * Hilt entry point on the fragment component, through which Hilt_HeadsetDetailFragment injects a
 * HeadsetDetailFragment's fields once at attach time.
 */
package com.miui.circulateplus.world.headset;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = HeadsetDetailFragment.class)
@GeneratedEntryPoint
public interface HeadsetDetailFragmentInjector {

  /**
   * Injects the dependencies into the given {@link HeadsetDetailFragment}.
   */
  void inject(HeadsetDetailFragment fragment);
}
