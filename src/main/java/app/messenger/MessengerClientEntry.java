/*
 * Routes string commands to the component returned by getSingleton. "31" or "init" initialises the
 * client, "32" restarts it on runtime death, and "33" or "disable_messenger_client" disables it.
 * Any other name throws IllegalArgumentException.
 */
package app.messenger;

import android.app.Application;
import android.os.Bundle;

public final class MessengerClientEntry extends miuix.arch.component.AppComponentDelegate<MessengerClientComponent> {

    @Override
    protected MessengerClientComponent createAppComponent() {
        return new MessengerClientComponent();
    }

    @Override
    protected Object callTask(Object arg, String method, Object extra) {
        switch (method) {
            case "31":
            case "init": {
                // arg must be an Application, and for "32" extra must be a Bundle, or the cast
                // throws ClassCastException.
                getSingleton().initMessengerClient((Application) arg);
                break;
            }

            case "32": {
                getSingleton().restartOnRuntimeDead((Application) arg, (Bundle) extra);
                break;
            }

            case "33":
            case "disable_messenger_client": {
                getSingleton().disableMessengerClient();
                break;
            }
            default: {
                throw new IllegalArgumentException("MessengerClientComponent:" + method);
            }

        }
        // Every handled command returns Bundle.EMPTY, so no result reaches the caller.
        return Bundle.EMPTY;
    }

    @Override
    protected void performTask(Object arg, int command) {
        // Integer commands are never handled. Every call throws.
        throw new IllegalArgumentException("MessengerClientComponent:" + command);
    }
}
