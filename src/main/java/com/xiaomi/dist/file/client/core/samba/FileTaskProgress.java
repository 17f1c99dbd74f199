package com.xiaomi.dist.file.client.core.samba;

/**
 * 进度回调接口
 */
public interface FileTaskProgress {
    /**
     * 文件任务开始时的通知接口
     *
     * @param taskId 文件任务的任务ID，用于后续对其进行cancel操作
     */
    void onStart(int taskId);

    /**
     * 文件传输过程中的进度通知接口
     *
     * @param completed 当前已传输的量
     * @param totalSize 文件的总大小
     */
    void onProgress(long completed, long totalSize);

    /**
     * 文件任务完成时的通知接口
     * 通过返回值来表示文件传输的结果
     *
     * @param result 文件的传输结果
     */
    void onFinish(int result);
}
