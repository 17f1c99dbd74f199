package com.xiaomi.dist.universalclipboardservice.client;

/**
 * Invoked on the main thread through the session's UI handler. Progress runs from 0 to 100.
 */
public interface SyncClipDataProgressListener {

    /**
     * 当粘贴完成
     */
    void onSyncFinished();

    /**
     * 片源同步进度变化
     * @param progress 进度
     */
    void onProgressUpdate(int progress);
}
