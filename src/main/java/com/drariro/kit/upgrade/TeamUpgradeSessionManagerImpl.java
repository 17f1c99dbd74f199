/*
 * Manages this device's part in a team upgrade session, in at most one of two roles: a dispatcher
 * that sends check, start and cancel requests to peers, or a handler that carries those requests
 * out on local apps. The join, leave and account-change paths all run under one lock, which keeps
 * at most one role session alive. Each session joins through the native manager and receives a
 * session id. A dispatcher forwards its requests to a proxy bound to that id. A handler routes
 * native callbacks through an adapter that retries the local handler and records started packages
 * in shared preferences, so those upgrades are started again when a new adapter is built.
 */
package com.drariro.kit.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import app.drariro.error.DrariRoException;
import app.drariro.runtime.StatusCodes;

import com.drariro.base.itf.Result;
import com.drariro.base.utils.AsyncProxy;
import com.drariro.base.utils.Logger2;
import com.drariro.base.utils.OutPut;
import com.drariro.base.utils.SimpleResult;
import com.drariro.base.utils.Supplier2;
import com.drariro.kit.DrariRoContextNotifier;

import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * 提供团组升级会话的管理能力，分成两个不同角色：
 * 1. team upgrade handler：{@link HandlerSession}，接收升级命令并对本机相关的app进行升级。
 * 2. team upgrade dispatcher: {@link DispatcherSession}，作为调度者角色，对多台设备进行升级请求。
 */
final class TeamUpgradeSessionManagerImpl extends DrariRoContextNotifier implements TeamUpgradeSessionManager {
    private static final String LOGGO = "TeamUpgradeSessionManagerImpl";

    private final Context context;
    /**
     * Native bridge created once in the constructor and shared by both session kinds and by each
     * DispatcherProxy.
     */
    private final TeamUpgradeSessionManagerNative nativeManager;
    /**
     * 所有对Session的访问，包括通知操作，都需要先加锁保证顺序性。避免出现竞态比如joinAsDispatcher与joinAsHandler同时进行
     */
    private final Object lock = new Object();
    /**
     * Given to AsyncProxy for native callbacks, and also used to run attach notifications and
     * restored upgrades.
     */
    private final ExecutorService executor;

    /**
     * At most one of these two fields is non-null, because each join method refuses while the
     * other role's session exists; both are read and written only under lock.
     */
    private HandlerSession handlerSession;
    private DispatcherSession dispatcherSession;

    /**
     * 用于协同升级这端调用升级能力的会话管理
     */
    class DispatcherSession extends PendingTask implements TeamUpgradeDispatcher {

        /**
         * TeamUpgradeDispatcher的实现代理
         */
        private TeamUpgradeDispatcher delegate;

        DispatcherSession(
                Context context,
                TeamUpgradeSessionManagerNative nativeManager,
                TeamUpgradeDispatcherCallback cb
        ) {
            super(context, nativeManager, cb);
        }

        @Override
        String joinTeamUpgrade() throws DrariRoException {
            // The caller's callback is wrapped in an AsyncProxy bound to the manager's executor
            // before it is passed to native code.
            TeamUpgradeDispatcherCallback wrapped = AsyncProxy.of(TeamUpgradeDispatcherCallback.class)
                    .on(executor)
                    .wrap((TeamUpgradeDispatcherCallback) joinTarget);
            OutPut<String> holder = OutPut.create();
            // The native join writes the session id into holder, and assertSucc throws before
            // delegate is touched, so a failed join leaves the previous delegate in place (null on
            // the first join).
            int err = nativeManager.joinAsDispatcher(wrapped, holder);
            DrariRoException.assertSucc(err, "team upgrade join as dispatcher fail");
            String sessionId = holder.getData();
            // Only after a successful join do the three request methods below stop being no-ops.
            delegate = new DispatcherProxy(nativeManager, sessionId);
            return sessionId;
        }

        @Override
        public UpgradeInfo[] checkUpgrade(
                TeamUpgradeHandlerMember peer,
                String[] packages
        ) throws DrariRoException {
            // Without a delegate the request is logged and an empty array is returned, so an empty
            // result may also mean the session has not joined yet.
            if (null != delegate) {
                Logger2.debug(LOGGO, "succ call checkUpgrade");
                return delegate.checkUpgrade(peer, packages);
            } else {
                Logger2.warn(LOGGO, "skip call checkUpgrade");
                return new UpgradeInfo[0];
            }
        }

