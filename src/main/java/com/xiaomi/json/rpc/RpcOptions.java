package com.xiaomi.json.rpc;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * RPC 调用配置，包含以下几种数据.
 *
 * <ul>
 *     <li>调用超时时间</li>
 *     <li>连接介质配置</li>
 *     <li>连接失败重试配置</li>
 * </ul>
 *
 * <p>本接口上的注解提供各配置注解的默认值.</p>
 */
@RpcOptions.ClientOptions
@RpcOptions.RetryPolicy
@RpcOptions.ServerOptions
@RpcOptions.ServiceVersion
public interface RpcOptions {
    /**
     * 注解配置参数.
     */
    String KEY_ANNOTATION_OPTIONS = "annotation_options";

    /**
     * 服务版本设置.
     */
    String KEY_SERVICE_VERSION = "service_version";

    /**
     * 单次连接连接超时时间的默认值.
     *
     * @see ClientOptions#connectionTimeout()
     */
    long CONNECTION_TIMEOUT = 15L * 1000L;
    /**
     * RPC 调用通道配置中的连接类型配置的键.
     *
     * @see #getOption(String)
     */
    String KEY_CONNECTION_MEDIUM_TYPE = "connection_medium_type";
    /**
     * RPC 调用通道配置中的互信等级配置的键.
     *
     * @see #getOption(String)
     */
    String KEY_CONNECTION_TRUST_LEVEL = "connection_trust_level";
    /**
     * 获取默认的调用超时时间.
     * <p>
     * RPC 框架默认的调用超时时间为 30 s
     * </p>
     */
    long RESULT_WAIT_TIMEOUT = 30L * 1000L;
    /**
     * 服务保活时长的默认值
     */
    long SERVICE_KEEP_ALIVE_TIME = 15;
    /**
     * 调用失败时，默认尝试的最大次数.
     *
     * @see RetryPolicy#maxAttempts()
     */
    int MAX_ATTEMPTS = 3;
    /**
     * 调用失败时，第一次尝试的延时间隔.
     *
     * @see RetryPolicy#delay()
     */
    long ATTEMPT_DELAY = 1;

    /**
     * 定义单个 RPC 调用支持的连接介质.
     */
    enum ConnectionMediumType {
        /**
         * 不配置链路介质信息.
         */
        NONE(0x00),
        /**
         * 蓝牙经典链路.
         */
        BLUETOOTH(0x01),
        /**
         * 低功耗蓝牙.
         */
        BLE(0x02),
        /**
         * 支持 P2P 链路
         */
        P2P(0x20),
        /**
         * 支持 wlan 链路
         */
        WLAN(0x80),
        /**
         * 支持 远程 RPC 调用
         */
        REMOTE(0x04 << 0x10);

        ConnectionMediumType(int type) {
            mType = type;
        }

        @NonNull
        public static ConnectionMediumType valueOf(int type) {
            for (ConnectionMediumType value : ConnectionMediumType.values()) {
                if (value.getType() == type) {
                    return value;
                }
            }
            throw new IllegalArgumentException("invalid connection type");
        }

        public int getType() {
            return mType;
        }

        private final int mType;
    }

    /**
     * 互信等级.
     *
     * <ul>
     * <li>同一账号</li>
     * <li>同一可信组内</li>
     * <li>同一共享组内</li>
     * <li>所有</li>
     * </ul>
     */
    enum TrustLevel {
        /**
         * 相同账户，默认等级.
         */
        SAME_ACCOUNT(0x10),
        /**
         * 同一可信组内.
         */
        TRUST_GROUP(0x20),
        /**
         * 同一共享组.
         */
        TRUST_SHARED(0x28),
        /**
         * 所有类型（无互信限制）.
         */
        EVERY_ONE(0x30);

        TrustLevel(int level) {
            mLevel = level;
        }

        @NonNull
        public static TrustLevel valueOf(int level) {
            for (TrustLevel value : TrustLevel.values()) {
                if (value.getLevel() == level) {
                    return value;
                }
            }

            throw new IllegalArgumentException("invalid trust level");
        }

        public int getLevel() {
            return mLevel;
        }

        private final int mLevel;
    }

    /**
     * RPC 调用客户端配置.
     *
     * <p>RPC 调用过程中如果涉及客户端相关的配置，可以在此处指定.</p>
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
    @interface ClientOptions {
        /**
         * RPC 连接等待超时的时间，默认为 {@link #CONNECTION_TIMEOUT}.
         *
         * <p>该选项用于配置 RPC 连接过程中最多等待的时长</p>
         *
         * @return 连接超时时间（单位：毫秒）
         * @deprecated 该选项已经不在使用
         */
        @Deprecated
        @IntRange(from = 0)
        long connectionTimeout() default CONNECTION_TIMEOUT;

