/*
 * Static setters that fill the three synergy service fields of a CirculateStateHolder; until they
 * run the holder's getters return null, so calls such as the initService call in
 * CirculateAwareCallback need them set first.
 */
package com.miui.circulate.world.base;

import dagger.MembersInjector;

import quasanix.api.AppSynergyService;
import quasanix.api.DeviceSynergyService;
import quasanix.api.SynergyManager;

public abstract class CirculateStateBindingsModule implements MembersInjector {
    public static void bindSessionManager(
            CirculateStateHolder currentState, AppSynergyService sessionManager) {
        currentState.sessionManager = sessionManager;
    }

    public static void bindDeviceRepository(
            CirculateStateHolder currentState, DeviceSynergyService deviceRepository) {
        currentState.deviceRepository = deviceRepository;
    }

    public static void bindDeviceManager(
            CirculateStateHolder currentState, SynergyManager deviceManager) {
        currentState.deviceManager = deviceManager;
    }
}
