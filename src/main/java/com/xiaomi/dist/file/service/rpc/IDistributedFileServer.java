package com.xiaomi.dist.file.service.rpc;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.server.RpcTrustedConfirm;
import com.xiaomi.json.rpc.RpcCore;
import com.xiaomi.json.rpc.RpcOptions;

import java.util.List;

/**
 * This interface shares its service name and package with the listener interfaces. The handleName
 * "distributedfile" is what sets this endpoint apart from them. The server options name
 * RpcTrustedConfirm as the trusted-confirm class for calls on this service. init and initSearch
 * return nothing. Their outcome arrives later through the ServerStatusListener passed in, which is
 * itself a callback service invoked across RPC. The int-returning query methods return only a
 * code, not the queried data. The listener arguments of the register and unregister methods are
 * also callback services. An unregister call names the same device ID and listener that were
 * registered.
 */
@RpcCore.Service(name = "DistributedFile", packageName =
        "com.drariro.service", interfaces = {IDistributedFileServer.class}, handleName = "distributedfile")
@RpcOptions.ServerOptions(trustedConfirm = RpcTrustedConfirm.class)
public interface IDistributedFileServer {
    /**
     * 初始化分布式文件系统
     *
     * @param deviceId       请求设备ID
     * @param statusListener 状态监听器
     */
    void init(@NonNull String deviceId, @NonNull ServerStatusListener statusListener);

    /**
     * 初始化全局搜索
     *
     * @param deviceId       请求设备id
     * @param scope          搜索类型范围
     * @param statusListener 状态监听器
     */
    void initSearch(@NonNull String deviceId, int scope, @NonNull ServerStatusListener statusListener);

    /**
     * 关闭全局搜索
     *
     * @param deviceId 请求设备ID
     */
    void cancelSearch(@NonNull String deviceId);

    /**
     * 搜索文件
     *
     * @param deviceId     请求设备ID
     * @param searchParams 搜索参数
     * @return 搜索任务ID
     */
    String search(@NonNull String deviceId, @NonNull String searchParams);

    /**
     * 查询文件信息
     *
     * @param deviceId 请求设备ID
     * @param path     查询路径
     * @return 返回码
     */
    int queryDb(@NonNull String deviceId, @NonNull String path);

    /**
     * 查询指定类型的文件信息
     *
     * @param deviceId 请求设备ID
     * @param path     查询路径
     * @param type     查询类型
     * @return 返回码
     */
    int queryTypeDb(@NonNull String deviceId, int type, @NonNull String path);

    /**
     * 查询指定名称的文件缩略图
     *
     * @param deviceId 请求设备ID
     * @param path     查询路径
     * @return 返回码
     */
    int queryThumbnail(@NonNull String deviceId, @NonNull String path);

    /**
     * 查询文件缩略图信息
     *
     * @param deviceId 请求设备ID
     * @param path     查询路径
     * @param size     图片规格
     * @return 返回码
     */
    int queryThumbnail(@NonNull String deviceId, @NonNull String path, @NonNull String size);

    /**
     * 生成文件的数据库信息
     *
     * @param deviceId 请求设备ID
     */
    void generateDb(@NonNull String deviceId);

    /**
     * 查询文件信息
     *
     * @param deviceId 请求设备ID
     * @param type     类型
     * @param flag     标志
     * @return 返回码
     */
    int queryDb(@NonNull String deviceId, int type, int flag);

    /**
     * 查询所有文件缩略图信息
     *
     * @param deviceId 请求设备ID
     * @param path     路径
     */
    void queryAllThumbnail(@NonNull String deviceId, String path);

    /**
     * 注册路由器文件监听器
     *
     * @param deviceId 注册设备ID
     * @param listener 监听器
     */
    void registerRouterMediaListener(@NonNull String deviceId, @NonNull IRouterMediaListener listener);

    /**
     * 解注册路由器文件监听器
     *
     * @param deviceId 解注册设备ID
     * @param listener 监听器
     */
    void unRegisterRouterMediaListener(@NonNull String deviceId, @NonNull IRouterMediaListener listener);

    /**
     * 注册Android文件监听器
     *
     * @param deviceId 注册设备ID
     * @param listener 监听器
     */
    void registerAndroidMediaListener(@NonNull String deviceId, @NonNull IAndroidMediaListener listener);

    /**
     * 解注册Android文件监听器
     *
     * @param deviceId 解注册设备ID
     * @param listener 监听器
     */
    void unRegisterAndroidMediaListener(@NonNull String deviceId, @NonNull IAndroidMediaListener listener);

    /**
     * 获取设备的挂载盘路径信息
     *
     * @param deviceId 请求设备ID
     * @return 挂载设备的路径信息列表
     */
    List<PathInfo> getPathInfo(@NonNull String deviceId);


    /**
     * 发送一个自定义请求
     *
     * @param appName   App名称
     * @param cmd       调用指令
     * @param reqParams 请求参数
     * @return 一个返回码
     */
    int sendCustomRequest(String appName, String cmd, String reqParams);
}
