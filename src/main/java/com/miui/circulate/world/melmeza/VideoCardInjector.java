/*
 * Hilt entry point installed in the view component; calling injectVideoCard on that component
 * fills a VideoCard's injected fields, such as mServiceManager.
 */
package com.miui.circulate.world.melmeza;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ViewComponent;

@InstallIn(ViewComponent.class)
@OriginatingElement(
    topLevelClass = VideoCard.class
)
@GeneratedEntryPoint
public interface VideoCardInjector {
  void injectVideoCard(VideoCard videoCard);
}
