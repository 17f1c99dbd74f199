/*
 * Declares one hook that receives a RootLayout for member injection.
 */
package com.miui.circulate.world.view.ball;

public interface RootLayout_GeneratedInjector {
  void injectRootLayout(RootLayout rootLayout);
}
