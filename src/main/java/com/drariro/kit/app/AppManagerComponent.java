/*
 * Component hook that registers the app manager. The action "register_manager", or the alias "3",
 * calls register on the registrar and answers with an empty Bundle. Every other action, and every
 * performTask call, throws IllegalArgumentException.
 */
package com.drariro.kit.app;

import android.os.Bundle;

public final class AppManagerComponent extends miuix.arch.component.AppComponentDelegate {
    @Override
    protected Object callTask(Object any, String action, Object param) {
        switch (action) {
            case "register_manager":
            case "3":
                ((AppManagerRegistrar) getSingleton()).register();
                return Bundle.EMPTY;
            default:
                throw new IllegalArgumentException("AppManagerComponent:" + action);
        }
    }

    @Override
    protected void performTask(Object any, int integer) {
        throw new IllegalArgumentException("AppManagerComponent:" + integer);
    }

    @Override
    protected AppManagerRegistrar createAppComponent() {
        return new AppManagerRegistrar();
    }
}