        /**
         * 连接介质配置.
         *
         * <p>例如：</p>
         * <ul>
         *     <li>{@link ConnectionMediumType#BLUETOOTH} 使用蓝牙经典链路介质</li>
         *     <li>{@link ConnectionMediumType#BLE} 使用低功耗蓝牙链路介质</li>
         * </ul>
         *
         * @return 支持的连接类型
         */
        @NonNull
        ConnectionMediumType connectionMediaType() default ConnectionMediumType.NONE;

        /**
         * 互信等级.
         *
         * @return 互信等级
         */
        @NonNull
        TrustLevel trustLevel() default TrustLevel.SAME_ACCOUNT;

        /**
         * 查找远程设备服务时，远程设备包名获取接口.
         *
         * @return 用于查找远程设备服务的包名获取接口类
         */
        @NonNull
        Class<? extends ClientPackageOverwrite> packageOverwrite() default DefaultClientPackageOverwrite.class;

        /**
         * 可信确认接口.
         *
         * @return 可信确认接口实现类
         */
        @NonNull
        Class<? extends TrustedConfirmation> trustedConfirm() default DefaultTrustedConfirmation.class;

        /**
         * 客户端额外参数供应接口.
         *
         * @return 客户端额外配置接口实现类
         */
        @NonNull
        Class<? extends ClientExtrasSupplier> extrasSupplier() default DefaultClientExtrasSupplier.class;

