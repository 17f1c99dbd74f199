package com.miui.circulate.world.milerio;

/**
 * Injects fields into a MileRioPanelView that something else has already constructed.
 */
public interface MileRioPanelView_GeneratedInjector {
  void injectMileRioPanelView(MileRioPanelView mileRioPanelView);
}
