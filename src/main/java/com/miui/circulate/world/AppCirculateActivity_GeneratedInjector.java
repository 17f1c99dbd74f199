/*
 * Hilt entry point that injects an AppCirculateActivity's fields.
 */
package com.miui.circulate.world;

public interface AppCirculateActivity_GeneratedInjector {
  void injectAppCirculateActivity(AppCirculateActivity appCirculateActivity);
}
