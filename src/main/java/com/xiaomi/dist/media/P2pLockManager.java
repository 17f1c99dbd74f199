/*
 * Manages the media resource's hold on the local P2P lock. getInstance builds one manager on the
 * application context, and the constructor obtains the lock handle with a relay callback. That
 * callback logs each lock event and passes it to every non-null listener while holding
 * listenersLock. Callers join through lock, which also requests the lock, and leave through unlock
 * or unregisterListener. All tag queries go through getCurrentTag.
 */
package com.xiaomi.dist.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.drariro.kit.lock.LockProviderFacade;
import com.drariro.kit.lock.DrariRoLock;
import com.drariro.kit.lock.DrariRoLockCallback;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.utils.Schedulers;

import java.util.ArrayList;

/**
 * Process-wide owner of one DrariRoLock on the local P2P resource, requested under tag
 * "media_resource". Lock events are fanned out to the callbacks in listeners.
 */
public final class P2pLockManager {

    /**
     * Volatile, so the unsynchronized first check in getInstance never sees a half-built manager.
     */
    public static volatile P2pLockManager instance = null;

    /**
     * Monitor for every access to listeners: the edits in lock, unlock and unregisterListener, and
     * the loops in the relay callback.
     */
    public final Object listenersLock = new Object();

    /**
     * Callbacks that receive relayed lock events. lock adds a callback only if it is absent, and
     * null entries are skipped when relaying.
     */
    public final ArrayList<DrariRoLockCallback> listeners = new ArrayList<>();

    public final DrariRoLock drariroLock;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handed to unlock by tryReleaseWhenNeed in place of a caller's callback.
     */
    public final LoggingLockCallback defaultCallback = new LoggingLockCallback();

