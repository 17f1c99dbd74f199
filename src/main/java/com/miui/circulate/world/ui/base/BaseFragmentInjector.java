/*
 * Hilt entry point installed in the fragment component, with one method that injects dependencies
 * into a BaseFragment.
 */
package com.miui.circulate.world.ui.base;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.FragmentComponent;

@InstallIn(FragmentComponent.class)
@OriginatingElement(topLevelClass = BaseFragment.class)
@GeneratedEntryPoint
public interface BaseFragmentInjector {
  void inject(BaseFragment baseFragment);
}
