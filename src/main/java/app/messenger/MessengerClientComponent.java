/*
 * Owns one messenger client and one package-upgrade watcher, both shared with the inner listener.
 * The first initMessengerClient creates the client, blocks until its start future completes, then
 * starts watching the runtime packages. Later calls only call startClient again.
 * restartOnRuntimeDead restarts on bundle code 21 at most once per three minutes.
 * disableMessengerClient tears both objects down and nulls them, so the next init builds fresh
 * ones.
 */
package app.messenger;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.drariro.base.utils.Logger2;
import com.drariro.kit.AppUpgradeWatchDog;
import com.drariro.kit.messenger.impl.MessengerClientFactory;
import com.drariro.kit.messenger.impl.MessengerController;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import app.drariro.runtime.RuntimeChecker;

class MessengerClientComponent {

    private MessengerController messengerClient;
    private RuntimeUpdateListener runtimeUpdateListener;
    private long lastRestartTime;

    /**
     * Clearing both fields sends the next initMessengerClient down the create path again.
     */
    void disableMessengerClient() {
        Logger2.warn("MessengerClientComponent",
                "handle disable_messenger_client");
        if (messengerClient != null) {
            messengerClient.disableClient(false);
            messengerClient = null;
        }
        if (runtimeUpdateListener != null) {
            runtimeUpdateListener.stopWatching();
            runtimeUpdateListener = null;
        }
    }

    void initMessengerClient(Application application) {
        // The drariro runtime process never starts a client of its own.
        if (RuntimeChecker.isDrariRoRuntime(application)) {
            Logger2.warn("MessengerClientComponent",
                    "skip init kit-messenger in drariro-runtime process");
            return;
        }

        // A repeat init neither waits on startClient's future nor adds another watcher.
        if (messengerClient != null) {
            Logger2.info("MessengerClientComponent", "re-start MessengerClient.");
            messengerClient.startClient(application);
        } else {
            messengerClient = MessengerClientFactory.createClient(application);
            Future<Boolean> startResultFuture = messengerClient.startClient(application);
            try {
                // get() blocks with no timeout. A failure is only logged, and the watcher below is
                // still started.
                Boolean startResult = startResultFuture.get();
                Logger2.info("MessengerClientComponent",
                        "create MessengerClient and start %s",
                        startResult == null ? "null" : startResult);
            } catch (Exception e) {
                Logger2.errorWithCause("MessengerClientComponent",
                        e,
                        "wait start messenger result exception");
            }
            runtimeUpdateListener = new RuntimeUpdateListener();
            runtimeUpdateListener.startWatching(application);
        }
    }

    void restartOnRuntimeDead(Application application, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // A missing code reads as 0 and is ignored. Nothing happens before a client exists.
        if (21 == bundle.getInt("code", 0) && messengerClient != null) {
            Logger2.debug("MessengerClientComponent", "restart messenger client when runtime dead.");
            // A zero lastRestartTime means no restart has happened yet. Example: after a restart
            // at 100000 ms elapsed, an event at 250000 is 150000 ms later, under 180000, so it is
            // skipped. An event at 290000 restarts the client.
            if (lastRestartTime != 0L
                    && SystemClock.elapsedRealtime() - lastRestartTime < TimeUnit.MINUTES.toMillis(3L)) {
                Logger2.debug("MessengerClientComponent", "already restart skip once.");
                return;
            }
            // The time is recorded only when a restart runs, so skipped events do not extend the
            // window.
            lastRestartTime = SystemClock.elapsedRealtime();
            messengerClient.restartClient(application);
        }
    }

    /**
     * An upgrade of a watched package restarts the client directly, which bypasses the
     * three-minute throttle and leaves lastRestartTime unchanged.
     */
    class RuntimeUpdateListener extends AppUpgradeWatchDog {

        @Override
        protected String[] getWatchedPackages() {
            return RuntimeChecker.SERVICE_PACKAGES;
        }

        @Override
        protected void onAppUpgraded(Context context, String pkgName) {
            // Reads the outer field, so after disableMessengerClient nulls it this callback does
            // nothing.
            if (messengerClient == null) {
                return;
            }
            Logger2.debug("MessengerClientComponent", "restart messenger client when runtime update.");
            messengerClient.restartClient(context);
        }
    }
}
