/*
 * Declares the single method a component implements to inject a OneHopService.
 */
package com.miui.circulate.world.onehop;

public interface OneHopService_GeneratedInjector {
  void injectOneHopService(OneHopService oneHopService);
}
