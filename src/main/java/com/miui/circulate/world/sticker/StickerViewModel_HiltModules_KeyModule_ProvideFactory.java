/*
 * Wraps KeyModule.provide() as a Dagger Factory<String>: get() and the static provide() both
 * return the StickerViewModel key, and throw if it is null.
 */
package com.miui.circulate.world.sticker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
    @Override
    public String get() {
        return provide();
    }

    public static StickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static String provide() {
        return Preconditions.checkNotNullFromProvides(StickerViewModel_HiltModules.KeyModule.provide());
    }

    /**
     * The holder class delays building the single shared factory until create() first reads
     * INSTANCE.
     */
    private static final class InstanceHolder {
        private static final StickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StickerViewModel_HiltModules_KeyModule_ProvideFactory();
    }
}
