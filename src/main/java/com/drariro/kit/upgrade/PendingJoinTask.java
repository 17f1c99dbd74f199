/*
 * Holds one pending team-upgrade join, the raw callback it joins with, whether the join has
 * happened and the id it returned. perform runs the subclass join at most once per reset, and only
 * while a system account is logged in. reset swaps the callback and clears the joined flag before
 * trying again, and leaveTeamUpgrade uses the stored id.
 */
package com.drariro.kit.upgrade;

import android.content.Context;

import app.drariro.error.DrariRoException;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.MiAccounts;
import com.drariro.base.utils.Sugar;

import java.util.Objects;

/**
 * 待加入任务
 *
 * <p>
 * 当 {@link #perform()} 调用时, 如果已经加入了 Team Upgrade, 会忽略之,<br>
 * 若未加入，判断账号是否登录成功, 账号登录成功就尝试加入 Team Upgrade Session,<br>
 * 此时加入结果可能会抛异常.<br>
 * 若账号未登录成功，则忽略之.
 * </p>
 */
@SuppressWarnings("UnusedReturnValue")
abstract class PendingJoinTask<T> {
    private static final String TAG = "PendingTask";
    private final Context mContext;
    protected final TeamUpgradeSessionManagerNative mNativeImpl;
    protected T mRawCallback;
    /**
     * Set only after doJoinInternal returns; while it is false, every perform attempts the join
     * again.
     */
    private boolean hasJoined = false;
    /**
     * Id from the last successful join; reset keeps it, so a later leave uses the old id until a
     * new join replaces it.
     */
    private String mRawId;

    PendingJoinTask(Context context, TeamUpgradeSessionManagerNative sessionManager, T rawCallback) {
        mContext = Objects.requireNonNull(context);
        mNativeImpl = Objects.requireNonNull(sessionManager);
        mRawCallback = Objects.requireNonNull(rawCallback);
    }

    /**
     * Subclasses join with mRawCallback and return the id that leaveTeamUpgrade later passes to
     * native code.
     */
    abstract String doJoinInternal() throws DrariRoException;

    /**
     * 离开 Team Upgrade Session
     */
    final void leaveTeamUpgrade() {
        // Does nothing before the first join, while the id is still null; the leave result is
        // ignored and hasJoined stays as it was.
        Sugar.eat(mRawId, id -> {
            if (id != null) {
                mNativeImpl.leaveTeamUpgrade(id);
            }
        });
    }

    /**
     * 准备加入, 重置一些状态信息
     *
     * @param callback 新的回调
     * @throws DrariRoException 加入 Session 失败
     */
    final void reset(T callback) throws DrariRoException {
        mRawCallback = Objects.requireNonNull(callback);
        hasJoined = false;
        perform();
    }

    /**
     * 执行
     *
     * @throws DrariRoException 加入 Session 失败
     */
    final void perform() throws DrariRoException {
        if (hasJoined) {
            Logger2.debug(TAG, "already join as %s", mRawCallback);
            return;
        }
        if (MiAccounts.get(mContext).getSystemLoginMiAccount() == null) {
            Logger2.debug(TAG, "account not login, skip join", mRawCallback);
            return;
        }
        try {
            mRawId = doJoinInternal();
            hasJoined = true;
            Logger2.debug(TAG, "join as %s when account login succ", mRawCallback);
        } catch (DrariRoException e) {
            Logger2.warnWithCause(TAG, e, "join as %s when account login fail", mRawCallback);
            // On failure hasJoined stays false and mRawId keeps its earlier value, so the next
            // perform retries.
            throw e;
        }
    }
}
