/*
 * Static entry point that keeps the application context, starts the scheduler and loads a saved
 * key pair and TV id list from preferences on the background executor. Work that depends on that
 * load goes to setPendingTask, which runs it at once if authorityReady is set and otherwise parks
 * it until the loader submits it. tryStartRefresh and cancelRefresh keep a flag that blocks
 * overlapping refreshes for at most two minutes.
 */
package com.jalvirex.quasanix_sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.security.Security;

import org.spongycastle.jce.provider.BouncyCastleProvider;

import quasanix.store.QuasanixKeyPair;
import quasanix.store.QuasanixTvStore;
import com.jalvirex.quasanix_sdk.security.QuasanixCrypto;

public abstract class QuasanixSdk {

    private static boolean initialized;
    private static Context appContext;
    private static Runnable timeoutTask;
    private static boolean refreshScheduled;
    private static boolean authorityReady;

    private static QuasanixTvStore localKeyPair;
    private static Runnable pendingTask;

    public static void checkInit() {
        if (!isInitialized()) {
            throw new RuntimeException("QuasanixClient not init");
        }
    }

    public static QuasanixTvStore getKeyPair() {
        return localKeyPair;
    }

    public static Context getContext() {
        checkInit();
        return appContext;
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // An Activity is replaced by its application context so the static field does not keep the
        // Activity alive.
        if (context instanceof Activity) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
        // executor init
        QuasanixScheduler.init();
        // Set before initAuthority because the loader reads preferences through getPrefs, which
        // calls checkInit.
        initialized = true;
        initAuthority();

        // Register Spongy Castle as the first security provider
        Security.insertProviderAt(new BouncyCastleProvider(), 1);
    }

    /**
     * Replaces any stored pair with a new 1024-bit RSA pair, persists it with saveKeyPair and logs
     * its summary.
     */
    public static QuasanixTvStore generateKeyPair() {
        localKeyPair = new QuasanixTvStore();
        localKeyPair.setKeyPair(QuasanixCrypto.generateRsaKeyPair(1024));
        localKeyPair.saveKeyPair();
        QuasanixLog.logWarn(localKeyPair.getKeyPair().summarize());
        return localKeyPair;
    }

    private static void initAuthority() {
        QuasanixLog.logWarn("init Authority Entity!");
        QuasanixScheduler.execute(new Runnable() {
            @Override
            public void run() {
                String localkeyPair = QuasanixUtils.getPref("local_keypair");
                String localtvIds = QuasanixUtils.getPref("local_tv_ids");
                QuasanixLog.logWarn("localKeyPair: " + localkeyPair + ", localTvIds: " + localtvIds);
                // getPref returns an empty string for a missing key, and in that case localKeyPair
                // is left as it was.
                if (!TextUtils.isEmpty(localkeyPair)) {
                    localKeyPair = new QuasanixTvStore();
                    localKeyPair.setKeyPair(QuasanixKeyPair.fromJsonString(localkeyPair));
                    localKeyPair.loadTvIds(localtvIds);
                }
                // Uses the same monitor as setPendingTask, so a task set concurrently is either
                // picked up here or run directly by setPendingTask.
                synchronized (QuasanixSdk.class) {
                    authorityReady = true;
                    if(pendingTask!=null){
                        QuasanixScheduler.execute(pendingTask);
                        pendingTask=null;
                    }
                }
            }
        });
    }

    public synchronized static boolean isAuthorityReady() {
        return authorityReady;
    }

    private synchronized static boolean isInitialized() {
        return initialized;
    }

    public synchronized static boolean hasNoPendingTask() {
        return pendingTask==null;
    }

    /**
     * The first call returns true and schedules cancelRefresh on the main thread after 120000 ms;
     * later calls return false until cancelRefresh runs.
     */
    public synchronized static boolean tryStartRefresh() {
        if (!refreshScheduled) {
            refreshScheduled = true;
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    cancelRefresh();
                }
            };
            QuasanixScheduler.postDelayed(timeoutTask, 120000L);
            return true;
        }
        return false;
    }

    public synchronized static void cancelRefresh() {
        refreshScheduled = false;
        if (timeoutTask != null) {
            QuasanixScheduler.cancel(timeoutTask);
            timeoutTask = null;
        }
    }

    public synchronized static void setPendingTask(Runnable pendingTask) {
        if (authorityReady && pendingTask != null) {
            QuasanixScheduler.execute(pendingTask);
            return;
        }
        // Until loading finishes only one task is kept: a later call replaces it, and null clears
        // it.
        QuasanixSdk.pendingTask = pendingTask;
    }
}
