/*
 * Declares the single entry point that field-injects a HeadsetDetailFragment.
 */
package com.miui.circulate.world.headset.ui;

public interface HeadsetDetailFragment_GeneratedInjector {
  void injectHeadsetDetailFragment(HeadsetDetailFragment headsetDetailFragment);
}