    /**
     * Double-checked locking builds the manager only once. The application context is kept so that
     * no activity context outlives its screen. The context passed in on later calls is ignored.
     */
    public static P2pLockManager getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (P2pLockManager.class) {
                if (instance == null) {
                    instance = new P2pLockManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Obtains the lock handle for the local P2P URI under the media_resource tag. The anonymous
     * callback captures context and reaches the manager again through getInstance.
     */
    public P2pLockManager(@NonNull Context context) {
        drariroLock = LockProviderFacade.requireLock(
                context,
                "urn:mi-lock:local-device:P2P",
                "media_resource",
                new DrariRoLockCallback() {
                    @Override
                    public void onLockRevoked(@NonNull String s, @NonNull String s1) {
                        MediaLogger.logInfo("mrs_P2pLock", "c onLockRevoked lockUri=" + s + ",tag=" + s1,
                                (Object[]) null);
                        MediaLogger.logInfo("mrs_P2pLock", "updateDeviceP2pStatus", (Object[]) null);
                        // Re-reads and logs the holder tag after a revoke, and the boolean result
                        // is discarded.
                        getInstance(context).isMediaResourceCanLock();
                        // Iterating under listenersLock stops lock, unlock and unregisterListener
                        // on other threads from changing the list in the middle of the loop.
                        synchronized (listenersLock) {
                            for (DrariRoLockCallback drariRoLockCallback : listeners) {
                                if (drariRoLockCallback != null) {
                                    drariRoLockCallback.onLockRevoked(s, s1);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLockGranted(@NonNull String s, @NonNull String s1) {
                        MediaLogger.logInfo("mrs_P2pLock",
                                "c onLockGranted lockUri=" + s + ",tag=" + s1, (Object[]) null);
                        synchronized (listenersLock) {
                            for (DrariRoLockCallback drariRoLockCallback : listeners) {
                                if (drariRoLockCallback != null) {
                                    drariRoLockCallback.onLockGranted(s, s1);
                                }
                            }
                        }
                    }

                    @Override
                    public boolean onAcceptUnlock(@NonNull String s, @NonNull String s1,
                            @NonNull String s2) {
                        MediaLogger.logInfo("mrs_P2pLock",
                                "P2P is c onAcceptUnlock lockUri=" + s + ",tag=" + s1 + ",identify="
                                        + s2, (Object[]) null);
                        // The toast is posted to the main looper because Toast needs a looper
                        // thread. The method then answers false to every unlock request.
                        mainHandler.post(() -> {
                            Toast.makeText(context, R.string.device_busy, Toast.LENGTH_SHORT).show();
                        });
                        return false;
                    }

                    @Override
                    public void onBeforeLockRevoke(@NonNull String s, @NonNull String s1) {
                        MediaLogger.logInfo("mrs_P2pLock",
                                "c onBeforeLockRevoke lockUri=" + s + ",tag=" + s1, (Object[]) null);
                        synchronized (listenersLock) {
                            for (DrariRoLockCallback drariRoLockCallback : listeners) {
                                if (drariRoLockCallback != null) {
                                    drariRoLockCallback.onBeforeLockRevoke(s, s1);
                                }
                            }
                        }

                    }

                    @Override
                    public void onRequestLockDenied(@NonNull String s, @NonNull String s1) {
                        MediaLogger.logInfo("mrs_P2pLock", "c onRequestLockDenied " + s + s1,
                                (Object[]) null);
                        synchronized (listenersLock) {
                            for (DrariRoLockCallback drariRoLockCallback : listeners) {
                                if (drariRoLockCallback != null) {
                                    drariRoLockCallback.onRequestLockDenied(s, s1);
                                }
                            }
                        }

                    }
                }
        );
        // Weak-lock status changes only trigger a logged re-check. The device ids, action and tag
        // are passed along but not used.
        this.drariroLock.setWeakLockStatusListener(
            (localDeviceId, remoteDeviceId, action, lockTag) -> {
                updateDeviceP2pStatus(context, localDeviceId, remoteDeviceId, action, lockTag);
            }
        );
    }

    private void updateDeviceP2pStatus(Context context, String str, String str2, String str3,
            String str4) {
        MediaLogger.logInfo("mrs_P2pLock", "updateDeviceP2pStatus", (Object[]) null);
        // only logs the current lock state, the result is not used
        getInstance(context).isMediaResourceCanLock();
    }

    /**
     * Reads the trusted device's medium-type bits from NetworkingManager and tests bit 0x80. For
     * example, 0x81 gives true and 0x01 gives false. When no NetworkingManager is available, it
     * logs an error and returns false.
     */
    public static boolean isWlanEnabledForDevice(@NonNull Context context,
            @NonNull String deviceId) {
        boolean envEnabled = false;
        NetworkingManager instance = NetworkingManager.getInstance(context);
        if (instance != null) {
            envEnabled = (instance.getTrustedDeviceInfo(deviceId).getMediumTypes() & 0x80) != 0;
        } else {
            Log.e("mrs_P2pLock", "isWLANEnv null error", null);
        }
        MediaLogger.logInfo("mrs_P2pLock", "isWLANEnv is %d", Integer.valueOf(envEnabled ? 1 : 0));
        return envEnabled;
    }

    /**
     * Returns the holder's tag. It returns an empty string when the lock handle is null or the
     * holder lookup throws, and the exception is logged rather than rethrown.
     */
    public String getCurrentTag() {
        DrariRoLock drariroLock = this.drariroLock;
        if (drariroLock != null) {
            try {
                return drariroLock.getCurrentLockHolder().tag();
            } catch (Exception e) {
                Log.e("mrs_P2pLock", e.getMessage(), e);
            }
        }
        return "";
    }

    /**
     * Returns false only when the holder tag matches mishare, universalClipboard or vtcamera,
     * ignoring case, so MISHARE also blocks. Any other tag gives true, including media_resource
     * and the empty fallback.
     */
    public boolean isMediaResourceCanLock() {
        boolean isDeviceAvailable = true;
        String currentTag = getCurrentTag();
        MediaLogger.logInfo("mrs_P2pLock", "P2P tag is %s", currentTag);
        if ("mishare".equalsIgnoreCase(currentTag)
            || "universalClipboard".equalsIgnoreCase(currentTag)
            || "vtcamera".equalsIgnoreCase(currentTag)) {
            isDeviceAvailable = false;
        }
        MediaLogger.logInfo("mrs_P2pLock", "isMediaResourceCanLock is %d", isDeviceAvailable ? 1 : 0);
        return isDeviceAvailable;
    }

    /**
     * Releases through unlock with defaultCallback, so no caller's listener is removed.
     * requestUnlock is issued whichever tag holds the lock.
     */
    public void tryReleaseWhenNeed() {
        MediaLogger.logInfo("mrs_P2pLock", "tryReleaseWhenNeed", (Object[]) null);
        unlock(defaultCallback);
    }

    public boolean isMediaResourceLocked() {
        boolean equalsIgnoreCase = "media_resource".equalsIgnoreCase(getCurrentTag());
        MediaLogger.logInfo("mrs_P2pLock", "isMediaResourceLocked is %d", equalsIgnoreCase ? 1 : 0);
        return equalsIgnoreCase;
    }

    /**
     * True only when getCurrentTag yields the empty string, which also happens when the holder
     * lookup fails.
     */
    public boolean isP2pFree() {
        boolean equalsIgnoreCase = "".equalsIgnoreCase(getCurrentTag());
        MediaLogger.logInfo("mrs_P2pLock", "isP2pFree is %d", equalsIgnoreCase ? 1 : 0);
        return equalsIgnoreCase;
    }

    /**
     * Adds the callback before requesting, so events raised by the request can reach it. The
     * requestLock result is returned unchanged unless it is -2.
     */
    public int lock(DrariRoLockCallback drariRoLockCallback) {
        MediaLogger.logInfo("mrs_P2pLock", "lock " + drariRoLockCallback, (Object[]) null);
        synchronized (listenersLock) {
            if (!listeners.contains(drariRoLockCallback)) {
                listeners.add(drariRoLockCallback);
            }
        }
        int requestLock = drariroLock.requestLock();
        MediaLogger.logInfo("mrs_P2pLock", "lock result=" + requestLock, (Object[]) null);
        // On -2, the callback is removed while requestUnlock runs, then put back, and the lock is
        // requested once more. The second result is returned whatever it is.
        if (-2 == requestLock) {
            synchronized (listenersLock) {
                listeners.remove(drariRoLockCallback);
            }
            drariroLock.requestUnlock();
            synchronized (listenersLock) {
                listeners.add(drariRoLockCallback);
            }
            requestLock = drariroLock.requestLock();
        }
        return requestLock;
    }

    public void unregisterListener(DrariRoLockCallback drariRoLockCallback) {
        MediaLogger.logInfo("mrs_P2pLock", "unregisterListener %s", drariRoLockCallback);
        synchronized (listenersLock) {
            listeners.remove(drariRoLockCallback);
        }
    }

    /**
     * The Throwable records the caller's stack in the log. A null callback skips the removal but
     * still releases the lock. On the main thread, requestUnlock moves to the computation
     * scheduler and unlock returns before it runs; on any other thread it runs inline.
     */
    public void unlock(DrariRoLockCallback drariRoLockCallback) {
        MediaLogger.logInfo("mrs_P2pLock", "unlock " + drariRoLockCallback, new Throwable());
        if (drariRoLockCallback != null) {
            synchronized (listenersLock) {
                listeners.remove(drariRoLockCallback);
            }
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            Schedulers.computation().execute(drariroLock::requestUnlock);
        } else {
            drariroLock.requestUnlock();
        }
    }
}
