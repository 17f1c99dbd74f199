/*
 * Creates the MessengerClientComponent for the component framework and forwards its numeric tasks
 * and string commands. Task 33 runs init. Commands "34", "35" or "send", and "36" or
 * "disable_messenger_client" reach onError, sendMessage and disableMessengerClient. Any other id
 * or command throws IllegalArgumentException.
 */
package com.drariro.kit.messenger;

import android.app.Application;
import android.os.Bundle;

import miuix.arch.component.AppComponentDelegate;

/**
 * 将任务 id 与调用名分发到 {@link MessengerClientComponent} 对应的方法。
 */
public final class MessengerClientComponent$AppComponent extends AppComponentDelegate<MessengerClientComponent> {
    @Override
    protected final MessengerClientComponent createAppComponent() {
        return new MessengerClientComponent();
    }

    @Override
    protected final void performTask(final Object app, int taskId) throws Exception {
        switch (taskId) {
            case 33: {
                getSingleton().init((Application) app);
                break;
            }
            default: {
                throw new IllegalArgumentException("MessengerClientComponent:" + taskId);
            }
        }
    }

    @Override
    protected final Object callTask(final  Object app, String cmd, final Object dat) throws Exception {
        switch (cmd) {
            case "34": {
                getSingleton().onError((Application) app, (Bundle) dat);
                break;
            }
            case "36":
            case "disable_messenger_client": {
                getSingleton().disableMessengerClient((Bundle) dat);
                break;
            }
            case "35":
            case "send": {
                getSingleton().sendMessage((Bundle) dat);
                break;
            }
            default: {
                throw new IllegalArgumentException("MessengerClientComponent:" + cmd);
            }
        }
        // Every handled command returns Bundle.EMPTY, so a "send" caller gets no status code back.
        return Bundle.EMPTY;
    }
}
