/*
 * Hilt entry point that member-injects a NotFindCard instance.
 */
package com.miui.circulate.world.ui.help;

public interface NotFindCard_GeneratedInjector {
  void injectNotFindCard(NotFindCard notFindCard);
}
