/*
 * Hilt entry point installed in the ServiceComponent. The component that implements it exposes
 * injectHeadsetCirculateSessionService, which fills the service's injected fields.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HeadsetCirculateSessionService.class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface HeadsetCirculateSessionService_GeneratedInjector {
  void injectHeadsetCirculateSessionService(
      HeadsetCirculateSessionService headsetCirculateSessionService);
}
