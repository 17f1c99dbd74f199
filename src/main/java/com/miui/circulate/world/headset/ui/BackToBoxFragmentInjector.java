/*
 * Hilt entry point installed in the fragment component; calling injectBackToBoxFragment on that
 * component fills a BackToBoxFragment's injected members.
 */
package com.miui.circulate.world.headset.ui;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.FragmentComponent;

@InstallIn(FragmentComponent.class)
@OriginatingElement(
    topLevelClass = BackToBoxFragment.class
)
@GeneratedEntryPoint
public interface BackToBoxFragmentInjector {
  /**
   * Entry point installed in FragmentComponent to fill the fragment's members.
   */
  void injectBackToBoxFragment(BackToBoxFragment backToBoxFragment);
}
