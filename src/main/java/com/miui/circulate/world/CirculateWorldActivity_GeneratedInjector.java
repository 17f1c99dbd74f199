/*
 * Hilt entry point that injects a CirculateWorldActivity's fields.
 */
package com.miui.circulate.world;

public interface CirculateWorldActivity_GeneratedInjector {
  void injectCirculateWorldActivity(CirculateWorldActivity circulateWorldActivity);
}
