/*
 * Runs one remote text-input session at a time, started by a remote client through an
 * IRemoteInputListener. requestInput either starts the session at once, when the request's deep
 * link is the top component, or parks it as a PendingTask that checkState runs later. Local edits
 * go to the client encrypted with the request's key, and content from the client comes back
 * through syncContent, which decrypts and truncates it. Calls to the client run on ExecutorHelper
 * threads, and dialog work runs only on the main thread. Params, listener, pending task and last
 * content are shared between threads through synchronized accessors, and mState decides which
 * callbacks still act.
 */
package com.drariro.inputservice;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.circulate.device.service.tool.AesHelper;
import com.drariro.common.Log;
import com.drariro.common.PerfTest;
import com.drariro.inputservice.contract.InputContract;
import com.drariro.inputservice.contract.TopComponentInfo;
import com.drariro.inputservice.service.R;
import miui.os.Build;
import com.drariro.inputservice.stat.InputTracker;
import com.drariro.inputservice.utils.ExecutorHelper;
import com.drariro.inputservice.view.InputDialog;
import com.xiaomi.rpc.RpcManager;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class InputPresenter implements InputContract.IInputPresenter, InputContract.InputStateChecker, IBinder.DeathRecipient, InputContract.InputCtlDeviceListener {

    private static final String TAG = "RemoteInputPresenter";

    /**
     * Seconds that ping() blocks on mLock waiting for the client's reply; TimeUnit.SECONDS turns
     * it into 6000 ms.
     */
    private static final long PING_TIMEOUT = 6;

    private final Context mContext;
    private final Handler mMainHandler;
    /**
     * Session state that most public callbacks check before acting; setState changes it and
     * reports each change to the controller.
     */
    private final InputState mState;

    /**
     * Holds the text and version shared by syncContent, nextInput and the dialog; it lives as long
     * as the presenter and is cleared, not replaced.
     */
    private final InputContent mContent;
    /**
     * Monitor used only by ping(): the posted ping task calls notifyAll on it, and the caller
     * waits on it.
     */
    private final Object mLock;
    private final PerfTest mPerfTest;
    /**
     * Passed to each new InputDialog and to the live view when onEntryChanged fires.
     */
    private String mEntry = "DeviceCenter";
    /**
     * Weak, so the dialog can be collected; getInputView then builds a new one if the session is
     * still running.
     */
    private WeakReference<InputContract.IInputView> mWeakView;
    private InputParams mParams;
    private IRemoteInputListener mRemoteInputListener;
    private PendingTask mPendingTask;
    private InputContract.IInputControllerPresenter mControllerPresenter;
    /**
     * Set to "pull", "push" or "click" when the dialog is exposed, and sent with the show and
     * click statistics.
     */
    private String mExposeSource;

    /**
     * Latest text typed locally; background senders compare against it and drop content that has
     * since been replaced.
     */
    private String mLastContent;

    public InputPresenter(Context context) {
        mContext = context;
        mMainHandler = new Handler(Looper.getMainLooper());
        mState = new InputState();
        mContent = InputContent.create("");
        mLock = new Object();
        mPerfTest = PerfTest.create(TAG);
    }

    /**
     * Decides whether a new client may take over; any rejection sends error 261 to that client and
     * destroys its listener. It rejects when the top app is on the non-preemption list, or when a
     * session is running and its current client still answers a ping. Otherwise it ends the old
     * session and watches the new binder for death.
     */
    private boolean accept(@NonNull IRemoteInputListener listener, @NonNull InputParams params) {
        Log.d(TAG, "accept(),%s", params);

        Runnable task = () -> replyErrorAndDestroyListener(listener, 261, "service is busy");

        if (isNonPreemption(params)) {
            task.run();
            return false;
        }

        if (mState.isStarted() || mState.isInputting() || mState.isCancel() || mState.isEnd()) {
            if (ping()) {
                task.run();
                return false;
            }
            // The old client did not answer, so its session is torn down before the new one
            // replaces it.
            endInput();
        }

        RpcManager.linkToDeath(listener, this, 0);
        return true;
    }

    private void checkIfNotInMainThread() {

        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("not in main thread");
        }
    }

    /**
     * Drops a waiting request and destroys its listener; the client of that request gets no error.
     */
    private void clearPendingTask() {
        PendingTask pendingTask = getPendingTask();

        if (pendingTask != null) {
            destroyListener(pendingTask.mListener);
            setPendingTask(null);
        }
    }

    /**
     * Only NativeRemoteInputListenerProxy listeners are unlinked and destroyed; null and any other
     * type are ignored.
     */
    private void destroyListener(IRemoteInputListener listener) {
        if (listener instanceof NativeRemoteInputListenerProxy) {
            Log.d(TAG, "destroyListener()");
            RpcManager.unlinkToDeath(listener, this, 0);
            ((NativeRemoteInputListenerProxy) listener).destroy();
        }
    }

    private synchronized InputParams getInputParams() {
        return mParams;
    }

    /**
     * Returns the live dialog, or rebuilds one only when the session is not finished and its deep
     * link is the top component. A rebuilt dialog gets the title, input mode, limit and current
     * mContent, and records a card_show event. Null means no dialog should exist now.
     */
    private InputContract.IInputView getInputView() {
        checkIfNotInMainThread();

        if (mWeakView != null && mWeakView.get() != null) {
            return mWeakView.get();
        }

        InputParams inputParams = getInputParams();
        if (!mState.isFinished() && isTopComponent(inputParams)) {

            if (mState.isStarted()) {
                Log.d(TAG, "create a new input view");
            } else {
                Log.d(TAG, "input view has been recycled");
            }

            setInputView(InputDialog.create(mContext, mEntry));
            mWeakView.get().setTitle(inputParams.getTitle());
            mWeakView.get().show();
            setInputParamsForView(inputParams);
            mWeakView.get().updateContent(mContent.getContent());
            statForShowDialog(mContext, mExposeSource, getScene());
            return mWeakView.get();
        }

        return null;
    }

    private synchronized PendingTask getPendingTask() {
        return mPendingTask;
    }

    private synchronized IRemoteInputListener getRemoteInputListener() {
        return mRemoteInputListener;
    }

    private String getScene() {

        InputParams inputParams = getInputParams();

        if (inputParams == null) {
            return null;
        }

        return inputParams.getScene();
    }

    /**
     * A failed call from the current listener ends the whole session. A failed call from a
     * listener that has since been replaced only destroys that listener, so the newer session
     * stays alive.
     */
    private void handleException(IRemoteInputListener listener, Exception e) {
        Log.e(TAG, e.getMessage(), e);
        IRemoteInputListener newListener = getRemoteInputListener();
        if (listener == newListener) {
            endInput();
        } else {
            Log.e(TAG, String.format("listener has changed,old:%s,new:%s", listener, newListener));
            destroyListener(listener);
        }

    }

    /**
     * True when the top component starts with any prefix in R.array.non_preemption_list and is not
     * the request's own deep link. For example, with prefix "com.a", top "com.a/.X" and deep link
     * "com.b/.Y", the result is true. If the deep link were "com.a/.X", it would be false.
     * mControllerPresenter must already be set.
     */
    private boolean isNonPreemption(@NonNull InputParams inputParams) {
        String topComponent = mControllerPresenter.getTopComponent();
        if (TextUtils.isEmpty(topComponent)) {
            return false;
        }

        Resources res = mContext.getResources();

        String[] nonPreemptionList = res.getStringArray(R.array.non_preemption_list);

        for (String str : nonPreemptionList) {
            if (topComponent.startsWith(str) && !topComponent.equals(inputParams.getDeepLink())) {
                Log.d(TAG, "non preemption,top component:%s", topComponent);
                return true;
            }
        }

        return false;
    }

    /**
     * Exact string match of the top component with the deep link; an empty value on either side is
     * never a match.
     */
    private boolean isTopComponent(InputParams inputParams) {

        String topComponent = mControllerPresenter.getTopComponent();

        if (TextUtils.isEmpty(topComponent) || TextUtils.isEmpty(inputParams.getDeepLink())) {
            return false;
        } else {
            return topComponent.equals(inputParams.getDeepLink());
        }
    }

    // Sends a ping through the remote listener and waits for it to answer, to check the client is still alive
    private boolean ping() {

        Log.d(TAG, "ping(),ping binder,check client availability");
        IRemoteInputListener listener = getRemoteInputListener();

        if (listener == null) {
            return false;
        }

        // Set to true only when onError(260, "ping") returns without throwing. A throw instead
        // runs handleException on that listener.
        AtomicBoolean result = new AtomicBoolean(false);

        Runnable pingTask = () -> {
            try {
                listener.onError(260, "ping");
                result.set(true);
            } catch (Exception e) {
                Log.e(TAG, "ping timeout");
                handleException(listener, e);
            } finally {
                synchronized (mLock) {
                    mLock.notifyAll();
                }
            }
        };

        ExecutorHelper.post(new ExecutorHelper.TimeoutTask() {
            @Override
            public void run() {
                pingTask.run();
            }

            @Override
            public long getTimeout() {
                return 5;
            }
        });

        synchronized (mLock) {
            try {
                // Returns on notifyAll or after PING_TIMEOUT; in either case the answer is
                // whatever the task has stored in result by then.
                mLock.wait(TimeUnit.SECONDS.toMillis(PING_TIMEOUT));
            } catch (InterruptedException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        return result.get();
    }

    /**
     * Finishes the session. State 5 is set before the dismiss is queued, so getInputView sees a
     * finished state and cannot rebuild a dialog just to close it. Passing false keeps the
     * listener so the caller can still reply to it.
     */
    private synchronized void clearListener(boolean clearRemoteInputListener) {
        setState(5);
        runInForeground((view) -> {
            view.dismiss();
            setInputView(null);
        });

        if (clearRemoteInputListener) {
            setRemoteInputListener(null);
        }

        setInputParams(null);
    }

    /**
     * Sends the error on a background task and destroys the listener afterwards even if the call
     * throws; the listener is not linked or stored as current.
     */
    private void replyErrorAndDestroyListener(IRemoteInputListener listener, int errorCode, String msg) {
        ExecutorHelper.post(new ExecutorHelper.TimeoutTask() {
            @Override
            public void run() {
                try {
                    listener.onError(errorCode, msg);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                } finally {
                    destroyListener(listener);
                }
            }

            @Override
            public long getTimeout() {
                return 3;
            }
        });
    }

    /**
     * The listener is read when the task runs, not when it is posted, so a task queued before the
     * listener was replaced talks to the new one. With no listener, the task is skipped.
     */
    private void runInBackground(ExecutorHelper.TaskHolderEx<IRemoteInputListener> task) {

        Runnable ret = () -> {
            IRemoteInputListener listener = getRemoteInputListener();

            if (listener != null) {
                try {
                    task.onRun(listener);
                } catch (Exception e) {
                    handleException(listener, e);
                }
            } else {
                Log.e(TAG, "remote listener is null");
            }
        };

        ExecutorHelper.post(ret);
    }

    /**
     * Runs inline on the main thread and posts otherwise. The view comes from getInputView, so
     * this may create and show a dialog, or skip the task when it returns null.
     */
    private void runInForeground(ExecutorHelper.TaskHolder<InputContract.IInputView> task) {
        Runnable ret = () -> {
            InputContract.IInputView view = getInputView();
            if (view != null) {
                task.onRun(view);
            } else {
                Log.i(TAG, "InputView is null");
            }
        };

        if (Looper.getMainLooper().isCurrentThread()) {
            ret.run();
        } else {
            mMainHandler.post(ret);
        }

    }

    private void sendNotification(PendingTask pendingTask) {
        setPendingTask(pendingTask);
    }

    private synchronized void setInputParams(InputParams inputParams) {
        mParams = inputParams;
    }

    private void setInputParamsForView(@NonNull InputParams inputParams) {

        checkIfNotInMainThread();

        int inputMode, limit;

        // The request's input type 1 becomes a number field, 2 a password text field, and any
        // other value plain text.
        switch (inputParams.getInputType()) {
            case 1:
                inputMode = InputType.TYPE_CLASS_NUMBER;
                break;
            case 2:
                inputMode = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            default:
                inputMode = InputType.TYPE_CLASS_TEXT;
                break;
        }

        limit = inputParams.getLimit();

        mWeakView.get().setInputParams(inputMode, limit);
    }

    /**
     * Unhooks the old weak reference and, for a non-null view, registers this presenter on it;
     * passing null only forgets the dialog.
     */
    private void setInputView(InputContract.IInputView view) {
        checkIfNotInMainThread();

        if (mWeakView != null) {
            mWeakView.clear();
            mWeakView = null;
        }

        if (view != null) {
            view.setPresenter(this);
            mWeakView = new WeakReference<>(view);
        }
    }

    private synchronized void setPendingTask(PendingTask pendingTask) {
        mPendingTask = pendingTask;
    }

    /**
     * Stores the new listener first and then destroys the previous one.
     */
    private synchronized void setRemoteInputListener(IRemoteInputListener remoteInputListener) {
        IRemoteInputListener oldListener = mRemoteInputListener;
        mRemoteInputListener = remoteInputListener;
        destroyListener(oldListener);
    }

    /**
     * The controller is told only when the value really changes; it gets a snapshot of the old
     * state and the live mState. mControllerPresenter must also implement InputStateObserver.
     */
    private void setState(int state) {
        int oldState = mState.getState();
        mState.setState(state);

        if (oldState != state) {
            InputState oldInputState = new InputState(oldState);
            ((InputContract.InputStateObserver) mControllerPresenter).onStateChanged(oldInputState, mState);
        }
    }

    private static void statForClick(Context context, String exposeSource, String peerScene, String button) {

        InputTracker.create(context)
                .setEventId("click")
                .put("group", "remote_input")
                .put("expose_source", exposeSource)
                .put("peer_scene", peerScene)
                .put("click_content", button)
                .track();
    }

    private static void statForDisconnect(Context context, String peerScene) {
        String modelType = Build.IS_TABLET ? "pad" : "phone";

        InputTracker.create(context)
                .setEventId("disconnect")
                .put("group", "remote_input")
                .put("peer_scene", peerScene)
                .put("model_type", modelType)
                .track();
    }

    private static void statForResult(Context context, String result, String peerScene) {

        InputTracker.create(context)
                .setEventId("input_result")
                .put("group", "remote_input")
                .put("input_result", result)
                .put("peer_scene",peerScene)
                .track();
    }

    private static void statForShowDialog(Context context, String exposeSource, String peerScene) {
        InputTracker.create(context)
                .setEventId("card_show")
                .put("group", "remote_input")
                .put("expose_source", exposeSource)
                .put("peer_scene", peerScene)
                .track();

        InputTracker.create(context)
                .setEventId("entertainment_dau")
                .put("action", "card_show")
                .put("group", "remote_input")
                .put("expose_source", exposeSource)
                .put("peer_scene", peerScene)
                .track();
    }

    /**
     * The remote client process died: record a disconnect for the current scene and finish the
     * session.
     */
    @Override
    public void binderDied() {
        Log.df(TAG, "binderDied()");
        statForDisconnect(mContext,getScene());
        endInput();
    }

    /**
     * Called with a trigger event when the client side may want the dialog. A parked request runs
     * first, unless the top app forbids preemption. A running session is simply re-shown. Event 3
     * marks the exposure as "push", 2 as "click", and anything else as "pull". With isClientAlive
     * false, nothing changes.
     */
    @Override
    public synchronized InputState checkState(boolean isClientAlive, int event) {

        Log.df(TAG, "checkState(),%s, showDialog: %s, triggerEvent :%s", mState.name(), isClientAlive, event);

        if (!isClientAlive) {
            return mState;
        }

        PendingTask pendingTask = getPendingTask();

        boolean show = false;

        if (pendingTask != null && !isNonPreemption(pendingTask.mInputParams)) {
            pendingTask.run();
            show = true;
        } else if (!mState.isNew() && !mState.isFinished() && !isNonPreemption(getInputParams())) {
            show = true;
        }

        if (show) {
            switch (event) {
                case 3:
                    mExposeSource = "push";
                    break;
                case 2:
                    mExposeSource = "click";
                    break;
                default:
                    mExposeSource = "pull";
                    break;
            }
            String exposeSource = mExposeSource;
            runInForeground((view) -> {
                // A freshly created dialog is already showing and has logged card_show itself, so
                // this check keeps the event from being counted twice.
                if (!view.isShowing()) {
                    view.show();
                    statForShowDialog(mContext, exposeSource, getScene());
                }
            });
        }

        return mState;
    }

    /**
     * When the session is already finished, only a parked request is dropped. Otherwise the
     * session is closed and its listener destroyed, while any parked request stays.
     */
    @Override
    public synchronized void endInput() {
        Log.df(TAG, "endInput()");

        if (mState.isFinished()) {
            Log.e(TAG, "endInput(),input state is finished");
            clearPendingTask();
        } else {
            clearListener(true);
        }
    }

    public synchronized String getLastContent() {
        return mLastContent;
    }

    /**
     * True while a session is between new and finished, or while a request waits in mPendingTask.
     */
    @Override
    public boolean hasInputClient() {
        boolean has = (!mState.isNew() && !mState.isFinished()) || getPendingTask() != null;
        Log.df(TAG, "hasInputClient(), %s", has);
        return has;
    }

    /**
     * Applies new params to a running session and sets state 1. Content is cleared only when
     * nothing is pending. A pending task that starts through checkState calls this before clearing
     * mPendingTask, so text synced while it waited is kept.
     */
    @Override
    public void nextInput(@NonNull InputParams inputParams) {

        Log.df(TAG, "nextInput(),%s", inputParams);

        if (mState.isFinished()) {
            Log.e(TAG, "nextInput(),input state is finished");
        } else {
            InputParams.checkInputParams(inputParams);
            setInputParams(inputParams);
            setState(1);

            String content;

            if (getPendingTask() == null) {
                mContent.clear();
                content = "";
            } else {
                content = mContent.getContent();
            }

            String initialContent = content;

            runInForeground((view) -> {
                view.updateContent(initialContent);
                setInputParamsForView(inputParams);
                view.show();
            });
        }
    }

    /**
     * The dialog is always dismissed, but the client hears onCancel only once, and never after end
     * or finish.
     */
    @Override
    public void onCancel() {

        Log.df(TAG, "onCancel()");

        runInForeground(InputContract.IInputView::dismiss);

        if (mState.isCancel() || mState.isEnd() || mState.isFinished()) {
            Log.e(TAG, "onCancel()," + mState);
            return;
        }

        setState(3);

        runInBackground(IRemoteInputListener::onCancel);

        statForClick(mContext, mExposeSource, getScene(), "cancel");
    }

    /**
     * Sets state 4 and calls the client's onEnd. Success and failure are recorded as input_result,
     * and a failure is handled here, so the outer runInBackground catch is not reached.
     */
    @Override
    public void onConfirm() {
        Log.df(TAG, "onConfirm()");

        if (mState.isEnd() || mState.isFinished()) {
            Log.e(TAG, "onConfirm()," + mState);
            return;
        }

        setState(4);

        runInBackground((listener) -> {
            try {
                listener.onEnd();
                statForResult(mContext, "success", getScene());
            } catch (Exception e) {
                statForResult(mContext, "fail", getScene());
                handleException(listener, e);
            }
        });

        statForClick(mContext, mExposeSource, getScene(), "confirm");
    }

    @Override
    public void onContentChanged(@NonNull String content) {
        // The typed text may be a password, so only its length is logged
        Log.df(TAG, "onContentChanged(),length:%s", content == null ? 0 : content.length());

        if (mState.isFinished()) {
            Log.e(TAG, "onContentChanged(),input state is finished");
            return;
        }

        // Null still fails here; the log above avoids dereferencing it first.
        Objects.requireNonNull(content);

        setState(2);
        setLastContent(content);

        runInBackground((listener) -> {
            InputParams inputParams = getInputParams();
            if (mState.isFinished()) {
                Log.e(TAG, "input state is finish");
            } else {
                // Drops stale sends when typing outpaces the executor. For example, with "a" then
                // "ab" typed quickly, the task for "a" sees last content "ab" and sends nothing.
                if (!getLastContent().equals(content)) {
                    Log.e(TAG, "last update content is changed");
                } else {
                    // Text is encrypted with this session's key and tagged with the version last
                    // received through syncContent.
                    listener.onContentChanged(InputContent.create(AesHelper.encrypt(content, inputParams.getEncryptionKey()), mContent.getVersion()));
                }
            }
        });
    }

    /**
     * Stores the entry for dialogs created later and updates the dialog that is open now.
     */
    @Override
    public void onEntryChanged(String entry) {
        Log.d(TAG,"onEntryChanged,entry,%s",entry);
        mEntry = entry;

        if (mWeakView != null && mWeakView.get() != null) {
            mWeakView.get().setEntry(mEntry);
        }
    }

    /**
     * Ignored unless a session is running. If the device behind the top component changed, the
     * session ends, and the client is unlinked and told with 262 that it was preempted. If only
     * the deep link became empty, the dialog closes but the session stays, so a later getInputView
     * can rebuild it.
     */
    @Override
    public void onTopComponentChanged(@NonNull TopComponentInfo oldInfo, @NonNull TopComponentInfo newInfo) {
        Log.d(TAG, "onTopComponentChanged(),old,%s", oldInfo);
        Log.d(TAG, "onTopComponentChanged(),new,%s", newInfo);

        if (mState.isNew() || mState.isFinished()) {

            Log.e(TAG, "onTopComponentChanged()," + mState);

        } else {
            if (newInfo.mDeviceInfo != null && oldInfo.mDeviceInfo != null && !newInfo.mDeviceInfo.equals(oldInfo.mDeviceInfo)) {
                // The listener is kept so it can be read on the next line and answered.
                clearListener(false);
                IRemoteInputListener listener = getRemoteInputListener();
                RpcManager.unlinkToDeath(listener, this, 0);
                replyErrorAndDestroyListener(listener, 262, "remote input has been preempted");
                return;
            }

            if (TextUtils.isEmpty(newInfo.mDeepLink)) {
                runInForeground((view) -> {
                    view.dismiss();
                    setInputView(null);
                });
            }
        }
    }

    /**
     * Moves the state to 2 and shows the client's message as a prompt; an empty message changes
     * only the state.
     */
    @Override
    public void reInput(@NonNull String content) {

        Log.df(TAG, "reInput(),%s", content);

        if (mState.isFinished()) {
            Log.e(TAG, "reInput(),input state is finished");
        } else {
            setState(2);
            if (!TextUtils.isEmpty(content)) {
                runInForeground((view) -> view.showPrompt(content));
            }
        }
    }

    /**
     * Entry point for a new client. It checks the arguments, and accept may reject, ping or end an
     * older session. It then resets content and any parked request, starting now when the deep
     * link is on top, or else parking the start for checkState.
     */
    @Override
    public synchronized void requestInput(@NonNull IRemoteInputListener listener, @NonNull InputParams inputParams) {
        Log.df(TAG, "requestInput(),%s", inputParams);

        Objects.requireNonNull(listener);
        InputParams.checkInputParams(inputParams);

        if (!accept(listener, inputParams)) {
            Log.e(TAG, "remote request is rejected");
            return;
        }

        // The listener becomes current only after nextInput, and the pending task is cleared last,
        // which is why nextInput keeps any content synced during the wait.
        Runnable task = () -> {
            setState(1);
            nextInput(inputParams);
            setRemoteInputListener(listener);
            runInBackground(IRemoteInputListener::onStart);
            setPendingTask(null);
        };

        mContent.clear();
        clearPendingTask();

        if (isTopComponent(inputParams)) {
            mExposeSource = "pull";
            task.run();
        } else {
            mExposeSource = "push";
            sendNotification(new PendingTask(inputParams, listener, task));
        }
    }

    /**
     * Links both presenters to each other; this must happen before any request, since the
     * top-component checks use it.
     */
    @Override
    public void setInputControllerPresenter(@NonNull InputContract.IInputControllerPresenter inputControllerPresenter) {
        Objects.requireNonNull(inputControllerPresenter);
        inputControllerPresenter.setInputPresenter(this);
        mControllerPresenter = inputControllerPresenter;
    }

    public synchronized void setLastContent(String lastContent) {
        mLastContent = lastContent;
    }

    /**
     * Takes encrypted content from the client. With no running session, a parked request's params
     * provide the key and limit; with neither, the content is ignored. The text is stored even
     * while parked, but reaches the dialog only during a session.
     */
    @Override
    public void syncContent(@NonNull InputContent content) {

        Log.df(TAG, "syncContent(),%s", content);

        InputParams inputParams = getInputParams();

        if (mState.isFinished() || mState.isNew()) {
            Log.e(TAG, "syncContent(),input state is finished");
            PendingTask pendingTask = getPendingTask();
            if (pendingTask == null) {
                Log.d(TAG, "pending task is null");
                return;
            }

            inputParams = pendingTask.mInputParams;
        }

        mPerfTest.begin("syncContent");

        Objects.requireNonNull(content);

        String decrypt = AesHelper.decrypt(content.getContent(), inputParams.getEncryptionKey());

        int limit = inputParams.getLimit();

        // Truncates to the limit; with limit 4, "hello" is stored as "hell".
        if (decrypt.length() > limit) {
            decrypt = decrypt.substring(0, limit);
        }

        mContent.updateContent(InputContent.create(decrypt, content.getVersion()));

        if (!mState.isFinished() && !mState.isNew()){
            String text = decrypt;
            runInForeground((view) -> view.updateContent(text));
        }

        mPerfTest.end("syncContent", true, true);
    }

    /**
     * Keeps a parked request's params and listener beside its start action, so checkState can test
     * preemption first and clearPendingTask can destroy the listener.
     */
    private static class PendingTask implements Runnable {

        final InputParams mInputParams;
        final IRemoteInputListener mListener;
        final Runnable mTask;

        public PendingTask(InputParams params, IRemoteInputListener listener, Runnable task) {
            mInputParams = params;
            mListener = listener;
            mTask = task;
        }

        @Override
        public void run() {
            mTask.run();
        }
    }
}