        @Override
        public void cancelUpgrade(
                TeamUpgradeHandlerMember peer,
                String packageName
        ) throws DrariRoException {
            // Same guard as checkUpgrade: without a delegate the request is dropped with only a
            // warning.
            if (null != delegate) {
                Logger2.debug(LOGGO, "succ call cancelUpgrade");
                delegate.cancelUpgrade(peer, packageName);
            } else {
                Logger2.warn(LOGGO, "skip call cancelUpgrade");
            }
        }

        @Override
        public void startUpgrade(
                TeamUpgradeHandlerMember peer,
                String[] packages
        ) throws DrariRoException {
            // Same guard as checkUpgrade: a start request made before the join succeeds is
            // dropped.
            if (null != delegate) {
                Logger2.debug(LOGGO, "succ call startUpgrade");
                delegate.startUpgrade(peer, packages);
            } else {
                Logger2.warn(LOGGO, "skip call startUpgrade");
            }
        }
    }

    /**
     * 被协同升级控制的这端的会话管理
     */
    class HandlerSession extends PendingTask {
        HandlerSession(Context context, TeamUpgradeSessionManagerNative nativeManager, TeamUpgradeHandler cb) {
            super(context, nativeManager, cb);
        }

        @Override
        String joinTeamUpgrade() throws DrariRoException {
            // Each handler join builds a new adapter, and with it a new RestoreCache, so every
            // join restores the packages that were cached.
            HandlerCallbackAdapter holder = new HandlerCallbackAdapter(TeamUpgradeSessionManagerImpl.this.context, nativeManager, (TeamUpgradeHandler) joinTarget, executor);
            TeamUpgradeHandlerCallback wrapped = AsyncProxy.of(TeamUpgradeHandlerCallback.class)
                    .on(executor)
                    .wrap(holder);
            // The same adapter is passed twice: wrapped, as the callback for check, start and
            // cancel requests, and unwrapped, as the OutPut that receives the session id, whose
            // setData also schedules the attach.
            int err = nativeManager.joinAsHandler(wrapped, holder);
            DrariRoException.assertSucc(err, "team upgrade join as handler fail");
            Logger2.debug(LOGGO, "join as handler succ");
            // Returns the id stored by setData during the native join, or null if setData was
            // never called.
            return holder.getData();
        }
    }

    TeamUpgradeSessionManagerImpl(Context context, ExecutorService executor) {
        this.context = context;
        this.executor = executor;
        this.nativeManager = new TeamUpgradeSessionManagerNative();
    }

    @Override
    public TeamUpgradeDispatcher joinAsDispatcher(TeamUpgradeDispatcherCallback callback)
            throws DrariRoException {
        // A null callback throws NullPointerException before the lock is taken.
        Objects.requireNonNull(callback);
        synchronized (lock) {
            // Joining as dispatcher while a handler session exists fails with CODE_MINUS_3;
            // leaveTeamUpgrade must be called first.
            if (null != handlerSession) {
                throw new DrariRoException(StatusCodes.CODE_MINUS_3, "already join as handler");
            } else {
                // The first call creates and joins the session. Later calls keep the same
                // DispatcherSession and pass it the new callback through rejoin, so callers get
                // the same object on every call.
                if (null == dispatcherSession) {
                    dispatcherSession = new DispatcherSession(context, nativeManager, callback);
                    dispatcherSession.joinWhenLoggedIn();
                } else {
                    dispatcherSession.rejoin(callback);
                }
                return dispatcherSession;
            }
        }
    }

    @Override
    public void joinAsHandler(TeamUpgradeHandler callback) throws DrariRoException {
        Objects.requireNonNull(callback);
        synchronized (lock) {
            // Mirrors joinAsDispatcher with the roles swapped, but returns nothing because
            // requests reach the handler through native callbacks.
            if (null != dispatcherSession) {
                throw new DrariRoException(StatusCodes.CODE_MINUS_3, "already join as dispatcher");
            } else {
                if (null == handlerSession) {
                    handlerSession = new HandlerSession(context, nativeManager, callback);
                    handlerSession.joinWhenLoggedIn();
                } else {
                    handlerSession.rejoin(callback);
                }
            }
        }
    }

