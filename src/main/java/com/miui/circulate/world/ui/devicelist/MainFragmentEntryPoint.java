/*
 * Hilt entry point installed in the fragment component, through which that component injects
 * MainFragment's fields.
 */
package com.miui.circulate.world.ui.devicelist;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import dagger.hilt.android.components.FragmentComponent;

@OriginatingElement(
    topLevelClass = MainFragment.class
)
@InstallIn({FragmentComponent.class})
@GeneratedEntryPoint
public interface MainFragmentEntryPoint {
  void injectFragment(MainFragment fragment);
}
