package com.xiaomi.json.rpc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * RPC 调用上下文，用于记录 RPC 请求或响应时的相关数据.
 */
public interface RpcContext {
    /**
     * RPC 上下文属性，用于设置 RPC 上下文中带的业务相关数据.
     */
    interface Attribute {
        /**
         * 设置属性值.
         *
         * @param key 键
         * @param value 值
         * @param <V> 值类型
         */
        <V> void setAttribute(@NonNull String key, @Nullable V value);

        /**
         * 获取指定属性值.
         *
         * @param key 键
         * @param <V> 值类型
         * @return 值，如果未设置则返回 {@code null}
         */
        @Nullable
        <V> V getAttribute(@NonNull String key);
    }

    /**
     * RPC 上下文持有者接口，用于存取 RPC 上下文的相关操作.
     */
    interface RpcContextHolder {
        /**
         * 设置并记录使用的上下文.
         *
         * @param context RPC 上下文
         */
        void put(@NonNull RpcContext context);

        /**
         * 释放使用的上下文.
         *
         * @param context RPC 上下文
         */
        void remove(@NonNull RpcContext context);
    }

    /**
     * RPC 请求接口.
     */
    interface RpcRequest {
        /**
         * 请求时的通道 ID.
         */
        String KEY_CHANNEL = "channel";
        /**
         * 请求时唯一 ID.
         */
        String KEY_REQUEST_ID = "request_id";

        /**
         * 请求时的调用方法.
         */
        String KEY_METHOD = "method";

        /**
         * 请求时的调用参数.
         */
        String KEY_PARAMS = "params";

        /**
         * 远程设备 ID
         */
        String KEY_REMOTE_DEVICE_ID = "device_id";

        /**
         * 客户端 ID
         */
        String KEY_CLIENT_ID = "client_id";

        /**
         * 自定义的参数
         */
        String KEY_USER_DATA = "user_data";

        /**
         * RPC 版本
         */
        String KEY_VERSION = "version";

        /**
         * 根据键获取属性值.
         *
         * @param key 键，可参考常量 {@code KEY_XXX}
         * @param <V> 值类型
         * @return 值，如果未设置则返回 {@code null}
         */
        @Nullable
        <V> V getAttribute(@NonNull String key);
    }

    /**
     * RPC 响应接口.
     *
     * <p>处理完成后可调用 {@link #response(Result)} 输出处理结果</p>
     */
    interface RpcResponse {
        /**
         * 输出调用结果.
         *
         * @param result 调用结果，其泛型类型需要跟调用方法的返回类型一致
         * @param <T> 调用结果类型
         */
        <T> void response(@NonNull Result<T> result);
    }

    /**
     * 获取当前请求对象.
     *
     * @return 请求对象
     */
    @NonNull
    RpcRequest getRequest();

    /**
     * 获取当前响应对象.
     *
     * @return 响应对象
     */
    @NonNull
    RpcResponse getResponse();
}
