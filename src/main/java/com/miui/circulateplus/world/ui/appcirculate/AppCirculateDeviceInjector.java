/*
 * Hilt entry-point contract for the fragment component: its single injectMembers call receives an
 * AppCirculateDeviceFragment and fills that fragment's injected fields, and the annotations tie it
 * to that class.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.FragmentComponent;

/**
 * Hilt entry point through which FragmentComponent injects AppCirculateDeviceFragment members.
 */
@InstallIn({FragmentComponent.class})
@OriginatingElement(
    topLevelClass = AppCirculateDeviceFragment.class
)
@GeneratedEntryPoint
public interface AppCirculateDeviceInjector {
  void injectMembers(AppCirculateDeviceFragment instance);
}
