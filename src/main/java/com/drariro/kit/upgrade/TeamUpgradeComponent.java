/*
 * Joins this app to the team upgrade session as a handler, and registers the session manager with
 * KitServiceRegistry under "team_upgrade". onAppCreate tries an automatic join and then marks the
 * component ready. After that, joinForResult can repeat the join and report the outcome in a
 * Bundle. The handler is found through ServiceLoader on the first attempt and cached for later
 * ones.
 */
package com.drariro.kit.upgrade;

import android.app.Application;
import android.os.Bundle;

import com.drariro.base.utils.Logger2;
import com.drariro.kit.KitServiceRegistry;
import app.drariro.runtime.StatusCodes;

import java.util.Iterator;
import java.util.ServiceLoader;

class TeamUpgradeComponent {
    private TeamUpgradeHandler handler;

    private boolean ready;

    private TeamUpgradeSessionManagerImpl manager;

    void onAppCreate(Application app) {
        autoJoin(app);
        ready = true;
    }

    /**
     * Synchronized so that concurrent callers share one handler lookup. Returns false when no
     * handler is found or the join throws; exceptions are logged, not rethrown.
     */
    private synchronized boolean autoJoin(Application app) {
        Logger2.verbose("TeamUpgradeComponent", "join to team upgrade session if need.");

        if (handler == null) {
            handler = loadHandler(app);
            if (handler == null) {
                Logger2.info(
                        "TeamUpgradeComponent", "not load TeamUpgradeHandler, skip auto join.");
                return false;
            }
        }

        try {
            // This local is fetched from the registry on each attempt; it is a different variable
            // from the field set by registerManager.
            TeamUpgradeSessionManager manager = KitServiceRegistry.getInstance()
                    .getService(TeamUpgradeSessionManager.class);
            manager.joinAsHandler(handler);
            Logger2.debug("TeamUpgradeComponent", "auto join team upgrade succ");
            return true;
        } catch (Throwable e) {
            Logger2.warnWithCause("TeamUpgradeComponent", e, "auto join team upgrade session fail");
        }

        return false;
    }

    private TeamUpgradeHandler loadHandler(Application app) {
        try {
            final ServiceLoader<TeamUpgradeHandler> serviceLoader = ServiceLoader.load(
                    TeamUpgradeHandler.class, app.getClassLoader());
            final Iterator<TeamUpgradeHandler> iterator = serviceLoader.iterator();
            // Only the first implementation the loader yields is used; any others are ignored.
            if (iterator.hasNext()) {
                return iterator.next();
            }
        } catch (Throwable e) {
            Logger2.errorWithCause("TeamUpgradeComponent", e, "loadTeamUpgradeHandler fail");
        }

        return null;
    }

    void onDestroy() {
        if (manager != null) {
            manager.onAccountChanged();
        }
    }

    Bundle joinForResult(Application app, Bundle b) {
        // Until onAppCreate has run, no join is attempted and the empty bundle is returned.
        if (!ready) {
            return Bundle.EMPTY;
        }

        b = new Bundle();
        // The passed bundle is replaced, so only "code" is returned: 0 after a successful join,
        // StatusCodes.CODE_MINUS_9 after a failed one.
        b.putInt("code", (autoJoin(app) ? 0 : StatusCodes.CODE_MINUS_9));
        return b;
    }

    void registerManager() {
        KitServiceRegistry registry = KitServiceRegistry
                .getInstance();
        manager = new TeamUpgradeSessionManagerImpl(
                registry
                        .getContext(),
                registry
                        .getExecutor());
        registry.registerManager(
                "team_upgrade",
                manager);
    }
}
