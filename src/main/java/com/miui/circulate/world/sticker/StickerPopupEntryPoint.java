/*
 * Hilt entry point for the fragment component that declares how a StickerPopupFragment instance
 * receives its injected members.
 */
package com.miui.circulate.world.sticker;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = StickerPopupFragment.class)
@InstallIn(dagger.hilt.android.components.FragmentComponent.class)
@GeneratedEntryPoint
public interface StickerPopupEntryPoint {

    void inject(StickerPopupFragment instance);
}
