package com.miui.circulateplus.world.ui.appcirculate;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import component.BackToBoxComponent;

/**
 * Hilt entry point through which BackToBoxComponent injects AppCirculateDeviceFragment members.
 */
@InstallIn({BackToBoxComponent.class})
@OriginatingElement(
    topLevelClass = AppCirculateDeviceFragment.class
)
@GeneratedEntryPoint
public interface AppCirculateDeviceInjector {
  void injectMembers(AppCirculateDeviceFragment instance);
}
