/*
 * Runs work on this handler's thread: a batched runnable list travels as one message and runs in
 * order, and any other message goes to each registered callback.
 */
package com.miui.circulate.world.ui.devicelist;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MainLooperImpl extends Handler implements MainLooper {
    // obj of the message is a list of runnables
    private static final int WHAT_TASKS = Integer.MIN_VALUE;

    private final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_TASKS) {
            ((List<Runnable>) msg.obj).forEach(Runnable::run);
            return;
        }
        // The copy-on-write list iterates a snapshot, so callbacks may unregister during dispatch.
        mCallbacks.forEach(it -> it.handleMessage(msg));
    }

    @Override
    public void registerCallback(@NonNull Callback callback) {
        // Equal callbacks are stored once, so each receives a message once.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(@NonNull Callback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public void postTask(@NonNull Runnable run) {
        post(run);
    }

    @Override
    public void postTasks(@NonNull List<? extends Runnable> run) {
        // The list is the message obj and also the token clearPendingTasks matches.
        sendMessage(obtainMessage(WHAT_TASKS, run));
    }

    @Override
    public void clearPendingTasks(@NonNull List<? extends Runnable> run) {
        // Tokens match by reference: pass the same list instance given to postTasks, since an
        // equal copy removes nothing.
        removeCallbacksAndMessages(run);
    }
}
