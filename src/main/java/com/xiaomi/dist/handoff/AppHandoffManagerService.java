/*
 * Exposes the handoff Binder service: each public call first passes checkCaller, which admits a
 * caller whose first package is whitelisted or authorized and throws RemoteException otherwise.
 * The session id, state and refTag from the latest updateHandoffSession are stored under lock and
 * passed to the session registry only while the service is available and the calling uid is not in
 * multi-window mode. A SessionObserver listener switches availability on the main looper. Going
 * unavailable reports the tracked session as state 1, and becoming available again replays the
 * stored state.
 */
package com.xiaomi.dist.handoff;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseBooleanArray;

import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;

import app.handoff.AuthChecker;
import app.handoff.DeviceRegistry;
import app.handoff.DeviceStatusSource;
import app.handoff.HandoffPackageFilter;
import app.handoff.Logger2;
import app.handoff.RelayCallbackRegistrar;
import app.handoff.ServiceLocator;

public final class AppHandoffManagerService extends IAppHandoffService.Stub{
    public final Context context;
    public final HandoffPackageFilter permissionChecker;
    public final HandoffSessionRegistry sessionManager;
    /**
     * Guards available, inMultiWindowUids and the tracked sessionId/state/refTag, which Binder
     * threads and the main-thread availability switch both touch.
     */
    public final Object lock = new Object();
    public boolean available = true;
    /**
     * Uids that reported entering multi-window mode; updateHandoffSession calls from these uids
     * are stored but not forwarded.
     */
    public final SparseBooleanArray inMultiWindowUids = new SparseBooleanArray();
    /**
     * Together with state and refTag, these hold the values of the last accepted
     * updateHandoffSession; cancelling that session resets all three to -1.
     */
    public int sessionId = 0;
    public int state;
    public int refTag;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * An observer state of 1 means available and any other value means unavailable; the change is
     * applied on the main looper rather than on the observer's thread.
     */
    public final SessionObserver.StateListener multiWindowListener = new SessionObserver.StateListener() {
        @Override 
        public final void onStateChanged(int state) {
            synchronized(this) {
                boolean z = state == 1;
                AppHandoffManagerService.this.mainHandler.post(() -> setAvailable(z));
            }
        }

        private void setAvailable(boolean z) {
            AppHandoffManagerService appHandoffManagerService = AppHandoffManagerService.this;
            synchronized (appHandoffManagerService.lock) {
                // Only a real transition does anything, so repeated notifications with the same
                // value send no update.
                if (appHandoffManagerService.available != z) {
                    Logger2.info("ho_AppHandoffManagerService", "setAvailable:%s", z);
                    // while unavailable the session is reported with state 1
                    int i = 1;
                    // For example, with a stored state of 2, becoming available pushes 2, while
                    // becoming unavailable pushes 1 whatever is stored.
                    if (z) {
                        i = appHandoffManagerService.state;
                    }
                    Logger2.info("ho_AppHandoffManagerService", "setAvailable, updateHandoffSession %d, state=%d, refTag=%d", new Object[]{Integer.valueOf(appHandoffManagerService.sessionId), Integer.valueOf(i), Integer.valueOf(appHandoffManagerService.refTag)});
                    appHandoffManagerService.sessionManager.updateSessionState(appHandoffManagerService.sessionId, i, appHandoffManagerService.refTag);
                    appHandoffManagerService.available = z;
                }
            }
        }
    };

    /**
     * The first package for the calling uid is checked, or the empty string if the uid has none; a
     * non-whitelisted package must also pass AuthChecker.isAuthorized.
     */
    public final void checkCaller() throws RemoteException {
        String str;
        int callingUid = Binder.getCallingUid();
        String[] packagesForUid = context.getPackageManager().getPackagesForUid(callingUid);
        if (packagesForUid == null || packagesForUid.length == 0) {
            Logger2.info("ho_AuthUtils", "uid corresponding package is empty, uid=" + callingUid, null);
            str = "";
        } else {
            str = packagesForUid[0];
        }
        boolean isPrivilegedOrWhiteListPackage = permissionChecker.isPrivilegedOrWhiteListPackage(context, str);
        Logger2.info("ho_AppHandoffManagerService", "isInWhiteList=" + isPrivilegedOrWhiteListPackage, null);
        if (!isPrivilegedOrWhiteListPackage) {
            Context context2 = context;
            // The AuthChecker singleton is created on the first non-whitelisted call and reused
            // afterwards.
            if (AuthChecker.AuthCheckerHolder.instance == null) {
                AuthChecker.AuthCheckerHolder.instance = new AuthChecker(context2);
            }
            boolean isAuthorized = AuthChecker.AuthCheckerHolder.instance.isAuthorized(str);
            Logger2.info("ho_AppHandoffManagerService", "isAuthEnabled=" + isAuthorized, null);
            if (!isAuthorized) {
                Logger2.error("ho_AppHandoffManagerService", "no permission access, callingUid %s", callingUid);
                throw new RemoteException("no permission access app handoff service");
            }
        }
    }

