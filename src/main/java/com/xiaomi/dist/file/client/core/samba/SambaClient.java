package com.xiaomi.dist.file.client.core.samba;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.model.SmbFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * native层的samba调用接口
 */
public class SambaClient {
    static {
        // The library must be loaded first, because setFallbackClassLoader is native and would
        // throw UnsatisfiedLinkError before it is loaded.
        System.loadLibrary("samba");
        // 当前类的第一次加载需要先调用
        setFallbackClassLoader(SambaClient.class.getClassLoader());
    }

    /**
     * Receives the listener callbacks that reach this class through rpcRegisterFileChangeListener
     * and rpcUnRegisterFileChangeListener.
     */
    private final IRpcFileChangeProxy rpcProxy;

    /**
     * Only callable after System.loadLibrary, so it is invoked once from the static block.
     */
    private native static void setFallbackClassLoader(ClassLoader classLoader);

    public SambaClient(@NonNull IRpcFileChangeProxy rpcProxy) {
        this.rpcProxy = rpcProxy;
    }

    // samba 库初始化方法
    public native int nativeInit();

    // samba 库反初始化方法
    public native void nativeUnInit();

    /**
     * 连接远端smb服务
     *
     * @param deviceId device id
     * @param serverIp         对端softbus ip, 通信用
     * @param serverPort       对端softbus port, 通信用
     * @param transInfo        连接信息
     * @param serverDeviceName 设备名称
     * @param rootPath         根路径
     * @return 调用状态
     */
    public native int connectSmbServer(
            @NonNull String deviceId,
            @NonNull String serverIp,
            int serverPort,
            @NonNull String transInfo,
            @NonNull String serverDeviceName,
            @NonNull String rootPath);

    /**
     * 请求device断开smb连接
     *
     * @param deviceId device id
     * @return 调用状态
     */
    public native int disconnectSmbServer(@NonNull String deviceId);

    /**
     * 读取device上的文件并写入输出流
     *
     * @param deviceId device id
     * @param fs 写入的输出流
     * @param srcPath 要读取的文件路径
     * @param progress 传输进度
     * @param offset 起始偏移
     * @param mTaskID 任务ID
     * @return 调用状态
     */
    public native int readFile(
            String deviceId,
            OutputStream fs,
            String srcPath,
            FileTaskProgress progress,
            long offset,
            int mTaskID);

    /**
     * 将输入流写入device上的文件
     *
     * @param deviceId device id
     * @param fs 读取的输入流
     * @param desPath 要写入的文件路径
     * @param progress 传输进度
     * @param offset 起始偏移
     * @param mTaskID 任务ID
     * @return 调用状态
     */
    public native int writeFile(
            String deviceId,
            InputStream fs,
            String desPath,
            FileTaskProgress progress,
            long offset,
            int mTaskID);

    /**
     * 取消文件传输任务
     *
     * @param deviceId 操作发起device id
     * @param srcFd 任务文件fd
     * @return 调用状态
     */
    public native int cancelFileTask(@NonNull String deviceId, @NonNull String srcFd);

    /**
     * 请求device文件列表
     *
     * @param path 请求device的文件路径
     * @return 文件列表
     */
    public native List<SmbFile> listFile(@NonNull String deviceId, @NonNull String path);

    /**
     * 在指定目录下创建文件
     *
     * @param path 指定目录, 包括文件名
     * @return 1表示成功，0表示失败
     */
    public native int createFile(@NonNull String deviceId, @NonNull String path);

    /**
     * 创建文件夹
     *
     * @param path 路径
     * @return 1表示成功，0表示失败
     */
    public native int mkdir(@NonNull String deviceId, @NonNull String path);

    /**
     * 移动文件位置
     *
     * @param srcPath 原文件路径
     * @param dstPath 目标存放文件路径
     * @return 调用状态
     */
    public native int moveFile(@NonNull String deviceId, @NonNull String srcPath, @NonNull String dstPath);

    /**
     * 重命名文件
     *
     * @param srcPath 原文件路径
     * @param dstPath 重命名后路径
     * @return 调用状态
     */
    public int renameFile(@NonNull String deviceId, @NonNull String srcPath, @NonNull String dstPath) {
        // A rename is a move within the same device, so it returns exactly what moveFile returns.
        return moveFile(deviceId, srcPath, dstPath);
    }

    /**
     * 删除一个文件
     *
     * @param path 文件路径
     * @return 调用状态
     */
    public native int deleteFile(@NonNull String deviceId, @NonNull String path);

    /**
     * 删除一个文件夹
     *
     * @param path 文件夹路径
     * @return 调用状态
     */
    public native int rmdir(@NonNull String deviceId, @NonNull String path);

    /**
     * 刷新目录列表cache
     *
     * @param path 目录路径
     */
    public native void invalidateDirListCache(@NonNull String deviceId, @NonNull String path);

    /**
     * 向媒体库加入新文件
     *
     * @param path 要加入的文件路径
     * @param info 文件信息
     */
    public native void nativeNotifyMediaInsert(@NonNull String deviceId, @NonNull String path, boolean isDir, @NonNull SmbFile info);

    /**
     * 从媒体库删除文件
     *
     * @param path 要删除的文件路径
     * @param info 文件信息
     */
    public native void nativeNotifyMediaDelete(@NonNull String deviceId, @NonNull String path, boolean isDir, @NonNull SmbFile info);

    /**
     * 向rpc模块注册文件监听事件
     * 接口会被Native层samba库调用（非Java方法调用，不会被混淆）
     *
     * @param deviceId 请求注册监听的deviceId
     * @param path 监听的文件目录路径
     */
    public void rpcRegisterFileChangeListener(@NonNull String deviceId, @NonNull String path) {
        // Forwarded on the calling thread. rpcProxy is not null-checked and relies on the
        // constructor's @NonNull contract.
        rpcProxy.rpcRegisterFileChangeListener(deviceId, path);
    }

    /**
     * Counterpart of rpcRegisterFileChangeListener, forwarded the same way to the proxy given in
     * the constructor.
     */
    public void rpcUnRegisterFileChangeListener(@NonNull String deviceId, @NonNull String path) {
        rpcProxy.rpcUnRegisterFileChangeListener(deviceId, path);
    }
}