        /**
         * 介质配置接口，用户配置用到的介质配置信息.
         *
         * @return 介质配置接口实现类
         */
        @NonNull
        Class<? extends MediumConfiguration> mediumConfiguration() default DefaultMediumConfiguration.class;
    }

    /**
     * RPC 服务端配置.
     *
     * @see ServerExtras
     * @see ThreadExecutorFactory
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
    @interface ServerOptions {
        /**
         * 配置服务保活.
         *
         * @return 服务保活配置
         */
        boolean keepAlive() default false;

        /**
         * 配置保活时长
         *
         * @return 服务保活时长
         */
        @IntRange(from = 0)
        long keepAliveTime() default SERVICE_KEEP_ALIVE_TIME;

        /**
         * 服务端响应互信等级.
         *
         * @return 服务互信等级
         */
        @NonNull
        TrustLevel trustLevel() default TrustLevel.SAME_ACCOUNT;

        /**
         * 服务调用时客户端包名获取接口.
         *
         * @return 包名获取接口实现类
         */
        @NonNull
        Class<? extends ServerPackageOverwrite> packageOverwrite() default DefaultServerPackageOverwrite.class;

        /**
         * 执行调用时，用户线程获取接口.
         *
         * @return 服务中执行线程获取
         */
        @NonNull
        Class<? extends ThreadExecutorFactory> executor() default DefaultThreadExecutorFactory.class;

        /**
         * 当前注册服务可信确认.
         *
         * @return 可信确认接口实现类
         */
        @NonNull
        Class<? extends TrustedConfirmation> trustedConfirm() default DefaultTrustedConfirmation.class;

        /**
         * 服务端额外参数供应接口.
         *
         * @return 服务端额外配置接口实现类
         */
        @NonNull
        Class<? extends ServerExtrasSupplier> extrasSupplier() default DefaultServerExtrasSupplier.class;

        /**
         * 介质配置接口，用户配置用到的介质配置信息.
         *
         * @return 介质配置接口实现类
         */
        @NonNull
        Class<? extends MediumConfiguration> mediumConfiguration() default DefaultMediumConfiguration.class;
    }

    /**
     * 服务支持版本.
     *
     * @see RpcOptions#KEY_SERVICE_VERSION
     */
    @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @interface ServiceVersion {
        /**
         * 服务的版本号.
         *
         * @return 版本号
         */
        @NonNull
        String version() default "";
    }

    /**
     * 调用失败重试机制配置.
     *
     * <p>该接口配置项用于配置一次 RPC 调用失败时如何重试的配置选项</p>
     */
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
    @interface RetryPolicy {
        /**
         * 是否开启本次调用重试.
         *
         * @return 是否开启重试，默认值 {@code true}
         */
        boolean flag() default true;
        /**
         * 调用失败后，重试的次数.
         *
         * @return 尝试最大次数，默认值 3 次
         */
        @IntRange(from = 1, to = Integer.MAX_VALUE)
        int maxAttempts() default MAX_ATTEMPTS;

        /**
         * 第一次间隔时间.
         *
         * @return 第一次间隔时间 {@link #ATTEMPT_DELAY}
         */
        @IntRange(from = 0)
        long delay() default ATTEMPT_DELAY;

        /**
         * 重试时间间隔单位时间.
         *
         * @return 时间间隔单位时间，默认为 秒（{@link TimeUnit#SECONDS}）
         */
        @NonNull
        TimeUnit unit() default TimeUnit.SECONDS;
    }

    /**
     * RPC 调用客户端额外配置接口.
     */
    @FunctionalInterface
    interface ClientExtrasSupplier {
        /**
         * 获取设备对应的额外配置.
         *
         * @param device 远程设备信息
         * @param pkg    远程设备服务的包名
         * @param <T>    远程设备类型
         * @return 额外配置信息
         */
        @Nullable
        <T> ClientExtras<T> getExtras(@NonNull T device, @NonNull String pkg);
    }

    /**
     * 额外的客户端扩展参数
     *
     * @param <D> 扩展参数类型
     */
    @SuppressWarnings("unused")
    final class ClientExtras<D> {
        // 客户端附带的额外数据
        private final String mUserData;
        // 其它扩展信息
        private final D mExtras;

        /**
         * 构造函数声明自定义数据和扩展数据.
         *
         * @param userData 附带的数据
         * @param extras   其它扩展信息
         */
        public ClientExtras(@Nullable String userData, @Nullable D extras) {
            mUserData = userData;
            mExtras = extras;
        }

        public D getExtras() {
            return mExtras;
        }

        /**
         * 获取客户端附带的额外数据信息.
         *
         * @return 客户端附带的额外信息
         */
        public String getUserData() {
            return mUserData;
        }
    }

    /**
     * RPC 服务端额外配置接口.
     */
    @FunctionalInterface
    interface ServerExtrasSupplier {
        /**
         * 获取设备对应的额外配置.
         *
         * @param device 远程设备信息
         * @param <T>    远程设备类型
         * @return 额外配置信息
         */
        @Nullable
        <T> ServerExtras<T> getExtras(@NonNull T device);
    }

    /**
     * 服务端额外的扩展参数.
     *
     * @param <D> 扩展参数类型
     */
    @SuppressWarnings("unused")
    final class ServerExtras<D> {

        // 其它扩展信息
        private final D mExtras;

        /**
         * 构造函数声明扩展数据.
         *
         * @param extras 其它扩展信息
         */
        public ServerExtras(@Nullable D extras) {
            mExtras = extras;
        }

        @Nullable
        public D getExtras() {
            return mExtras;
        }
    }

    /**
     * 用户可信确认接口.
     */
    @SuppressWarnings("unused")
    @FunctionalInterface
    interface TrustedConfirmation {
        /**
         * 非可信场景提供用户确认接口.
         *
         * @param context 上下文
         * @param pkg     包名
         * @param device  设备信息
         * @param info    附加信息
         * @param result  用户选择结果回调
         * @param <C>     上下文类型
         * @param <N>     设备信息类型
         * @param <I>     附加信息类型
         */
        <C, N, I> void confirm(
                @NonNull C context, @NonNull String pkg, @NonNull N device,
                @NonNull I info, @NonNull final ConfirmResultCallback result);
    }

    /**
     * 用户确认结果回调接口.
     *
     * <p>由用户选择的确认状态调用以下两个接口通知确认结果</p>
     * <ul>
     *     <li>{@link #onResult(int)}</li>
     *     <li>{@link #onResult(boolean)}</li>
     * </ul>
     */
    interface ConfirmResultCallback {
        /**
         * 通知用户选择结果.
         *
         * @param code 选择结果，{@code 0} 表示同意
         */
        void onResult(int code);

        /**
         * 通知用户选择结果，同意时传递 {@code 0}，否则传递 {@code 1} 给 {@link #onResult(int)}.
         *
         * @param success 用户是否同意
         */
        @Deprecated
        default void onResult(boolean success) {
            onResult(success ? 0 : 1);
        }
    }

    /**
     * 默认的可信确认实现类.默认进行互信.
     */
    final class DefaultTrustedConfirmation
            implements TrustedConfirmation {
        @Override
        public <C, N, I> void confirm(
                @NonNull C context, @NonNull String pkg, @NonNull N device,
                @NonNull I info, @NonNull ConfirmResultCallback result) {
            result.onResult(true);
        }
    }

    /**
     * 默认的客户端额外配置参数.
     */
    final class DefaultClientExtrasSupplier implements ClientExtrasSupplier {
        @Nullable
        @Override
        public <T> ClientExtras<T> getExtras(@NonNull T device, @NonNull String pkg) {
            return null;
        }
    }

    /**
     * 默认的服务端额外配置参数.
     */
    final class DefaultServerExtrasSupplier implements ServerExtrasSupplier {
        @Nullable
        @Override
        public <T> ServerExtras<T> getExtras(@NonNull T device) {
            return null;
        }
    }

    /**
     * 客户端查找远程服务时的包名覆盖选项.
     */
    @FunctionalInterface
    interface ClientPackageOverwrite {
        /**
         * 根据包名和远程设备，给出用于查找远程服务的包名.
         *
         * @param pkg    包名
         * @param device 远程设备信息
         * @param <C>    远程设备类型
         * @return 覆盖后的包名，或 {@code null}
         */
        @Nullable
        <C> String overwritePackage(@NonNull String pkg, @NonNull C device);
    }

    final class DefaultClientPackageOverwrite implements ClientPackageOverwrite {
        @Nullable
        @Override
        public <C> String overwritePackage(@NonNull String pkg, @NonNull C device) {
            return null;
        }
    }

    /**
     * 服务端查询客户端包名选项.
     */
    @FunctionalInterface
    interface ServerPackageOverwrite {
        /**
         * 根据当前连接上的客户端设备，给出客户端应用的包名.
         *
         * @param device 远程客户端信息
         * @param <T>    远程客户端类型
         * @return 覆盖后的包名，或 {@code null}
         */
        @Nullable
        <T> String overwritePackage(@NonNull T device);
    }

    final class DefaultServerPackageOverwrite implements ServerPackageOverwrite {
        @Nullable
        @Override
        public <T> String overwritePackage(@NonNull T device) {
            return null;
        }
    }

    /**
     * 默认的线程池工厂方法，提供单线程线程池.
     */
    final class DefaultThreadExecutorFactory implements ThreadExecutorFactory {
        @Override
        public <T> Executor newExecutor(@NonNull T device) {
            return Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 介质配置供应商.
     */
    @FunctionalInterface
    interface MediumConfiguration {
        /**
         * 获取本 RPC 调用的介质配置.
         *
         * @return 介质配置
         */
        @NonNull
        MediumConfig getMediumConfig();
    }

    /**
     * 本连接使用的介质配置.
     */
    @SuppressWarnings("unused")
    final class MediumConfig {
        private boolean mEnableBleHalfOpen = false;
        // BT 通道，默认为 0
        private int mBtChannel = 0;

        public int getBtChannel() {
            return mBtChannel;
        }

        public void setBtChannel(int btChannel) {
            mBtChannel = btChannel;
        }

        public boolean isEnableBleHalfOpen() {
            return mEnableBleHalfOpen;
        }

        public void setEnableBleHalfOpen(boolean enableBleHalfOpen) {
            mEnableBleHalfOpen = enableBleHalfOpen;
        }
    }

    final class DefaultMediumConfiguration implements MediumConfiguration {
        @NonNull
        @Override
        public MediumConfig getMediumConfig() {
            return new MediumConfig();
        }
    }

    /**
     * 线程池创建接口.
     */
    @FunctionalInterface
    interface ThreadExecutorFactory {
        /**
         * 创建线程池.
         *
         * @param device 远程设备信息
         * @param <T>    远程设备类型
         * @return 为当前调用分配的线程池对象
         */
        <T> Executor newExecutor(@NonNull T device);
    }

    /**
     * 用户存放数据的映射表.
     *
     * @param key   用户数据存取键值
     * @param value 用户数据
     * @param <V>   用户数据类型
     */
    <V> void putOption(String key, V value);

    /**
     * 获取用户数据
     *
     * @param key 用户数据存取键值
     * @param <V> 用户数据类型
     * @return 用户数据
     */
    <V> Optional<V> getOption(String key);

    /**
     * 默认的配置参数.
     */
    final class DefaultRpcOptions implements RpcOptions {
        private final Map<String, Object> mOptions = new HashMap<>();

        @Override
        public <V> Optional<V> getOption(String key) {
            //noinspection unchecked
            return (Optional<V>) Optional.ofNullable(mOptions.get(key));
        }

        @Override
        public <V> void putOption(String key, V value) {
            mOptions.put(key, value);
        }
    }
}
