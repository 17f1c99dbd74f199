/*
 * Declares the single method a component implements to inject a VideoCard.
 */
package com.miui.circulate.world.melmeza;

public interface VideoCard_GeneratedInjector {
  void injectVideoCard(VideoCard videoCard);
}
