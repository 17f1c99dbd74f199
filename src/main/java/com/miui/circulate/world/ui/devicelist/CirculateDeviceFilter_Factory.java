/*
 * Supplies CirculateDeviceFilter objects for Dagger. The factory itself is one shared instance,
 * while get() builds a new filter on each call.
 */
package com.miui.circulate.world.ui.devicelist;

import dagger.internal.Factory;

public final class CirculateDeviceFilter_Factory implements Factory<CirculateDeviceFilter> {
    @Override
    public CirculateDeviceFilter get() {
        return newInstance();
    }

    public static CirculateDeviceFilter_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CirculateDeviceFilter newInstance() {
        return new CirculateDeviceFilter();
    }

    /**
     * The holder class delays creating the shared factory until create() is first called, relying
     * on class initialization to build it once.
     */
    private static final class InstanceHolder {
        private static final CirculateDeviceFilter_Factory INSTANCE = new CirculateDeviceFilter_Factory();

        private InstanceHolder() {
        }
    }
}