    @Override
    public final void cancelHandoffSession(int i) throws RemoteException {
        checkCaller();
        Logger2.info("ho_AppHandoffManagerService", "cancelHandoffSession %d", Integer.valueOf(i));
        synchronized (lock) {
            // The stored triple is cleared only when the cancelled id is the tracked one, but the
            // registry is told state 2 with refTag 0 for any id passed in.
            if (sessionId == i) {
                this.sessionId = -1;
                state = -1;
                refTag = -1;
            }
            sessionManager.updateSessionState(i, 2, 0);
        }
    }

    @Override
    public final int registerHandoffSession(HandoffSessionInfo handoffSessionInfo, ISessionHostCallback iSessionHostCallback, IHandoffCallback iHandoffCallback, int i) throws RemoteException {
        checkCaller();
        Logger2.info("ho_AppHandoffManagerService", "publishHandoffSession refTag %d", Integer.valueOf(i));
        // Returns the registry's result, or -1 when the session info or either callback is null.
        if (handoffSessionInfo != null && iSessionHostCallback != null && iHandoffCallback != null) {
            return sessionManager.registerHandoffSession(handoffSessionInfo, iSessionHostCallback, iHandoffCallback, i);
        }
        Log.e("ho_AppHandoffManagerService", "publish params is null", null);
        return -1;
    }

    @Override
    public final void setInMultiWindowMode(boolean z) throws RemoteException {
        checkCaller();
        synchronized (lock) {
            Logger2.info("ho_AppHandoffManagerService", "setInMultiWindowMode %d", Integer.valueOf(z ? 1 : 0));
            int callingUid = Binder.getCallingUid();
            // Entering multi-window marks the tracked session state 1, clears DeviceRegistry,
            // refreshes DeviceStatusSource and sends a reset broadcast with true. Leaving only
            // removes the uid and pushes no new state; the next updateHandoffSession does that.
            if (z) {
                inMultiWindowUids.put(callingUid, true);
                Logger2.info("ho_AppHandoffManagerService", "setInMultiWindowMode, update session inactive, sessionId=%s", Integer.valueOf(sessionId));
                sessionManager.updateSessionState(sessionId, 1, refTag);
                ServiceLocator.getComponent(context, DeviceRegistry.class).clear();
                ServiceLocator.getComponent(context, DeviceStatusSource.class).refresh();
                HandoffServiceResetWatcher.sendResetBroadcast(context, true);
            } else {
                inMultiWindowUids.delete(callingUid);
            }
        }
    }

    @Override
    public final void updateHandoffSession(int i, int i2, int i3) throws RemoteException {
        checkCaller();
        Logger2.info("ho_AppHandoffManagerService", "updateHandoffSession %d , state %d, refTag %d", Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3));
        // Only states 0, 1 and 2 are accepted; anything else returns before the stored values
        // change.
        if (i2 < 0 || i2 > 2) {
            Log.e("ho_AppHandoffManagerService", "valid state", null);
            return;
        }
        synchronized (lock) {
            // Values are stored even when not forwarded, so a later switch back to available can
            // replay them.
            sessionId = i;
            state = i2;
            refTag = i3;
            int callingUid = Binder.getCallingUid();
            // The multi-window check comes before the availability check, so such a uid is blocked
            // even while available.
            if (inMultiWindowUids.get(callingUid)) {
                Logger2.warnWithStack("ho_AppHandoffManagerService", "isAvailable, is inMultiWindowMode, false");
            } else if (available) {
                sessionManager.updateSessionState(i, i2, i3);
                return;
            } else {
                Logger2.warnWithStack("ho_AppHandoffManagerService", "isAvailable, false");
            }
            Logger2.warnWithStack("ho_AppHandoffManagerService", "updateHandoffSession, not available");
        }
    }

    /**
     * The constructor fetches the session registry and requests three other components without
     * keeping them. It registers the availability listener and sends a reset broadcast with false.
     */
    public AppHandoffManagerService(Context context2) {
        context = context2;
        permissionChecker = new HandoffPackageFilter();
        sessionManager = ServiceLocator.getComponent(context2, HandoffSessionRegistry.class);
        ServiceLocator.getComponent(context2, DeviceRegistry.class);
        ServiceLocator.getComponent(context2, DeviceStatusSource.class);
        ServiceLocator.getComponent(context2, RelayCallbackRegistrar.class);
        ServiceLocator.getComponent(context2, SessionObserver.class).registerServiceStateCallback(multiWindowListener);
        HandoffServiceResetWatcher.sendResetBroadcast(context2, false);
    }
}
