package com.miui.circulate.world.ui.base;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import hf.c_2;

/**
 * Hilt entry point through which BaseFragment receives its injected members.
 */
@InstallIn(c_2.class)
@OriginatingElement(topLevelClass = BaseFragment.class)
@GeneratedEntryPoint
public interface BaseFragmentInjector {
  void inject(BaseFragment baseFragment);
}
