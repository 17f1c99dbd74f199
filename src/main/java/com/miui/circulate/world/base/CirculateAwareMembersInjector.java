package com.miui.circulate.world.base;

import ef.a_2;

import app.service.ServiceDiscovery;

/**
 * Static setters used by injection for the package-private fields of CirculateAwareActivity.
 */
public abstract class CirculateAwareMembersInjector implements a_2 {
    public static void injectFramework(CirculateAwareActivity object, ServiceDiscovery param) {
        object.circulateFramework = param;
    }

    public static void injectState(CirculateAwareActivity object, CirculateStateHolder param) {
        object.circulateState = param;
    }
}
