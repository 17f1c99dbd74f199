/*
 * Declares the single entry point that field-injects a BackToBoxFragment.
 */
package com.miui.circulate.world.headset.ui;

public interface BackToBoxFragment_GeneratedInjector {
  void injectBackToBoxFragment(BackToBoxFragment backToBoxFragment);
}
