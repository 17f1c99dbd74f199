/*
 * Lets one caller at a time run remote text input against every discovered remote input service.
 * acquire checks support and the enabled flag, then initializes service-info discovery and RPC,
 * and returns a client whose main-thread calls record parameters and state and hand a task to
 * InputServiceHelper. The helper runs that task in the background on each available connected
 * holder. If nothing is connected yet, it connects once to the known service infos, and
 * onConnected builds a holder and replays the request task. Each holder's RemoteInputListenerImpl
 * posts binder callbacks to the main thread, where the client marks that holder as caller and
 * reconciles the shared state and versioned content, decrypting with that holder's key.
 */
package com.drariro.inputservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.miui.circulate.device.service.tool.AesHelper;
import com.drariro.common.Log;
import com.drariro.common.SensitiveInfoUtils;
import com.drariro.inputservice.RemoteInputServiceInfoManager.ServiceInfoListener;
import com.drariro.inputservice.connection.InputServiceConnector;
import com.drariro.inputservice.connection.InputServiceConnector.ConnectionResult;
import com.drariro.inputservice.connection.InputServiceConnector.ServiceConnection;
import com.drariro.inputservice.connection.ServiceInfo;
import com.drariro.inputservice.exception.IllegalInputStateException;
import com.drariro.inputservice.stat.InputTracker;
import com.drariro.inputservice.stat.SystemProperties;
import com.drariro.inputservice.utils.ExecutorHelper;
import com.drariro.inputservice.utils.ExecutorHelper.Task;
import com.drariro.inputservice.utils.ExecutorHelper.TaskHolderEx;
import com.drariro.inputservice.utils.InputCompatibleUtils;
import com.xiaomi.rpc.RpcManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * 远程输入管理入口
 */
@SuppressLint("NewApi")
@Keep
@WorkerThread
public final class RemoteInputManager {

    private static final String TAG = "RemoteInputManager";
    /**
     * reInput cuts longer prompts to this many characters; a 60-character prompt keeps only its
     * first 50.
     */
    private static final int MAX_PROMPT_LENGTH = 50;

    /**
     * Volatile because setEnabled may write it on one thread while acquire and init read it on
     * another; it starts as true.
     */
    private static volatile boolean sEnabled = true;

    /**
     * Only static members are used, so no instance is ever created.
     */
    private RemoteInputManager() {
    }

    /**
     * 远程输入管理入口
     *
     * @param context  上下文，可使用Activity
     * @param listener {@link RemoteInputListener}
     * @return {@link RemoteInputClient}
     */
    @NonNull
    public static RemoteInputClient acquire(@NonNull Context context, @NonNull RemoteInputListener listener) {
        // Null arguments throw here, before any support or enabled check can return a client.
        Objects.requireNonNull(context);
        Objects.requireNonNull(listener);

        // An anonymous client made only of the interface's empty default methods is returned, so
        // callers need no null check and the listener never receives a callback.
        if (!InputCompatibleUtils.isSupportInput()) {
            Log.e(TAG, "not support remote input");
            return new RemoteInputClient() {
            };
        }

        // The support check runs before the enabled check here, while init checks them in the
        // opposite order; either failure gives the same no-op client.
        if (!isEnabled()) {
            Log.e(TAG, "remote input is disabled");
            return new RemoteInputClient() {
            };
        }

        // init returns early once the manager reports it has been initialized, so calling it here
        // also covers apps that never called init themselves.
        init(context);

        // InputServiceHelper.start registers a listener on this manager and end clears it, so a
        // second acquire while an earlier client is between requestInput and endInput throws
        // instead of returning a client.
        if (RemoteInputServiceInfoManager.getInstance().hasListener()) {
            Log.e(TAG, "remote input service only support one business scene");
            throw new IllegalStateException("another business scene is using remote input");
        }

        return new RemoteInputClientImpl(context, listener);
    }

