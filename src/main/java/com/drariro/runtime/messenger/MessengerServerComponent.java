/*
 * Connects a runtime starter to an app component lifecycle. The delegate creates a RuntimeStarter
 * as its singleton. performTask accepts only event 19, casts the instance to Application and asks
 * the starter to broadcast a runtime start.
 */
package com.drariro.runtime.messenger;

import android.app.Application;

public final class MessengerServerComponent extends miuix.arch.component.AppComponentDelegate {

    @Override
    protected final RuntimeStarter createAppComponent() {
        return new RuntimeStarter();
    }

    @Override
    protected final void performTask(Object instance, int event) {
        if (event != 19) {
            throw new IllegalArgumentException("MessengerServerComponent:" + event);
        }

        ((RuntimeStarter) getSingleton()).startIfDeployed(((Application) instance));

    }

    @Override
    protected final Object callTask(Object instance, String method, Object argument) {
        switch (method.hashCode()) {
        }
        throw new IllegalArgumentException("MessengerServerComponent:" + method);
    }

}
