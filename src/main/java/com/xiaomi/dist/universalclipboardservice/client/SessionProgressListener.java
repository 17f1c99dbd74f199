package com.xiaomi.dist.universalclipboardservice.client;

/**
 * 剪切板进度更新回调<p>
 */
public interface SessionProgressListener {
    /**
     * 同步进度更新<p>
     * @param progress progress 0-100
     */
    void onProgressUpdate(int progress);

    /**
     * 同步结束<p>
     * @param isSuccess 同步是否成功。
     *                  当所有文件传输成功时为true
     *                  当同步失败或还有文件未传输完成（例如对端断开）时为false
     */
    void onSyncFinished(boolean isSuccess);
}
