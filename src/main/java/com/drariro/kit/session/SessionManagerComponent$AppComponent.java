/*
 * Builds a SessionManagerRegistrar for the component delegate and routes string-keyed calls to the
 * registrar returned by getSingleton; numbered tasks are not supported.
 */
package com.drariro.kit.session;

import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

public final class SessionManagerComponent$AppComponent extends
        AppComponentDelegate<SessionManagerRegistrar> {
    @Override
    protected final SessionManagerRegistrar createAppComponent() {
        return new SessionManagerRegistrar();
    }

    /**
     * No indexed task is handled, so every index, zero included, ends in IllegalArgumentException
     * naming that index.
     */
    @Override
    protected final void performTask(Object context, int index) throws Exception {
        throw new IllegalArgumentException("SessionManagerComponent:" + index);
    }

    @Override
    protected final Object callTask(Object ignore, String methodName, Object input) throws
            Exception {
        // Both "register_manager" and "24" run registerWithHost. Any other name throws
        // IllegalArgumentException.
        switch (methodName) {
            case "register_manager":
            case "24":
                getSingleton().registerWithHost();
                // Returns the shared empty Bundle rather than null, since registering yields no
                // data for the caller.
                return Bundle.EMPTY;
            default:
                throw new IllegalArgumentException("SessionManagerComponent:" + methodName);
        }
    }
}
