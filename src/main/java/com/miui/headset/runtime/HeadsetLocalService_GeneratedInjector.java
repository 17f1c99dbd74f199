/*
 * Declares the single method a ServiceComponent exposes to fill the injected fields of a
 * HeadsetLocalService instance.
 */
package com.miui.headset.runtime;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = HeadsetLocalService.class
)
@InstallIn({ServiceComponent.class})
@GeneratedEntryPoint
public interface HeadsetLocalService_GeneratedInjector {
  void injectHeadsetLocalService(HeadsetLocalService service);
}
