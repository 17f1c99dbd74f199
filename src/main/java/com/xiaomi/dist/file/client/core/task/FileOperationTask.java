/*
 * Carries the state of one file operation: an id and a progress listener fixed at construction,
 * plus a samba task id that stays 0 until setSambaTaskId is called, so it can be assigned after
 * the object is built.
 */
package com.xiaomi.dist.file.client.core.task;

import com.xiaomi.dist.file.client.core.Listener.FileOperationProgressListenerWrapper;

public class FileOperationTask {
    private int sambaTaskId;

    private final String operationId;

    private final FileOperationProgressListenerWrapper listener;

    public FileOperationTask(String operationId, FileOperationProgressListenerWrapper listener) {
        this.operationId = operationId;
        this.listener = listener;
    }

    public FileOperationProgressListenerWrapper getListener() {
        return listener;
    }

    public String getOperationId() {
        return operationId;
    }

    public int getSambaTaskId() {
        return sambaTaskId;
    }

    public void setSambaTaskId(int sambaTaskId) {
        this.sambaTaskId = sambaTaskId;
    }
}
