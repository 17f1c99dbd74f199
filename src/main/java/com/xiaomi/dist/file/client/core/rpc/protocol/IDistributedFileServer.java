package com.xiaomi.dist.file.client.core.rpc.protocol;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.model.PathInfo;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcOptions;

import java.util.List;

/**
 * Remote service with handle name "distributedfile" in the DistributedFile service of
 * com.drariro.service. Every call goes out with trust level TRUST_SHARED and the extras from
 * ClientExtrasSupplier. Almost every method takes the session id first; sendCustomRequest is the
 * only one without it. Listener parameters are themselves callback services, so the server calls
 * back into this process through them. queryDb and queryThumbnail are overloaded and differ only
 * in their parameter lists. copyFile and moveFile take a task id, and cancelCopyFile takes that
 * same id to cancel. Several query methods return only an int operation result rather than data.
 */
@RpcCore.Service(
        handleName = "distributedfile",
        interfaces = IDistributedFileServer.class,
        name = "DistributedFile",
        packageName = "com.drariro.service")
@RpcOptions
        .ClientOptions(
                trustLevel = RpcOptions.TrustLevel.TRUST_SHARED,
                extrasSupplier = ClientExtrasSupplier.class)
public interface IDistributedFileServer {
    /**
     * 初始化分布式文件
     *
     * @param sessionId 会话ID
     */
    void init(@NonNull String sessionId, @NonNull ServerStatusListener listener);

    /**
     * 初始化搜索
     *
     * @param sessionId 会话Id
     * @param count     结果限制
     */
    void initSearch(
            @NonNull String sessionId, int count, @NonNull ServerStatusListener statusListener);

    /**
     * 生成数据库
     *
     * @param sessionId 会话Id
     */
    void generateDb(@NonNull String sessionId);

    /**
     * 注册Android 媒体库
     *
     * @param sessionId 会话ID
     * @param listener  监听器
     */
    void registerAndroidMediaListener(
            @NonNull String sessionId, @NonNull IAndroidMediaListener listener);

    /**
     * 退出Android 媒体库
     *
     * @param sessionId 会话ID
     * @param listener  监听器
     */
    void unRegisterAndroidMediaListener(
            @NonNull String sessionId, @NonNull IAndroidMediaListener listener);

    /**
     * 注册router 媒体监听器
     *
     * @param sessionId 会话ID
     * @param listener  监听器
     */
    void registerRouterMediaListener(
            @NonNull String sessionId, @NonNull IRouterMediaListener listener);

    /**
     * 反注册router 媒体监听器
     *
     * @param sessionId 会话ID
     * @param listener  监听器
     */
    void unRegisterRouterMediaListener(
            @NonNull String sessionId, @NonNull IRouterMediaListener listener);

    /**
     * 搜索接口
     *
     * @param sessionId 会话Id
     * @param query     搜索参数
     * @return 搜索结果
     */
    String search(@NonNull String sessionId, @NonNull String query);

    /**
     * 获取文件的md5码
     *
     * @param filePath 文件路径
     * @return 值
     */
    String getFileMd5(@NonNull String sessionId, String filePath);

    /**
     * 复制文件
     *
     * @param sessionId 会话Id
     * @param fromPath  源文件路径
     * @param toPath    目标文件路径
     * @param taskId    任务id
     * @param listener  运行进度监听器
     */
    void copyFile(
            @NonNull String sessionId,
            @NonNull String fromPath,
            String toPath,
            String taskId,
            @NonNull IFileOperateProgressListener listener);

    /**
     * 移动文件
     *
     * @param sessionId 会话Id
     * @param fromPath  源文件路径
     * @param toPath    目标文件路径
     * @param taskId    任务id
     * @param listener  运行进度监听器
     */
    void moveFile(
            @NonNull String sessionId,
            @NonNull String fromPath,
            @NonNull String toPath,
            @NonNull String taskId,
            @NonNull IFileOperateProgressListener listener);

    /**
     * 查询数据库原始信息
     *
     * @return 操作结果
     */
    int queryDb(@NonNull String sessionId, int type, int path);

    /**
     * 根据图片uri查询数据库，只返回image的扩展信息
     *
     * @param uri uri
     * @return 操作结果
     */
    int queryDb(@NonNull String sessionId, @NonNull String uri);

    /**
     * 根据图片uri查询缩略图
     *
     * @param uri uri
     * @return 操作结果
     */
    int queryThumbnail(@NonNull String sessionId, @NonNull String uri);

    /**
     * 根据图片uri查询缩略图
     *
     * @param uri uri
     * @return 操作结果
     */
    int queryThumbnail(@NonNull String sessionId, @NonNull String uri, @NonNull String path);

    /**
     * 根据图片uri查询缩略图
     *
     * @param sessionId 会话Id
     * @param imageId   图片Id
     * @return 操作结果
     */
    int queryTypeDb(@NonNull String sessionId, int type, @NonNull String imageId);

    /**
     * 根据Uri 获取缩略图
     *
     * @param sessionId 会话ID
     * @param uri       uri
     */
    void queryAllThumbnail(@NonNull String sessionId, String uri);

    /**
     * 根据sh路由，获取SMB的地址
     *
     * @param sessionId 会话Id
     * @param sh        sh路径
     * @return 操作结果
     */
    String getMediaURL(@NonNull String sessionId, String sh);

    /**
     * 获取缩略图的地址
     *
     * @param sessionId 会话Id
     * @return 操作结果
     */
    String getMediaThumbnailURL(
            @NonNull String sessionId, String width, int api, int height, String sh);

    /**
     * 获取文件夹下的全部文件
     *
     * @param sessionId 会话Id
     * @param appName   app 名称
     * @param sort      排序
     * @param dirName   文件目录
     * @return 操作结果
     */
    int getCategoryFileList(
            @NonNull String sessionId,
            String appName,
            String sort,
            String dirName,
            int count,
            String order,
            int page,
            String uri);

    /**
     * 获取系统目录
     *
     * @param sessionId 会话Id
     * @return 返回系统目录
     */
    List<PathInfo> getPathInfo(@NonNull String sessionId);

    /**
     * 检查文件是否存在
     *
     * @param sessionId 会话Id
     * @param fileName  文件名称
     * @return 操作结果
     */
    boolean isExist(@NonNull String sessionId, String fileName);

    /**
     * 删除目录
     *
     * @param sessionId 会话Id
     * @param dirName   文件夹名字
     */
    int removeDirectory(@NonNull String sessionId, String dirName);

    /**
     * 取消复制、粘贴事件
     *
     * @param sessionId 会话Id
     * @param taskId    任务id
     */
    int cancelCopyFile(@NonNull String sessionId, String taskId);

    /**
     * 取消搜索事件
     *
     * @param sessionId 会话Id
     */
    void cancelSearch(@NonNull String sessionId);

    /**
     * 无协议数据传输接口
     */
    int sendCustomRequest(String params, String data, String deviceId);
}
