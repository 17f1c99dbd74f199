/*
 * Routes component calls by event name to the KitCore from getSingleton. "install" (or "39") casts
 * the manager to Application and returns install's Bundle. "send_event" (or "40") forwards the
 * param, cast to Bundle, and returns Bundle.EMPTY. Any other event, and every performTask request
 * code, throws IllegalArgumentException.
 */
package com.drariro.kit;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

public final class KitNativeCoreComponent extends AppComponentDelegate {

    @Override
    protected final KitCore createAppComponent() {
        return new KitCore();
    }

    @Override
    protected final Object callTask(
            Object manager,
            String event,
            Object param) {
        switch (event) {
            case "39":
            case "install":
                return ((KitCore) getSingleton()).install((Application) manager);
            case "40":
            case "send_event":
                ((KitCore) getSingleton()).sendEvent((Bundle) param);
                return Bundle.EMPTY;
            default:
                throw new IllegalArgumentException("KitNativeCoreComponent:" + event);
        }
    }

    @Override
    protected final void performTask(
            Object manager,
            int requestCode) {
        switch (requestCode) {
            default:
                throw new IllegalArgumentException("KitNativeCoreComponent:" + requestCode);
        }
    }
}
