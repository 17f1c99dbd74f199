package com.xiaomi.dist.file.permission.tasks;

import androidx.annotation.Nullable;

/**
 * Adds a running flag to AsyncResult. execute sets it, and both success and error clear it before
 * completing.
 */
public abstract class ControllerTask<T> extends AsyncResult<T> {
    /**
     * The task has been cancelled.
     */
    public static final int ERROR_CANCEL = -1;

    /**
     * Whether the task is running.
     */
    private boolean mIsRunning = false;

    /**
     * Cancel the task.
     */
    public abstract void cancel();

    /**
     * This method is called when the task encounters an exception.
     * @param errorCode the exception error code
     * @param message the exception circumstance description
     */
    @Override
    public synchronized void error(int errorCode, @Nullable String message) {
        // The flag is cleared even when the result is already complete and super.error ignores the
        // call.
        mIsRunning = false;
        super.error(errorCode, message);
    }

    /**
     * This method is used to trigger an asyn task.
     */
    public void execute() {
        // Subclasses call this first, then start their work.
        mIsRunning = true;
    }

    /**
     * Return whether is running.
     * @return the status of task
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Called when the task completes successfully.
     */
    @Override
    public synchronized void success(@Nullable T data) {
        mIsRunning = false;
        super.success(data);
    }
}
