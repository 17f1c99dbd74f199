/*
 * Adapts RuntimeStarter to the miuix app-component delegate. createAppComponent builds the
 * starter, and performTask takes the delegate's singleton and calls startIfDeployed with the
 * context. callTask recognizes no method names and always throws.
 */
package com.drariro.runtime.messenger;

import android.app.Application;

import miuix.arch.component.AppComponentDelegate;

public final class MessengerServerComponent$AppComponent extends AppComponentDelegate<RuntimeStarter> {
    @Override
    protected final RuntimeStarter createAppComponent() {
        return new RuntimeStarter();
    }

    @Override
    protected final void performTask(Object context, int timeline) throws Exception {
        // Only timeline 24 runs startIfDeployed; any other value throws, so a new task timeline needs its
        // own case here.
        switch (timeline) {
            case 24: {
                // The context must be an Application, or this cast throws ClassCastException.
                getSingleton().startIfDeployed((Application) context);
                break;
            }
            default:
                throw new IllegalArgumentException("MessengerServerComponent:" + timeline);
        }
    }

    @Override
    protected final Object callTask(Object context, String method, Object arg) throws Exception {
        switch (method) {
            default:
                break;
        }
        throw new IllegalArgumentException("MessengerServerComponent:" + method);
    }
}
