/*
 * Declares the single method a ServiceComponent exposes to fill the injected fields of a
 * HeadsetRemoteService instance.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HeadsetRemoteService.class
)
@InstallIn({ServiceComponent.class})
@GeneratedEntryPoint
public interface HeadsetRemoteService_GeneratedInjector {
  void injectHeadsetRemoteService(HeadsetRemoteService service);
}
