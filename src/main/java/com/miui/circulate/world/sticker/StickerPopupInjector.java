/*
 * Static helpers that set a StickerPopupFragment's injected fields directly, one per dependency.
 * Each one writes its argument into a single field of the given instance and returns nothing.
 */
package com.miui.circulate.world.sticker;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.milerio.MileRioDeviceManager;

import dagger.MembersInjector;

public abstract class StickerPopupInjector implements MembersInjector {

    public static void injectMileRioManager(StickerPopupFragment instance, MileRioDeviceManager mileRioDeviceManager) {
        instance.mMileRioDeviceManager = mileRioDeviceManager;
    }

    /**
     * The CirculateStateHolder argument is stored in the fragment's mServiceProvider field.
     */
    public static void injectStateHolder(StickerPopupFragment instance, CirculateStateHolder baseHost) {
        instance.mServiceProvider = baseHost;
    }
}
