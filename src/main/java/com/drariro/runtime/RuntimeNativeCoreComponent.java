/*
 * Routes task codes and named calls to the RuntimeNativeCoreComponent2 returned by getSingleton.
 * performTask code 9 starts it with the Application passed as key; callTask name 16 reports an
 * account change, and 12 or send_event forwards a Bundle. Unknown codes or names throw
 * IllegalArgumentException.
 */
package com.drariro.runtime;

import android.app.Application;
import android.os.Bundle;

public final class RuntimeNativeCoreComponent
        extends miuix.arch.component.AppComponentDelegate {

    /**
     * The casts below assume getSingleton returns this type.
     */
    @Override
    protected RuntimeNativeCoreComponent2 createAppComponent() {
        return new RuntimeNativeCoreComponent2();
    }

    @Override
    protected void performTask(Object key, int code) {
        switch (code) {
            case 9: {

                RuntimeNativeCoreComponent2 real = (RuntimeNativeCoreComponent2) getSingleton();
                real.start((Application) key);

                break;
            }
            default: {
                throw new IllegalArgumentException("RuntimeNativeCoreComponent:" + code);
            }
        }
    }

    @SuppressWarnings("java:S3776")
    @Override
    protected Object callTask(Object key, String name, Object data) {
        switch (name) {
            case "16": {
                RuntimeNativeCoreComponent2 real = (RuntimeNativeCoreComponent2) getSingleton();
                real.onAccountChanged((Application) key);

                break;
            }
            case "12":
            case "send_event": {
                RuntimeNativeCoreComponent2 real = (RuntimeNativeCoreComponent2) getSingleton();
                real.sendEvent((Bundle) data);
                break;
            }
            default: {
                throw new IllegalArgumentException("RuntimeNativeCoreComponent:" + name);
            }
        }

        // Every handled call returns Bundle.EMPTY; nothing from the underlying calls is passed
        // back.
        return Bundle.EMPTY;
    }
}