    /**
     * 初始化信息，建议应用程序应该在初始化的时候，调用一次该函数，比如Application的onCreate()中执行
     *
     * @param context 上下文，可使用Activity
     */
    public static synchronized void init(@NonNull Context context) {
        // Being synchronized, concurrent first calls cannot both pass the hasInit check and run
        // setup twice.
        Objects.requireNonNull(context);
        if (RemoteInputServiceInfoManager.getInstance().hasInit()) {
            return;
        }

        if (!isEnabled()) {
            Log.e(TAG, "remote input is disabled");
            return;
        }

        if (!InputCompatibleUtils.isSupportInput()) {
            Log.e(TAG, "not support remote input");
            return;
        }

        // The service-info manager is initialized first, then debug logging is switched on when
        // the "remote.input.debug" tag is loggable at VERBOSE, and then RPC is initialized.
        RemoteInputServiceInfoManager.getInstance().init(context);
        Log.debugEnabled(android.util.Log.isLoggable("remote.input.debug", android.util.Log.VERBOSE));
        RpcManager.init(context);
        Log.d(TAG, "remote input api version: %s", InputConstant.getApiVersion());
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * A system property value of "1" overrides the argument and forces input on; for example,
     * setEnabled(false) still leaves the flag true. Clients already created never read this flag
     * again.
     */
    public static void setEnabled(boolean enabled) {
        Log.d(TAG, "remote input enabled:%s", enabled);
        if ("1".equals(SystemProperties.getString("remote.input.enabled", "0"))) {
            Log.d(TAG, "remote.input.enabled is true");
            sEnabled = true;
        } else {
            sEnabled = enabled;
        }
    }

    /**
     * 远程输入客户端
     */
    @WorkerThread
    public interface RemoteInputClient {

        /**
         * 发起输入请求
         */
        default void requestInput(@NonNull InputParams params) {
        }

        /**
         * 重新输入
         */
        default void reInput(@NonNull String prompt) {
        }

        /**
         * 同步输入内容到对端
         */
        default void syncContent(@NonNull String content) {
        }

        /**
         * 下一轮输入
         */
        default void nextInput(@NonNull InputParams params) {
        }

        /**
         * 结束输入
         */
        default void endInput() {
        }
    }

    /**
     * 远程输入请求监听器
     */
    @MainThread
    public interface RemoteInputListener {

        /**
         * 远程输入请求开始
         */
        default void onStart() {
        }

        /**
         * 内容更新回调
         *
         * @param content 远端同步而来的数据
         */
        default void onContentChanged(@NonNull String content) {
        }

        /**
         * 远程输入请求被取消
         */
        default void onCancel() {
        }

        /**
         * 远程输入请求结束
         */
        default void onEnd() {
        }

        /**
         * 远程输入请求失败
         *
         * @param code         输入异常错误码
         * @param errorMessage 错误信息
         */
        default void onError(int code, @Nullable String errorMessage) {
        }
    }

    /**
     * Serves two roles: the public client that callers use, and the listener target to which every
     * holder's callbacks are forwarded on the main thread. mCaller records which holder the
     * current callback came from.
     */
    public static class RemoteInputClientImpl extends IRemoteInputListener.Stub implements RemoteInputClient {

        public static final String TAG = "RemoteInputClientImpl";

        public final Context mContext;
        /**
         * Built from this during field initialization; the helper only stores the reference and
         * uses it later.
         */
        public final InputServiceHelper mServiceHelper = new InputServiceHelper(this);
        public final RemoteInputListener mInputListener;
        /**
         * The same state object is handed to every holder in onConnected, so all connections see
         * one shared lifecycle.
         */
        public final InputState mState = new InputState();
        /**
         * Client-side copy of the text and its version; each holder keeps its own copy, and
         * version comparison decides whether that holder needs a sync.
         */
        public final InputContent mContent = InputContent.create("");

        /**
         * Latest parameters from requestInput or nextInput; the tasks turn them into per-service
         * parameters with getParams when they run.
         */
        public InputParams mParams;
        /**
         * Set once by requestInput; a second requestInput throws, and every other client method
         * throws until it is true.
         */
        public boolean mHasRequested;

        /**
         * Holder whose content the client last accepted. It is set to null when a local
         * syncContent changes the text or the owner becomes unavailable, and the sync task never
         * sends text back to the owner.
         */
        public InputServiceHolder mContentOwner;
        /**
         * Set by checkStateAndSetCaller just before each forwarded callback runs, so onStart,
         * onContentChanged and onError act on the holder that sent it.
         */
        public InputServiceHolder mCaller;

        /**
         * Runs in the background for each holder. If the state has finished, checkIsFinished
         * throws, and runInBackground then reports error 259 and destroys that service. Per-holder
         * parameters are saved so that holder's encryption key comes from its own request.
         */
        public final TaskHolderEx<InputServiceHolder> mRequestTask = holder -> {
            checkIsFinished();
            InputParams params = InputParams.getParams(mParams, holder.mServiceInfo);
            holder.mParams = params;
            holder.mService.requestInput(holder.mListener, params);
        };

        /**
         * The remote side is told to end first, then the holder is removed from the map and
         * disconnected.
         */
        public final TaskHolderEx<InputServiceHolder> mEndTask = holder -> {
            holder.mService.endInput();
            mServiceHelper.destroyService(holder.mServiceInfo);
        };

        /**
         * The reInput task reads this when it runs rather than when it is queued, so a later
         * reInput before the task starts sends the newer prompt.
         */
        public String mPrompt = null;

        public final TaskHolderEx<InputServiceHolder> mReInputTask = (holder) -> {
            holder.mService.reInput(mPrompt);
        };

        /**
         * Per-service parameters are recomputed from the new mParams, which may change the
         * encryption key, and the holder's content copy is cleared before the remote is asked for
         * the next round.
         */
        public final TaskHolderEx<InputServiceHolder> mNextTask = holder -> {
            InputParams params = InputParams.getParams(mParams, holder.mServiceInfo);
            holder.mParams = params;
            holder.mContent.clear();
            holder.mService.nextInput(params);
        };

        /**
         * Skips the owner, which produced the text, and any holder whose copy already matches the
         * client's version. Otherwise it copies the client content, encrypts it with that holder's
         * key, and sends it with the holder's version.
         */
        public final TaskHolderEx<InputServiceHolder> mSyncTask = (holder) -> {
            if (holder == mContentOwner || mContent.getVersion() == holder.mContent.getVersion()) {
                return;
            }
            holder.mContent.updateContent(mContent);
            InputContent content = InputContent.create(AesHelper.encrypt(holder.mContent.getContent(), getEncryptionKey(holder)), holder.mContent.getVersion());
            holder.mService.syncContent(content);
        };

        /**
         * Nothing is discovered or connected until requestInput is called.
         */
        public RemoteInputClientImpl(@NonNull Context context, @NonNull RemoteInputListener listener) {
            mContext = context;
            mInputListener = listener;
            mHasRequested = false;
        }

        @Override
        public void requestInput(@NonNull InputParams params) {
            Log.df(TAG, "requestInput,%s", params);
            InputParams.checkInputParams(params);

            // Requires the main thread and an unfinished state before the one-time request check.
            checkThreadAndState();

            if (mHasRequested) {
                throw new RuntimeException("requestInput already called,do not repeat the call");
            }

            mHasRequested = true;
            mParams = params;
            // State and content are reset before start registers for discovery, so onFound and
            // onConnected see an unfinished state. With no holders yet, execute starts the
            // one-time connect and holders receive the request task from onConnected.
            mState.setState(0);
            mContent.clear();
            mServiceHelper.start();
            mServiceHelper.execute(mRequestTask);
        }

        @Override
        public void nextInput(@NonNull InputParams params) {
            Log.df(TAG, "nextInput,%s", params);
            InputParams.checkInputParams(params);

            checkThreadAndState();
            checkRequest();

            // mParams is replaced before the tasks are queued, because each holder's next task
            // reads it when it runs.
            mParams = params;
            mState.setState(1);
            mContent.clear();
            mServiceHelper.execute(mNextTask);
        }

        @Override
        public void reInput(@NonNull String prompt) {
            Log.df(TAG, "reInput,%s", prompt);
            Objects.requireNonNull(prompt, "prompt must not be null");

            checkThreadAndState();
            checkRequest();

            // Too-long prompts are truncated rather than rejected.
            if (prompt.length() > MAX_PROMPT_LENGTH) {
                Log.e(TAG, "length of prompt is too long");
                prompt = prompt.substring(0, MAX_PROMPT_LENGTH);
            }

            mPrompt = prompt;
            mState.setState(2);
            mServiceHelper.execute(mReInputTask);
        }

        @Override
        public void syncContent(@NonNull String content) {
            Log.df(TAG, "syncContent,%s", SensitiveInfoUtils.content(content));
            Objects.requireNonNull(content, "content must not be null");

            checkThreadAndState();
            checkRequest();

            // Only a real change updates the version-bearing content and drops the owner.
            // Resending the same text still queues the sync task, which each holder skips when its
            // version already matches.
            if (!mContent.getContent().equals(content)) {
                mContentOwner = null;
                mContent.setContent(content);
            }

            mServiceHelper.execute(mSyncTask);
        }

        @Override
        public void endInput() {
            Log.df(TAG, "endInput");

            checkThreadAndState();
            checkRequest();

            // end unregisters the discovery listener and queues destruction of unavailable
            // holders. execute then runs the end task only on available holders, so together the
            // two calls reach every holder in the map.
            mState.setState(5);
            mContent.clear();
            mServiceHelper.end();
            mServiceHelper.execute(mEndTask);
        }

        /**
         * Runs on the main thread after mCaller is set. Only a start arriving while the state is
         * new notifies the listener, but every start queues a sync so a service that joins late
         * receives the current text.
         */
        @Override
        public void onStart() throws RemoteException {
            Log.df(TAG, "onStart()");
            if (mState.isNew()) {
                mState.setState(1);
                mInputListener.onStart();
            }
            mServiceHelper.runInBackground(mCaller, mSyncTask);
        }

        @Override
        public void onContentChanged(@NonNull InputContent content) throws RemoteException {
            Log.df(TAG, "onContentChanged(),%s", content);
            Objects.requireNonNull(content);

            if (mState.isStarted()) {
                mState.setState(2);
            }

            // A non-owner reporting a different version is treated as stale, and the client's
            // content is pushed to it instead. For example, with the client at version 3, caller A
            // sending version 2 gets a sync to version 3, and A's later version-3 report is
            // accepted.
            if (mCaller != mContentOwner && mContent.getVersion() != content.getVersion()) {
                mServiceHelper.runInBackground(mCaller, mSyncTask);
            } else {
                // On acceptance the caller becomes owner and the text is decrypted with the key
                // from that caller's own parameters.
                mContentOwner = mCaller;
                String decryptedContent = AesHelper.decrypt(content.getContent(), getEncryptionKey(mCaller));
                // Non-empty ciphertext that decrypts to empty text is dropped without notifying
                // the listener, so a key mismatch after nextInput never clears the content.
                if (!TextUtils.isEmpty(content.getContent()) && TextUtils.isEmpty(decryptedContent)) {
                    Log.e(TAG, "decrypt content failed, maybe encryption key has changed when call nextInput()");
                    return;
                }

                mContent.setContent(decryptedContent);
                mCaller.mContent.updateContent(mContent);

                mInputListener.onContentChanged(decryptedContent);
            }
        }

        @Override
        public void onCancel() throws RemoteException {
            Log.df(TAG, "onCancel()");

            // A cancel that arrives in any other state is ignored, and the listener is not
            // notified.
            if (mState.isNew() || mState.isStarted() || mState.isInputting()) {
                mState.setState(3);
                mInputListener.onCancel();
            }
        }

        @Override
        public void onEnd() throws RemoteException {
            Log.df(TAG, "onEnd()");

            // Unlike onCancel, an end is also accepted after a cancel, so a cancelled input can
            // still report its end.
            if (mState.isNew() || mState.isStarted() || mState.isInputting() || mState.isCancel()) {
                mState.setState(4);
                mInputListener.onEnd();
            }
        }

        @Override
        public void onError(int code, @Nullable String errorMessage) throws RemoteException {
            Log.d(TAG, "onError(),code:%s,errorMessage:%s", code, errorMessage);

            // Marks the caller and its service info unavailable and clears its content. The holder
            // stays in the map, so onChanged can revive it when the same address becomes available
            // again.
            final Runnable runnable = () -> {
                Log.df(TAG, "unAvailable,%s", mCaller.mServiceInfo);
                mCaller.mAvailable = false;
                mCaller.mServiceInfo.setAvailable(false);
                mCaller.mContent.clear();

                if (mCaller == mContentOwner) {
                    mContentOwner = null;
                }
            };

            // Only codes 261 and 262 mark the caller unavailable; other codes leave it as it is.
            switch (code) {
                case 261:
                    Log.e(TAG, "remote input request is rejected");
                    runnable.run();
                    break;
                case 262:
                    Log.e(TAG, "remote input has been preempted");
                    runnable.run();
                    break;
            }

            // Every code except 260 is forwarded to the listener, including 261 and 262.
            if (code != 260) {
                mInputListener.onError(code, errorMessage);
            }
        }

        public void checkRequest() {
            if (!mHasRequested) {
                throw new RuntimeException("should call requestInput() method, before call other method");
            }
        }

        public void checkThreadAndState() {
            checkIfNotInMainThread();
            checkIsFinished();
        }

        /**
         * Throws unless the current thread is the main looper's thread, so every public client
         * method must be called on the main thread.
         */
        public void checkIfNotInMainThread() {
            if (!Looper.getMainLooper().isCurrentThread()) {
                throw new RuntimeException("not in main thread");
            }
        }

        public void checkIsFinished() {
            if (mState.isFinished()) {
                throw new IllegalInputStateException("input state is finished");
            }
        }

        /**
         * Returns null for a null holder or one that has no parameters yet; otherwise it returns
         * the key from the parameters its last request or next task derived.
         */
        public String getEncryptionKey(InputServiceHolder holder) {
            if (null == holder) {
                return null;
            }

            return null != holder.mParams ? holder.mParams.getEncryptionKey() : null;
        }

        /**
         * The caller is recorded even when the state is finished. That late-reporting holder then
         * gets the end task, and its callback is suppressed.
         */
        public boolean checkStateAndSetCaller(@NonNull InputServiceHolder holder) {
            Log.d(TAG, "setCaller(),%s", holder.mServiceInfo);
            mCaller = holder;

            if (mState.isFinished()) {
                Log.e(TAG, "isFinished()," + mState);
                mServiceHelper.runInBackground(mCaller, mEndTask);
                return false;
            }
            return true;
        }
    }

    /**
     * Receives discovery events from the service-info manager and connection events from the
     * connector, and keeps one holder per connected service info.
     */
    public static class InputServiceHelper implements ServiceInfoListener<ServiceInfo>,
            ServiceConnection<ServiceInfo> {

        public static final String TAG = "RemoteInputSvcHelper";

        public final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Foreground work is posted to the main looper, and background work goes through
         * ExecutorHelper.
         */
        public final Executor mForegroundExecutor = mHandler::post;
        public final Executor mBackgroundExecutor = ExecutorHelper::post;

        public final RemoteInputClientImpl mClient;
        public final RemoteInputServiceInfoManager mServiceInfoManager;
        public final InputServiceConnector mConnector;
        /**
         * Wrapped as a synchronized map because the main thread and background tasks both add,
         * remove and read holders.
         */
        public final Map<ServiceInfo, InputServiceHolder> mServiceHolderMaps;

        /**
         * Set once by execute so the known service infos are connected only one time; onFound
         * connects newly found infos without checking it.
         */
        public boolean mHasConnected;

        public InputServiceHelper(RemoteInputClientImpl client) {
            mClient = client;
            mServiceInfoManager = RemoteInputServiceInfoManager.getInstance();
            mConnector = new InputServiceConnector();
            mServiceHolderMaps = Collections.synchronizedMap(new HashMap<>());
            mHasConnected = false;
        }

        @Override
        public void onFound(@NonNull ServiceInfo ip) {
            Log.d(TAG, "onFound(),%s,%s", ip, mClient.mState);

            // Found services are connected only while input is unfinished; onConnected then sends
            // them the request.
            if (!mClient.mState.isFinished()) {
                runInBackground(() -> mConnector.connect(ip, this));
            }
        }

        @Override
        public void onChanged(@NonNull ServiceInfo oldIp, @NonNull ServiceInfo newIp) {
            Log.df(TAG, "onChanged(),%s,%s,%s", oldIp, newIp, mClient.mState);

            if (mClient.mState.isFinished()) {
                Log.e(TAG, "input state is finished");
                return;
            }

            // With the same address and no "forceUpdate" extra, an unavailable old service is
            // revived: its holder is marked available, takes the new info, and is sent the request
            // again. An available one is left alone.
            if (!newIp.getExtra("forceUpdate", Boolean.FALSE) && oldIp.getAddress().equals(newIp.getAddress())) {
                if (!oldIp.isAvailable()) {
                    InputServiceHolder holder = mServiceHolderMaps.get(oldIp);
                    if (null != holder && !mClient.mState.isFinished()) {
                        holder.mAvailable = true;
                        holder.mServiceInfo = newIp;
                        runInBackground(holder, mClient.mRequestTask);
                    }
                }
            } else {
                // A changed address or a forced update drops the holder stored under the new info
                // and reconnects from scratch.
                mServiceHolderMaps.remove(newIp);
                runInBackground(() -> mConnector.reconnect(newIp, this));
            }
        }

        @Override
        public void onConnected(ServiceInfo ip, ConnectionResult connectionResult) {
            Log.d(TAG, "onConnected(),%s,%s", ip, mClient.mState);
            // Each holder shares the client's state and executors, gets its own empty content
            // copy, and gets a listener bound to itself so callbacks can be traced back to it.
            InputServiceHolder holder = new InputServiceHolder();
            holder.mServiceInfo = ip;
            holder.mService = connectionResult.mService;
            holder.mState = mClient.mState;
            holder.mContent = InputContent.create("");
            holder.mListenerProxy = mClient;
            holder.mListener = new RemoteInputListenerImpl(holder);
            holder.mForegroundExecutor = mForegroundExecutor;
            holder.mBackgroundExecutor = mBackgroundExecutor;
            mServiceHolderMaps.put(ip, holder);
            runInBackground(holder, mClient.mRequestTask);

            statForConnect(true, connectionResult);
        }

        @Override
        public void onConnectFailed(ServiceInfo ip, ConnectionResult connectionResult) {
            Log.df(TAG, "onConnectFailed(),%s,%s", ip, mClient.mState);
            // Removing the failed info keeps later execute calls from finding it again.
            mServiceInfoManager.remove(ip);

            statForConnect(false, connectionResult);
        }

        @Override
        public void onDisconnected(ServiceInfo ip) {
            Log.df(TAG, "onDisconnected(),%s,%s", ip, mClient.mState);
            // The info is marked unavailable right away; the holder is removed and disconnected in
            // the background.
            ip.setAvailable(false);
            runInBackground(() -> destroyService(ip));

            statForDisconnect();
        }

        public void start() {
            Log.d(TAG, "start()");
            mServiceInfoManager.setListener(this);
            mServiceInfoManager.discovery();
        }

        public void execute(TaskHolderEx<InputServiceHolder> taskHolder) {
            Log.d(TAG, "execute()");

            // Three cases: connected holders each get the task if available; no known service info
            // means nothing runs; otherwise the first call starts connecting, and the task is
            // dropped because onConnected sends the request itself.
            if (!mServiceHolderMaps.isEmpty()) {
                Log.d(TAG, "service has connected");
                mServiceHolderMaps.entrySet().forEach(entry -> {
                    InputServiceHolder holder = entry.getValue();
                    if (holder.mAvailable) {
                        runInBackground(holder, taskHolder);
                    }
                });
            } else if (!mServiceInfoManager.hasServiceInfo()) {
                Log.d(TAG, "not found service info");
            } else {
                if (mHasConnected || mClient.mState.isFinished()) {
                    Log.d(TAG, !mClient.mState.isFinished() ? "service is connecting" : "input state is finished");
                } else {
                    mHasConnected = true;
                    Log.d(TAG, "begin connecting to service");
                    mServiceInfoManager.getServiceInfo().forEach(ip ->
                            runInBackground(() -> mConnector.connect(ip, this)));
                }
            }
        }

        public void end() {
            Log.d(TAG, "end()");
            // Unregistering first stops discovery callbacks from connecting new services after
            // input has ended.
            mServiceInfoManager.setListener(null);
            mServiceHolderMaps.entrySet().forEach(entry ->
                    runInBackground(() -> {
                        InputServiceHolder holder = entry.getValue();
                        if (!holder.mAvailable) {
                            destroyService(holder.mServiceInfo);
                        }
                    })
            );
        }

        public void destroyService(ServiceInfo ip) {
            Log.d(TAG, "destroyService(),%s,%s", ip, mClient.mState);
            // The holder is removed before disconnecting, so execute stops dispatching to it.
            mServiceHolderMaps.remove(ip);
            mConnector.disconnect(ip);
        }

        public void runInForeground(Runnable runnable) {
            mForegroundExecutor.execute(runnable);
        }

        /**
         * Exceptions from these tasks are only logged.
         */
        public void runInBackground(Task task) {
            Runnable runnable = () -> {
                try {
                    task.run();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            };

            mBackgroundExecutor.execute(runnable);
        }

        /**
         * Exceptions from holder tasks go to handleException, which reports an error and tears
         * down that one connection.
         */
        public void runInBackground(InputServiceHolder holder, TaskHolderEx<InputServiceHolder> taskHolder) {
            Runnable runnable = () -> {
                try {
                    taskHolder.onRun(holder);
                } catch (Exception e) {
                    handleException(e, holder);
                }
            };

            mBackgroundExecutor.execute(runnable);
        }

        public void handleException(Exception e, InputServiceHolder holder) {
            Log.e(TAG, e.getMessage(), e);
            // The error is reported on the main thread with code 259 and the exception message,
            // then the failing service is destroyed.
            runInForeground(() -> mClient.mInputListener.onError(259, e.getMessage()));
            destroyService(holder.mServiceInfo);
        }

        private void showServiceNotFound() {
            Toast.makeText(mClient.mContext, "not found service info", Toast.LENGTH_LONG).show();
        }

        /**
         * Null until requestInput has stored parameters.
         */
        public String getScene() {
            InputParams params = mClient.mParams;
            return null == params ? null : params.getScene();
        }

        public void statForConnect(boolean isSuccess, ConnectionResult connectionResult) {
            String scene = getScene();
            // Connection outcome and duration are tracked together with the current scene.
            StatForRemoteInput.statForConnect(mClient.mContext, scene, isSuccess, connectionResult.mDuration);
        }

        public void statForDisconnect() {
            InputParams params = mClient.mParams;
            // Scene and device type are null when no parameters have been set.
            String deviceType = null == params ? null : params.getDeviceType();
            String scene = getScene();
            StatForRemoteInput.statForDisconnect(mClient.mContext, scene, deviceType);
        }
    }

    /**
     * Per-connection record that ties a remote service to its info, availability, derived
     * parameters, content copy and listener.
     */
    public static class InputServiceHolder {
        /**
         * Volatile because onError and onChanged write it on the main thread while execute and
         * background tasks read it.
         */
        public volatile boolean mAvailable = true;

        public IRemoteInputService mService;

        /**
         * Volatile because onChanged swaps in new info while background tasks may read it.
         */
        public volatile ServiceInfo mServiceInfo;

        public IRemoteInputListener mListener;
        /**
         * Always the client, in the code shown; post casts it back to RemoteInputClientImpl.
         */
        public IRemoteInputListener mListenerProxy;

        public InputState mState;
        public InputParams mParams;
        public InputContent mContent;

        public Executor mForegroundExecutor;
        public Executor mBackgroundExecutor;

        private InputServiceHolder() {
        }
    }

    /**
     * Receives a remote service's callbacks and re-posts each one to the main thread, tagged with
     * its holder.
     */
    public static class RemoteInputListenerImpl extends IRemoteInputListener.Stub {

        public static final String TAG = "RemoteInputListenerImpl";
        public final InputServiceHolder mHolder;

        public RemoteInputListenerImpl(InputServiceHolder holder) {
            mHolder = holder;
        }

        @Override
        public void onStart() throws RemoteException {
            Log.d(TAG, "onStart()");
            post(() -> mHolder.mListenerProxy.onStart());
        }

        @Override
        public void onContentChanged(@NonNull InputContent content) throws RemoteException {
            Log.d(TAG, "onContentChanged(),%s", content);
            post(() -> mHolder.mListenerProxy.onContentChanged(content));
        }

        @Override
        public void onCancel() throws RemoteException {
            Log.d(TAG, "onCancel()");
            post(() -> mHolder.mListenerProxy.onCancel());
        }

        @Override
        public void onEnd() throws RemoteException {
            Log.d(TAG, "onEnd()");
            post(() -> mHolder.mListenerProxy.onEnd());
        }

        @Override
        public void onError(int code, @Nullable String errorMessage) throws RemoteException {
            Log.e(TAG, "onError(),code:" + code + ",errorMessage: " + errorMessage);
            post(() -> mHolder.mListenerProxy.onError(code, errorMessage));
        }

        /**
         * On the main thread the holder is made the caller first, and the callback runs only when
         * the state has not finished. Exceptions are logged but not reported to the listener.
         */
        public void post(Task task) {
            RemoteInputClientImpl proxy = (RemoteInputClientImpl) mHolder.mListenerProxy;
            Runnable runnable = () -> {
                try {
                    if (proxy.checkStateAndSetCaller(mHolder)) {
                        task.run();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            };
            mHolder.mForegroundExecutor.execute(runnable);
        }
    }

    /**
     * Sends connect and disconnect events to InputTracker under the "remote_input" group, without
     * the base attachment.
     */
    public static class StatForRemoteInput {

        private StatForRemoteInput() {
        }

        /**
         * The result is recorded as "success" or "fail" together with the connection duration and
         * scene.
         */
        private static void statForConnect(Context context, String scene, boolean connectResult, long duration) {
            InputTracker.create(context)
                    .setAttachBase(false)
                    .setEventId("connect")
                    .put("group", "remote_input")
                    .put("connect_result", connectResult ? "success" : "fail")
                    .put("duration", duration)
                    .put("scene", scene)
                    .track();
        }

        /**
         * Records the scene and the device type as "model_type"; either may be null.
         */
        private static void statForDisconnect(Context context, String scene, String modelType) {
            InputTracker.create(context)
                    .setAttachBase(false)
                    .setEventId("disconnect")
                    .put("group", "remote_input")
                    .put("scene", scene)
                    .put("model_type", modelType)
                    .track();
        }
    }
}
