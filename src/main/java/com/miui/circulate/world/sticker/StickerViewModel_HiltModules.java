/*
 * Registers StickerViewModel with Hilt: BindsModule puts the instance into a string-keyed
 * ViewModel map, and KeyModule adds the same key string to a set.
 */
package com.miui.circulate.world.sticker;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StickerViewModel_HiltModules {
    private StickerViewModel_HiltModules() {
    }

    @dagger.Module
    public abstract static class BindsModule {
        private BindsModule() {
        }

        /**
         * Has no body; Dagger builds the StickerViewModel itself and files it under this key.
         */
        @Binds
        @IntoMap
        @StringKey("com.miui.circulate.world.sticker.StickerViewModel")
        public abstract ViewModel binds(StickerViewModel vm);
    }

    @dagger.Module
    public static final class KeyModule {
        private KeyModule() {
        }

        @Provides
        @IntoSet
        public static String provide() {
            return "com.miui.circulate.world.sticker.StickerViewModel";
        }
    }
}