    @Override
    public void leaveTeamUpgrade() {
        // Both fields are cleared under the lock after leaveLater, so either role can be joined
        // again afterwards.
        synchronized (lock) {
            if (null != handlerSession) {
                handlerSession.leaveLater();
                handlerSession = null;
            }
            if (null != dispatcherSession) {
                dispatcherSession.leaveLater();
                dispatcherSession = null;
            }
        }
    }

    void onAccountChanged() {
        // After an account change, rejoins whichever session exists; because the fields are
        // exclusive, at most one branch runs. A failed join is only logged, and the session stays
        // in its field.
        synchronized (lock) {
            try {
                if (null != handlerSession) {
                    Logger2.debug(LOGGO, "on account change, join as handler");
                    handlerSession.joinWhenLoggedIn();
                }
                if (null != dispatcherSession) {
                    Logger2.debug(LOGGO, "on account change, join as dispatcher");
                    dispatcherSession.joinWhenLoggedIn();
                }
            } catch (DrariRoException e) {
                Logger2.warnWithCause(LOGGO, e, "retry join on account change fail");
            }
        }
    }

    /**
     * {@link TeamUpgradeDispatcher}的功能代理，加入团组后通过native接口向团组成员下发升级指令
     */
    static class DispatcherProxy implements TeamUpgradeDispatcher {
        private final TeamUpgradeSessionManagerNative nativeManager;
        private final String sessionId;

        DispatcherProxy(TeamUpgradeSessionManagerNative nativeManager, String sessionId) {
            this.nativeManager = nativeManager;
            // A null session id from the native join throws NullPointerException here, so a
            // DispatcherSession never holds a delegate without an id.
            this.sessionId = Objects.requireNonNull(sessionId);
        }

        @Override
        public UpgradeInfo[] checkUpgrade(
                TeamUpgradeHandlerMember peer,
                String[] packageNames
        ) throws DrariRoException {
            OutPut<UpgradeInfo[]> holder = OutPut.create();
            // A non-zero native result becomes a DrariRoException through assertSucc.
            int err = nativeManager.checkUpgrade(sessionId, peer, packageNames, holder);
            DrariRoException.assertSucc(err, "checkUpgrade(): err=" + err);
            return holder.getData();
        }

        @Override
        public void cancelUpgrade(TeamUpgradeHandlerMember peer, String packageName)
                throws DrariRoException {
            int err = nativeManager.cancelUpgrade(sessionId, peer, packageName);
            DrariRoException.assertSucc(err, "cancelUpgrade(): err=" + err);
        }

        @Override
        public void startUpgrade(TeamUpgradeHandlerMember peer, String[] packageNames)
                throws DrariRoException {
            int err = nativeManager.startUpgrade(sessionId, peer, packageNames);
            DrariRoException.assertSucc(err, "startUpgrade(): err=" + err);
        }
    }

    /**
     * {@link TeamUpgradeHandlerCallback}的代理实现，主要作用有两个
     * 1. 加入团组时用于向native传递并解引用sessionId
     * 2. 调用java的升级回调
     */
    static class HandlerCallbackAdapter implements TeamUpgradeHandlerCallback, OutPut {
        private final TeamUpgradeSessionManagerNative nativeManager;
        private final TeamUpgradeHandler handler;
        private final Executor executor;
        private final RestoreCache restoreCache;
        /**
         * Session id set by the native join; it is also used to leave the session if attaching
         * fails.
         */
        private String data;

        HandlerCallbackAdapter(Context context, TeamUpgradeSessionManagerNative nativeManager,
                               TeamUpgradeHandler handler, Executor executor) {
            this.nativeManager = nativeManager;
            // A null handler fails here, while the adapter is being built and before the native
            // join is attempted.
            this.handler = Objects.requireNonNull(handler);
            this.executor = executor;
            // Building the cache reads preferences and may schedule, on the executor, a restart of
            // packages started earlier.
            this.restoreCache = new RestoreCache(context, executor);
        }

