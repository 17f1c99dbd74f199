package com.drariro.runtime.messenger;

import android.app.Application;

public final class MessengerServerComponent extends miuix.arch.component.b_2 {

    @Override
    protected final RuntimeStarter b() {
        return new RuntimeStarter();
    }

    /**
     * Only event 19 is accepted, and any other event throws. The instance must be the Application.
     */
    @Override
    protected final void d(Object instance, int event) {
        if (event != 19) {
            throw new IllegalArgumentException("MessengerServerComponent:" + event);
        }

        ((RuntimeStarter) c()).startIfDeployed(((Application) instance));

    }

    @Override
    protected final Object a(Object instance, String method, Object argument) {
        // No method names are handled, so every call throws.
        switch (method.hashCode()) {
        }
        throw new IllegalArgumentException("MessengerServerComponent:" + method);
    }

}
