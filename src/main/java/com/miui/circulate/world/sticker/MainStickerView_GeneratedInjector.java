/*
 * Declares the hook that hands a MainStickerView to its member injection.
 */
package com.miui.circulate.world.sticker;

public interface MainStickerView_GeneratedInjector {

    void injectMainStickerView(MainStickerView view);
}