        /**
         * 加入 team upgrade 后会收到一次 {@link #setData(Object)} ，返回 sessionId
         *
         * @return sessionId
         */
        @Override
        public String getData() {
            return data;
        }

        @Override
        public void setData(Object data) {
            // A value that is not a String fails with ClassCastException.
            setSessionId((String) data);
        }

        public void setSessionId(String sessionId) {
            // The id is stored before the attach is scheduled, so notifyAttach can use it when
            // leaving; each call schedules another attach.
            this.data = Objects.requireNonNull(sessionId);
            attachAsync();
        }

        private void notifyAttach() {
            boolean attached = handler.performCreate(new AttachListenerImpl());
            // If performCreate returns false, the device leaves the native session using the
            // stored id; this adapter has no reference to the manager's handlerSession field.
            if (!attached) {
                Logger2.warn(LOGGO, "TeamUpgradeHandler.onAttach fail, auto leave team upgrade");
                nativeManager.leaveTeamUpgrade(data);
            }
        }

        private void attachAsync() {
            // Hands the attach to the executor instead of running it inside setData.
            executor.execute(this::notifyAttach);
        }

        @Override
        public Result onCheckUpgrade(String[] packageNames) {
            try {
                // Up to 5 attempts, with sleeps of 1000, 1200, 1400 and 1600 ms between them
                // (retry * 200 + 800), so a handler that keeps failing holds this thread about 5.2
                // s before the error result.
                UpgradeInfo[] result = (UpgradeInfo[]) retryWithBackoff(() -> runCheckUpgrade(packageNames), 5, 800);
                return new SimpleResult(0, result);
            } catch (Throwable t) {
                Logger2.errorWithCause(LOGGO, t, "onCheckUpgrade exception!");
                // Once all retries fail, the result is CODE_MINUS_7 with an empty array rather
                // than null.
                return new SimpleResult(StatusCodes.CODE_MINUS_7, new UpgradeInfo[0]);
            }
        }

        private UpgradeInfo[] runCheckUpgrade(String[] packageNames) {
            return handler.checkUpgrade(packageNames);
        }

        @Override
        public int onStartUpgrade(String[] packageNames) {
            try {
                // Up to 3 attempts, with sleeps of 700 and 900 ms between them.
                retryWithBackoff(() -> runStartUpgrade(packageNames), 3, 500);
                return 0;
            } catch (Throwable t) {
                Logger2.errorWithCause(LOGGO, t, "onStartUpgrade exception!");
                return StatusCodes.CODE_MINUS_7;
            }
        }

        private Object runStartUpgrade(String[] packageNames) {
            // States are recorded only after handler.startUpgrade returns; if recording throws,
            // the retry calls startUpgrade again for every package.
            handler.startUpgrade(packageNames);
            for (String packageName : packageNames) {
                restoreCache.recordUpgradeState(packageName);
            }
            return null;
        }

        @Override
        public int onCancelUpgrade(String packageName) {
            try {
                // The cached state is dropped before the upgradable check, so a later RestoreCache
                // does not restart the package even when CODE_1 is returned.
                restoreCache.removeUpgradeState(packageName);
                if (!handler.checkUpgradable(packageName)) {
                    return StatusCodes.CODE_1;
                }
                return 0;
            } catch (Throwable t) {
                Logger2.errorWithCause(LOGGO, t, "onCancelUpgrade exception!");
                return StatusCodes.CODE_MINUS_7;
            }
        }

        /**
         * Empty implementation handed to performCreate on each attach.
         */
        class AttachListenerImpl implements AttachListener {

        }

        /**
         * 内部重试实现，失败后延迟再次执行
         *
         * @param task         实际执行的操作
         * @param retryCount   最大执行次数
         * @param initialDelay 重试的基础延迟（毫秒）
         * @return 返回操作结果
         * @throws Exception 重试次数用完后抛出异常
         */
        private Object retryWithBackoff(Supplier2 task, int retryCount, long initialDelay) throws Exception {
            Exception lastException = null;
            // retryCount is the total number of attempts; a value of zero or less runs nothing and
            // ends in the IllegalStateException below.
            for (int retry = 0; retry < retryCount; retry++) {
                if (lastException != null) {
                    // There is no sleep before the first attempt; before attempt n (counting from
                    // 0) the delay is n * 200 + initialDelay ms, e.g. 1000 ms before the second
                    // attempt when initialDelay is 800.
                    long backoffDelay = Math.max(retry * 200L + initialDelay, 0);
                    SystemClock.sleep(backoffDelay);
                }
                try {
                    return task.get();
                } catch (Exception e) {
                    lastException = e;
                }
            }
            if (lastException != null) {
                // Only the last failure is rethrown; earlier ones are discarded.
                throw lastException;
            } else {
                throw new IllegalStateException("can't reach here!");
            }
        }

