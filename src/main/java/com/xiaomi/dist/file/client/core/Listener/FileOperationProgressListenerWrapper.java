/*
 * Relays file-task events (start, progress, finish) for a task id to a wrapped
 * IFileOperationProgressListener, while itself being a binder stub. Arguments go through
 * unchanged, so current and total in onProgress keep whatever units the sender used. A
 * RemoteException from any forwarded call is logged and not rethrown.
 */
package com.xiaomi.dist.file.client.core.Listener;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.IFileOperationProgressListener;
import com.xiaomi.dist.utils.Log;

public class FileOperationProgressListenerWrapper extends IFileOperationProgressListener.Stub {
    private static final String TAG = "FileOperationProgressListenerWrapper";
    private final IFileOperationProgressListener mListener;

    public FileOperationProgressListenerWrapper(@NonNull IFileOperationProgressListener listener) {
        mListener = listener;
    }

    @Override
    public void onFinish(String taskId, int errorCode, String message) {
        try {
            mListener.onFinish(taskId, errorCode, message);
        } catch (RemoteException e) {
            // A failed delivery is only logged, so the caller carries on and later events are
            // still attempted.
            Log.e(TAG, "callback remoteException: " + e.getMessage());
        }
    }

    @Override
    public void onProgress(String taskId, long current, long total) {
        try {
            mListener.onProgress(taskId, current, total);
        } catch (RemoteException e) {
            Log.e(TAG, "callback remoteException: " + e.getMessage());
        }
    }

    @Override
    public void onStart(String taskId) {
        try {
            mListener.onStart(taskId);
        } catch (RemoteException e) {
            Log.e(TAG, "callback remoteException: " + e.getMessage());
        }
    }
}
