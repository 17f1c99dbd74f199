package com.drariro.runtime.messenger;

import android.app.Application;
import android.content.Intent;

import app.drariro.runtime.RuntimeChecker;
import com.drariro.base.utils.Logger2;

class RuntimeStarter {

    void notifyRuntimeStart(Application application) {
        Logger2.debug("MessengerServerComponent", "notify RuntimeStart");
        application.sendBroadcast(new Intent("drariro.intent.action.RUNTIME_START"));
    }

    /**
     * The start broadcast is sent only when RuntimeChecker reports this app as the DrariRo runtime.
     * Otherwise nothing happens.
     */
    void startIfDeployed(Application application) {
        if (RuntimeChecker.isDrariRoRuntime(application)) {
            Logger2.debug("MessengerServerComponent", "deployed DrariRoRuntime MessengerService");
            notifyRuntimeStart(application);
        }

    }

}
