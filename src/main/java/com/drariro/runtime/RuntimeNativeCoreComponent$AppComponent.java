/*
 * Adapts RuntimeNativeCoreComponent2 to the miuix component delegate: createAppComponent builds
 * the instance, performTask maps numeric task ids to its startup methods, and callTask maps string
 * method names to its account-change and event handlers, each reached through getSingleton.
 */
package com.drariro.runtime;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

public final class RuntimeNativeCoreComponent$AppComponent
    extends AppComponentDelegate<RuntimeNativeCoreComponent2> {
    @Override
    protected final RuntimeNativeCoreComponent2 createAppComponent() {
        return new RuntimeNativeCoreComponent2();
    }

    @Override
    protected final void performTask(Object appContext, int taskId)
        throws Exception {
        switch (taskId) {
        // Both task branches cast appContext to Application, so any other type throws
        // ClassCastException before the call.
        case 11:
            getSingleton().startRuntimeGuard((Application) appContext);
            break;

        case 12:
            getSingleton().start((Application) appContext);
            break;

        default:
            throw new IllegalArgumentException("RuntimeNativeCoreComponent:"+taskId);
        }
    }

    @Override
    protected final Object callTask(Object appContext, String methodName,
        Object inputData) throws Exception {
        switch (methodName) {
        case "20":
            getSingleton().onAccountChanged((Application) appContext);
            break;

        // "16" and "send_event" are aliases for the same handler, and inputData must be a Bundle.
        case "16":
        case "send_event":
            getSingleton().sendEvent((Bundle) inputData);
            break;

        default:
            throw new IllegalArgumentException("RuntimeNativeCoreComponent:"+methodName);
        }

        // Every handled call returns the shared empty Bundle, never null.
        return Bundle.EMPTY;
    }
}
