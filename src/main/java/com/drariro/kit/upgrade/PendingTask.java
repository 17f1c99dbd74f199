/*
 * Tracks one membership in the team upgrade session for a join target. joinWhenLoggedIn joins only
 * when AccountHelper reports an account, keeps the token returned by the subclass's
 * joinTeamUpgrade and sets joined so that repeat calls return early. rejoin swaps the target and
 * clears joined to force a fresh join. leaveLater passes the stored token to the native manager's
 * leaveTeamUpgrade.
 */
package com.drariro.kit.upgrade;

import android.content.Context;

import com.drariro.base.utils.AccountHelper;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.Safely;
import app.drariro.error.DrariRoException;

import java.util.Objects;

abstract class PendingTask {
    protected final TeamUpgradeSessionManagerNative nativeManager;
    private final Context appContext;
    /**
     * Not final because rejoin replaces it; in this class it appears only in log messages.
     */
    protected Object joinTarget;

    private String joinToken;
    private boolean joined = false;

    PendingTask(Context context, TeamUpgradeSessionManagerNative manager, Object target) {
        Objects.requireNonNull(context);
        this.appContext = context;

        Objects.requireNonNull(manager);
        this.nativeManager = manager;

        Objects.requireNonNull(target);
        this.joinTarget = target;
    }

    abstract String joinTeamUpgrade() throws DrariRoException;

    final void leaveLater() {
        Safely.accept(joinToken, this::leaveTeam);
    }

    final void joinWhenLoggedIn() throws DrariRoException {
        // Guards against a second membership after a successful join; only rejoin clears joined.
        if (joined) {
            Logger2.debug("PendingTask", "already join as %s", joinTarget);
            return;
        }

        if (AccountHelper.getInstance(appContext)
                .getMiAccount() != null) {
            try {
                // joined is set only after joinTeamUpgrade returns, so a thrown exception leaves
                // the task unjoined and a later call tries again.
                joinToken = joinTeamUpgrade();
                joined = true;
                Logger2.debug("PendingTask", "join as %s when account login succ", joinTarget);
            } catch (DrariRoException e) {
                Logger2.warnWithCause("PendingTask", e, "join as %s when account login fail", joinTarget);
                throw e;
            }

        } else {
            Logger2.debug("PendingTask", "account not login, skip join", joinTarget);
        }

    }

    final void rejoin(Object target) throws DrariRoException {
        Objects.requireNonNull(target);
        this.joinTarget = target;
        this.joined = false;
        joinWhenLoggedIn();
    }

    private void leaveTeam(String token) {
        // joinToken stays null until a join succeeds, so leaving before that point makes no native
        // call.
        if (token != null) {
            nativeManager.leaveTeamUpgrade(token);
        }
    }
}
