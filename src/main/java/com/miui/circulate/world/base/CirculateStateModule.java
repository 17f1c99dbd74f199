/*
 * Creates a new CirculateStateHolder, with empty LiveData and unset services, on each call.
 */
package com.miui.circulate.world.base;

import dagger.internal.Factory;

public abstract class CirculateStateModule implements Factory {
    public static CirculateStateHolder provideCirculateState() {
        return new CirculateStateHolder();
    }
}
