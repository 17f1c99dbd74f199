/*
 * Declares the single entry point that field-injects a HeadSetsDetail object.
 */
package com.miui.circulate.world.headset.ui;

public interface HeadSetsDetail_GeneratedInjector {
  void injectHeadSetsDetail(HeadSetsDetail headSetsDetail);
}