        /**
         * 通过 pref 缓存已下发升级的包名和对应的状态，创建时清除缓存并重新下发升级以还原状态
         */
        class RestoreCache {
            private final SharedPreferences prefs;
            private final Executor executor;

            RestoreCache(Context context, Executor executor) {
                // Private preferences file holding one int entry per package name, plus one
                // version entry.
                prefs = context.getSharedPreferences(".restore.team_upgrade", Context.MODE_PRIVATE);
                this.executor = executor;
                // The version check runs first, so entries written under an older version are
                // wiped and not restored.
                checkStoredVersion();
                clearStaleEntries();
            }


            private void checkStoredVersion() {
                int currVer = 1;
                // A missing version reads as -1, so a fresh file is cleared and stamped with
                // version 1; a stored version of 1 or more keeps its entries.
                int storedVer = prefs.getInt(KEY_TEAM_UPGRADE_VERSION, -1);
                if (storedVer < currVer) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.clear().commit();
                    editor.putInt(KEY_TEAM_UPGRADE_VERSION, currVer).apply();
                    Logger2.warn(LOGGO, "clear team_upgrade restore data, old version %s, curr version %s", storedVer, currVer);
                }
            }

            private void clearStaleEntries() {
                Set<String> packages = prefs.getAll().keySet();
                // The version key shares the file with package names, so it is taken out here and
                // only package entries are cleared and restored.
                packages.remove(KEY_TEAM_UPGRADE_VERSION);
                String[] toClears = packages.toArray(new String[0]);
                if (toClears.length > 0) {
                    SharedPreferences.Editor editor = prefs.edit();
                    for (String toClear : toClears) {
                        editor.remove(toClear);
                        Logger2.warn(LOGGO, "remove pkg %s for restore cache", toClear);
                    }
                    editor.apply();
                    // Running onStartUpgrade records each package again once its upgrade starts,
                    // so after a successful restart the cache holds the same packages as before.
                    executor.execute(() -> restoreUpgradeStates(toClears));
                }
            }

            private void restoreUpgradeStates(String[] packageNames) {
                Logger2.warn(LOGGO, "restore upgrade State : " + Arrays.toString(packageNames));
                // Restored packages go through the same retries as a native start request; the
                // returned status is ignored.
                onStartUpgrade(packageNames);
            }

            void removeUpgradeState(String packageName) {
                if (prefs.contains(packageName)) {
                    // commit writes synchronously, so the removal is done before onCancelUpgrade
                    // asks the handler anything.
                    prefs.edit().remove(packageName).commit();
                }
            }

            void recordUpgradeState(String packageName) {
                // STATE_CHECKED (1) is below STATE_UPGRADED, so this call always takes the save
                // branch.
                saveUpgradeState(packageName, STATE_CHECKED);
            }

            private void saveUpgradeState(String packageName, int state) {
                if (state < STATE_UPGRADED) {
                    // States below STATE_UPGRADED (3) are stored only when the package has no
                    // entry yet, so the first state is kept; e.g. saving 1 and then 2 leaves 1.
                    if (!prefs.contains(packageName)) {
                        prefs.edit().putInt(packageName, state).commit();
                        Logger2.info(LOGGO, "save upgrade State %s : %s", packageName, state);
                    }
                } else {
                    // A state of 3 or more removes the entry, so that package is not restarted on
                    // restore.
                    removeUpgradeState(packageName);
                    Logger2.info(LOGGO, "remove upgrade State %s : %s", packageName, state);
                }
            }


            private static final int STATE_UPGRADED = 3;
            private static final int STATE_CHECKED = 1;
            private static final String KEY_TEAM_UPGRADE_VERSION = "team_upgrade_version";
        }
    }
}
