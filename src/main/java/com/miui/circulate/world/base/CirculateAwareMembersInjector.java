/*
 * Static setters for the ServiceDiscovery and CirculateStateHolder fields of a
 * CirculateAwareActivity; they work because those fields are package-private in this package.
 */
package com.miui.circulate.world.base;

import dagger.MembersInjector;

import app.service.ServiceDiscovery;

public abstract class CirculateAwareMembersInjector implements MembersInjector {
    public static void injectFramework(CirculateAwareActivity object, ServiceDiscovery param) {
        object.circulateFramework = param;
    }

    public static void injectState(CirculateAwareActivity object, CirculateStateHolder param) {
        object.circulateState = param;
    }
}
