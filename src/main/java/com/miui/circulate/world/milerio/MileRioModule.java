/*
 * Dagger factory whose static provider builds a new MileRioDeviceManager on each call.
 */
package com.miui.circulate.world.milerio;

import dagger.internal.Factory;

public abstract class MileRioModule implements Factory {

    public static MileRioDeviceManager provideMileRioDeviceManager() {
        return new MileRioDeviceManager();
    }
}
