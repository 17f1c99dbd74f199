/*
 * Declares the single method a component implements to inject a OneHopCtaActivity.
 */
package com.miui.circulate.world.onehop;

public interface OneHopCtaActivity_GeneratedInjector {
  void injectOneHopCtaActivity(OneHopCtaActivity oneHopCtaActivity);
}
