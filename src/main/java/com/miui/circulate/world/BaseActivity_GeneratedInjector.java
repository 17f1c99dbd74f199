/*
 * Hilt entry point that injects a BaseActivity's fields.
 */
package com.miui.circulate.world;

public interface BaseActivity_GeneratedInjector {
  void injectBaseActivity(BaseActivity baseActivity);
}
