/*
 * Owns this process's messenger client and ties it to app events. init creates and starts the
 * client outside the runtime process, then starts a watchdog that restarts it when a watched
 * runtime package is upgraded. A context-error event with code 21 also restarts it, and the send
 * and disable ports forward to it. onError, sendMessage and disableMessengerClient do nothing
 * until init has created the client.
 */
package com.drariro.kit.messenger;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.drariro.base.contract.DrariRoRuntime;
import com.drariro.base.utils.Logger2;
import com.drariro.kit.AppUpgradeWatchDog;

import miuix.arch.component.AppComponent;
import miuix.arch.component.ComponentPort;
import miuix.arch.component.ComponentTask;

@AppComponent(name = MessengerClientComponent.APP_COMPONENT_NAME)
class MessengerClientComponent {
    private static final String TAG = "MessengerClientComponent";

    static final String APP_COMPONENT_NAME = "messenger_client";

    private MessengerClient messengerClient;
    private RuntimeAppUpgradeWatchDog runtimeAppUpgradeWatchDog;

    /**
     * Runs in each process; start only queues the first attempt, so init returns before
     * registration completes.
     */
    @ComponentTask(multiProcess = true, notEarlierThan = 2,
                    notLaterThan = 4)
    void init(final Application context) {
        if (DrariRoRuntime.isDrariroRuntimeProcess(context)) {
            Logger2.warn(TAG, "skip init kit-messenger in drariro-runtime process");
            return;
        }
        // It's all right to start here.
        // cause we will retry if fail.
        messengerClient = new MessengerClient();

        messengerClient.start(context);
        Logger2.debug(TAG, "create MessengerClient and start it.");

        runtimeAppUpgradeWatchDog = new RuntimeAppUpgradeWatchDog();
        runtimeAppUpgradeWatchDog.startWatching(context);
    }

    @ComponentPort(onEvents = "drariro.event.ON_CONTEXT_ERROR")
    void onError(final Application application, final Bundle dat) {
        if (dat == null) {
            return;
        }
        // Only code 21 restarts; a Bundle without "code" reads as 0 and is ignored.
        if (21 == dat.getInt("code", 0)) {
            if (messengerClient != null) {
                Logger2.debug(TAG, "restart messenger client when runtime dead.");
                messengerClient.restart(application);
            }
        }
    }

    @SuppressWarnings("unused")
    @ComponentPort(name = "send")
    void sendMessage(Bundle bundle) {
        // A null or empty Bundle is ignored; otherwise its "dat" bytes are forwarded as they are.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        if (messengerClient == null) {
            return;
        }
        messengerClient.sendMessage(bundle.getByteArray("dat"));
    }

    @SuppressWarnings("unused")
    @ComponentPort(name = "disable_messenger_client")
    void disableMessengerClient(Bundle bundle) {
        // The Bundle only has to be non-empty; its contents are not read.
        if (bundle == null || bundle.isEmpty()) {
            return;
        }
        if (messengerClient == null) {
            return;
        }
        messengerClient.disableMessengerClient();
    }

    /**
     * Created after messengerClient is assigned, so onAppUpgraded always finds a client to
     * restart.
     */
    class RuntimeAppUpgradeWatchDog extends AppUpgradeWatchDog {

        @Override
        protected String[] getWatchedPackages() {
            return DrariRoRuntime.MILNIK_RUNTIME_APPS;
        }

        @Override
        protected void onAppUpgraded(Context cnt, String packageName) {
            Logger2.debug(TAG, "restart messenger client when runtime update.");
            messengerClient.restart(cnt);
        }

    }

}
