package com.miui.circulate.world.base;

import kg.a_2;

/**
 * Returns a new, empty holder on each call. The service fields are filled by
 * CirculateStateBindingsModule.
 */
public abstract class CirculateStateModule implements a_2 {
    public static CirculateStateHolder provideCirculateState() {
        return new CirculateStateHolder();
    }
}
