/*
 * Declares the hook that hands a StickerPopupFragment to its member injection.
 */
package com.miui.circulate.world.sticker;

public interface StickerPopupFragment_GeneratedInjector {
    void injectStickerPopupFragment(StickerPopupFragment fragment);
}
