package com.miui.circulate.world.ui.devicelist;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;
import components.BackToBoxComponent;

@OriginatingElement(
    topLevelClass = MainFragment.class
)
@InstallIn({BackToBoxComponent.class})
@GeneratedEntryPoint
public interface MainFragmentEntryPoint {
  void injectFragment(MainFragment fragment);
}
