/*
 * Dispatches component calls to a KitCore obtained through getSingleton: callTask maps a method
 * name, or its numeric string alias, to install or sendEvent, while performTask handles no task id
 * and throws for every one.
 */
package com.drariro.kit;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

public final class KitNativeCoreComponent$AppComponent extends AppComponentDelegate<KitCore> {
    @Override
    protected final KitCore createAppComponent() {
        return new KitCore();
    }

    @Override
    protected final void performTask(Object appContext, int taskId) throws Exception {
        switch(taskId) {
            default:
                throw new IllegalArgumentException("KitNativeCoreComponent:" + taskId);
        }
    }

    @Override
    protected final Object callTask(Object appContext, String methodName, Object inputData) throws Exception {
        switch(methodName) {
            // Each operation is reached by its name or its numeric alias, since both labels share
            // one branch.
            case "install":
            case "43":
                return this.getSingleton().install((Application)appContext);
            case "send_event":
            case "44":
                // inputData must be a Bundle or null, or the cast throws ClassCastException; the
                // caller always gets Bundle.EMPTY back.
                this.getSingleton().sendEvent((Bundle)inputData);
                return Bundle.EMPTY;
            default:
                throw new IllegalArgumentException("KitNativeCoreComponent:" + methodName);
        }
    }
}
