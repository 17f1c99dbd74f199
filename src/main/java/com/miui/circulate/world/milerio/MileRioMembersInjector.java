package com.miui.circulate.world.milerio;

import android.app.Application;

import com.miui.circulate.world.base.CirculateStateHolder;

import quasanix.api.MileRioService;

import dagger.MembersInjector;

/**
 * Assigns dependencies straight to MileRioDeviceManager fields, so those fields must stay visible
 * within this package.
 */
public abstract class MileRioMembersInjector implements MembersInjector {

    public static void injectApplication(MileRioDeviceManager manager, Application application) {
        manager.context = application;
    }

    /**
     * The service is stored in the mMileRioPlugin field.
     */
    public static void injectConfig(MileRioDeviceManager manager, MileRioService service) {
        manager.mMileRioPlugin = service;
    }

    public static void injectBaseComponent(MileRioDeviceManager manager, CirculateStateHolder baseComponent) {
        manager.mServiceManagerProvider = baseComponent;
    }
}
