/*
 * Component hook that registers the device manager. The action "register_manager", or the alias
 * "24", calls register on the registrar and answers with an empty Bundle. Every other action, and
 * every performTask call, throws IllegalArgumentException.
 */
package com.drariro.kit.device;

import android.os.Bundle;

public final class DeviceManagerComponent extends miuix.arch.component.AppComponentDelegate {
    @Override
    protected Object callTask(Object any, String action, Object param) {
        switch (action) {
            case "register_manager":
            case "24":
                ((DeviceManagerRegistrar) getSingleton()).register();
                return Bundle.EMPTY;
            default:
                throw new IllegalArgumentException("DeviceManagerComponent:" + action);
        }
    }

    @Override
    protected void performTask(Object any, int integer) {
        throw new IllegalArgumentException("DeviceManagerComponent:" + integer);
    }

    @Override
    protected DeviceManagerRegistrar createAppComponent() {
        return new DeviceManagerRegistrar();
    }
}
