package com.drariro.kit;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.b_2;

/**
 * Dispatches component calls to a single KitCore.
 */
public final class KitNativeCoreComponent extends b_2 {

    @Override
    protected final KitCore b() {
        return new KitCore();
    }

    @Override
    protected final Object a(
            Object manager,
            String event,
            Object param) {
        // Each numeric key is an alias for the named action below it.
        switch (event) {
            case "39":
            case "install":
                // The manager argument is expected to be the Application. Returns a Bundle holding
                // "code".
                return ((KitCore) c()).install((Application) manager);
            case "40":
            case "send_event":
                ((KitCore) c()).sendEvent((Bundle) param);
                // send_event always returns the empty bundle, whatever the outcome.
                return Bundle.EMPTY;
            default:
                throw new IllegalArgumentException("KitNativeCoreComponent:" + event);
        }
    }

    @Override
    protected final void d(
            Object manager,
            int requestCode) {
        // No request codes are handled; every one throws.
        switch (requestCode) {
            default:
                throw new IllegalArgumentException("KitNativeCoreComponent:" + requestCode);
        }
    }
}
