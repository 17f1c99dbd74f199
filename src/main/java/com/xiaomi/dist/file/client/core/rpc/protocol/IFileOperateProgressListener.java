package com.xiaomi.dist.file.client.core.rpc.protocol;

import com.xiaomi.json.rpc.RpcCore;

/**
 * Callback passed to copyFile and moveFile. onStart and onProgress receive the task id as request,
 * while onFinish also reports a result code and a message.
 */
@RpcCore.Service(
        handleName = "fileoperateprogresslistener",
        interfaces = IFileOperateProgressListener.class,
        name = "DistributedFile",
        packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IFileOperateProgressListener {
    /**
     * 操作结束
     *
     * @param request  请求
     * @param response 错误码
     * @param message  错误消息
     */
    void onFinish(String request, int response, String message);

    /**
     * 操作开始
     *
     * @param request 任务Id
     */
    void onStart(String request);

    /**
     * 操作进度
     *
     * @param request  任务Id
     * @param total    总数
     * @param progress 进度
     */
    void onProgress(String request, long total, long progress);
}
