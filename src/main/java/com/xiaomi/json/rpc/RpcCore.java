package com.xiaomi.json.rpc;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * RPC 核心逻辑，定义 RPC 调用中使用到的各类接口.
 */
public final class RpcCore {
    private RpcCore() {
    }

    /**
     * 获取类上指定注解中配置的工厂类（注解的 {@code factoryClass()} 值）.
     *
     * @param clazz           业务类型信息
     * @param annotationClass 注解类型
     * @param <T>             业务类型
     * @param <A>             注解类型
     * @param <F>             工厂类型
     * @return 工厂类，未配置注解时返回 {@code null}
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public static <T, A extends Annotation, F> Class<F> getFactoryClass(
            @NonNull Class<T> clazz, @NonNull Class<A> annotationClass)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Objects.requireNonNull(clazz);
        Objects.requireNonNull(annotationClass);
        final A annotation = clazz.getAnnotation(annotationClass);
        if (annotation == null) {
            return null;
        }
        return (Class<F>) annotationClass.getMethod("factoryClass").invoke(annotation);
    }

    /**
     * 获取方法调用超时时间（毫秒），方法未配置时使用声明类的配置.
     *
     * @param method 调用方法
     * @return 超时时间（毫秒）
     */
    public static long getInvokeTimeout(@NonNull Method method) {
        Objects.requireNonNull(method);
        InvokeTimeout annotation = method.getAnnotation(InvokeTimeout.class);
        if (annotation == null) {
            annotation = method.getDeclaringClass().getAnnotation(InvokeTimeout.class);
        }
        return annotation == null
                ? RpcOptions.RESULT_WAIT_TIMEOUT
                : annotation.unit().toMillis(annotation.timeout());
    }

    /**
     * 获取方法调用类型，未配置时为 {@link InvokeType.Type#SYNC}.
     *
     * @param method 调用方法
     * @return 调用类型
     */
    @NonNull
    public static InvokeType.Type getInvokeType(@NonNull Method method) {
        Objects.requireNonNull(method);
        final InvokeType annotation = method.getAnnotation(InvokeType.class);
        return annotation == null ? InvokeType.Type.SYNC : annotation.type();
    }

    /**
     * 获取服务接口上的配置注解，未配置时使用 {@link RpcOptions} 上的默认配置.
     *
     * @param component       服务配置对象
     * @param annotationClass 配置注解类型
     * @param <T>             服务接口类型
     * @param <A>             注解类型
     * @return 配置注解
     */
    @NonNull
    public static <T, A extends Annotation> A getOptions(
            @NonNull ServiceComponent<T> component, @NonNull Class<A> annotationClass) {
        Objects.requireNonNull(component);
        Objects.requireNonNull(annotationClass);
        final A annotation = component.getServiceInterfaces()[0].getAnnotation(annotationClass);
        return annotation == null ? RpcOptions.class.getAnnotation(annotationClass) : annotation;
    }

    /**
     * 根据 {@link Service} 注解创建服务配置.
     *
     * @param clazz 带有 {@link Service} 注解的类
     * @param <T>   服务接口类型
     * @return 服务配置对象
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> ServiceComponent<T> getServiceComponent(@NonNull Class<?> clazz) {
        Objects.requireNonNull(clazz);
        final Service annotation = clazz.getAnnotation(Service.class);
        Objects.requireNonNull(annotation, "not found service annotation");
        final ServiceName name = new ServiceName(annotation.packageName(), annotation.name());
        return new ServiceComponent<>(name, annotation.handleName(), (Class<T>[]) annotation.interfaces());
    }

    /**
     * 获取服务类型，未配置时返回 {@code null}.
     *
     * @param clazz 服务类
     * @param <T>   服务类型
     * @return 服务类型
     */
    @Nullable
    public static <T> ServiceType.Type getServiceType(@NonNull Class<T> clazz) {
        Objects.requireNonNull(clazz);
        final ServiceType annotation = clazz.getAnnotation(ServiceType.class);
        return annotation == null ? null : annotation.type();
    }

    /**
     * 调用类型配置，用于配置单个接口方法的调用方式.
     *
     * <p>例如：</p>
     * <ul>
     *     <li>使用同步方式调用</li>
     *     <li>使用异步方式调用</li>
     *     <li>使用单向方式调用（不管调用结果）</li>
     * </ul>
     */
    @Target(ElementType.METHOD)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface InvokeType {
        /**
         * 调用类型.
         */
        enum Type {
            /**
             * 同步方式调用.
             */
            SYNC,
            /**
             * 异步方式调用.
             */
            ASYNC,
            /**
             * 异步方式调用. 且不管调用结果.
             */
            ONE_WAY
        }

        /**
         * 接口类型.
         * <p>
         * 该接口配置指示 RPC 框架以哪种方式调用，RPC 框架默认值为 {@link Type#SYNC}
         * </p>
         *
         * @return RPC 调用类型
         */
        @NonNull Type type() default Type.SYNC;
    }

    /**
     * 调用超时时间配置，用于配置单个接口的超时时间.
     */
    @Target({ElementType.METHOD, ElementType.TYPE})
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface InvokeTimeout {
        /**
         * 调用超时时间配置.
         *
         * @return 调用超时时间
         */
        @IntRange(from = 0)
        long timeout() default RpcOptions.RESULT_WAIT_TIMEOUT;

        /**
         * 调用超时时间单位.
         */
        @NonNull
        TimeUnit unit() default TimeUnit.MILLISECONDS;
    }

    /**
     * RPC 接口调用上下文工厂类.
     */
    @FunctionalInterface
    interface RpcContextFactory {
        /**
         * 创建 RPC 上下文.
         *
         * @param context 传输层上下文
         * @return RPC 上下文
         */
        @NonNull RpcContext newContext(@NonNull RpcTransport.TransportContext context);
    }

    /**
     * 上下文工厂注解类.
     *
     * @see RpcContextFactory
     */
    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Context {
        @NonNull Class<? extends RpcContextFactory> factoryClass();
    }

    /**
     * 调用器工厂注解类.
     *
     * @see RpcInvokerFactory
     */
    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Invoker {
        @NonNull Class<? extends RpcInvokerFactory> factoryClass();
    }

    /**
     * RPC 事件执行器工厂类.这里决定接收到调用时，如何响应该请求.
     */
    @FunctionalInterface
    interface RpcExecutorFactory {
        /**
         * 创建 RPC 事件执行器.
         *
         * @return RPC 事件执行器
         */
        @NonNull RpcExecutor newExecutor();
    }

    /**
     * 事件执行器工厂注解类.
     *
     * @see RpcExecutorFactory
     */
    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Executor {
        @NonNull Class<? extends RpcExecutorFactory> factoryClass();
    }

    /**
     * RPC 调用器工厂类.
     */
    @FunctionalInterface
    interface RpcInvokerFactory {
        /**
         * 创建 RPC 调用器.
         *
         * @return RPC 调用器
         */
        @NonNull RpcInvoker newInvoker();
    }

    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Transport {
        /**
         * 获取传输链路类工厂类.
         *
         * @return 传输链路类工厂类
         */
        @NonNull Class<? extends RpcTransport.Factory> factoryClass();
    }

    /**
     * 服务类型配置，用于配置当前服务所属类型.
     */
    @Target({ElementType.TYPE, ElementType.PARAMETER})
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ServiceType {
        /**
         * 服务类型.
         */
        enum Type {
            /**
             * 主服务.
             */
            MAIN,
            /**
             * 辅助服务.
             */
            SUB,
            /**
             * 固定的回调服务.
             */
            CALLBACK
        }

        /**
         * 服务类型，默认为 {@link Type#MAIN}.
         *
         * @return 服务类型
         */
        @NonNull Type type() default Type.MAIN;
    }

    /**
     * 业务服务配置接口.
     */
    @Target(ElementType.TYPE)
    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Service {
        /**
         * 服务名称.
         *
         * @return 服务名称
         */
        @NonNull String name() default "";

        /**
         * 应用对应包名.
         * <p>
         * 用于标识当前接口对应的包名
         * </p>
         *
         * @return 应用包名
         */
        @NonNull String packageName() default "";

        /**
         * RPC 模块内部服务句柄名称.
         *
         * @return 待注册的服务句柄名称
         */
        @NonNull String handleName() default "";

        /**
         * 服务接口，仅该接口支持远程调用.
         *
         * @return 支持远程调用的接口列表
         */
        @NonNull Class<?>[] interfaces();
    }

    /**
     * 服务名称.
     */
    public static final class ServiceName {
        @NonNull
        private final String mPackageName;
        @NonNull
        private final String mName;

        /**
         * RPC 服务注册的唯一 ID，由包名和 服务名组成
         *
         * @param packageName 对应的包名
         * @param name        服务名称
         */
        public ServiceName(@NonNull String packageName, @NonNull String name) {
            mPackageName = Objects.requireNonNull(packageName);
            mName = Objects.requireNonNull(name);
            if (mPackageName.isEmpty()) {
                throw new IllegalArgumentException("packageName must not be empty");
            }
            if (mName.isEmpty()) {
                throw new IllegalArgumentException("service name must not be empty");
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || ServiceName.class != obj.getClass()) {
                return false;
            }

            ServiceName that = (ServiceName) obj;
            return getPackageName().equals(that.getPackageName())
                    && getName().equals(that.getName());
        }

        @NonNull
        public String getName() {
            return mName;
        }

        @NonNull
        public String getPackageName() {
            return mPackageName;
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.getPackageName(), this.getName());
        }
    }

    /**
     * 服务配置.
     *
     * @param <T> 业务服务接口
     */
    public static final class ServiceComponent<T> {
        @NonNull
        private final ServiceName mServiceName;
        @NonNull
        private final Class<T>[] mServiceInterfaces;
        @NonNull
        private final String mHandleName;

        /**
         * RPC 服务配置.
         *
         * @param serviceName       服务命名
         * @param handleName        服务句柄
         * @param serviceInterfaces 服务接口类
         */
        @SafeVarargs
        public ServiceComponent(
                @NonNull ServiceName serviceName, @NonNull String handleName,
                @NonNull Class<T>... serviceInterfaces) {
            mServiceName = Objects.requireNonNull(serviceName);
            mHandleName = Objects.requireNonNull(handleName);
            mServiceInterfaces = Objects.requireNonNull(serviceInterfaces);
            if (mHandleName.isEmpty()) {
                throw new IllegalArgumentException("handle name must not be empty");
            }
            if (mServiceInterfaces.length == 0) {
                throw new IllegalArgumentException("service interface is empty");
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (obj == null || ServiceComponent.class != obj.getClass()) {
                return false;
            }

            ServiceComponent that = (ServiceComponent) obj;
            return this.getServiceName().equals(that.getServiceName())
                    && this.getHandleName().equals(that.getHandleName())
                    && Arrays.equals(this.getServiceInterfaces(), that.getServiceInterfaces());
        }

        @NonNull
        public String getHandleName() {
            return mHandleName;
        }

        @NonNull
        public Class<T>[] getServiceInterfaces() {
            return mServiceInterfaces;
        }

        @NonNull
        public ServiceName getServiceName() {
            return mServiceName;
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(this.getServiceName(), this.getHandleName());
            result = 31 * result + Arrays.hashCode(this.getServiceInterfaces());
            return result;
        }
    }

    /**
     * RPC 调用客户端.
     *
     * <p>RPC 调用过程中，所有和客户端相关的操作都在本接口完成.
     */
    interface RpcInvoker {
        /**
         * 获取 RPC 通信代理对象.
         *
         * @param component   服务配置对象
         * @param transport   传输层对象
         * @param <T>         服务配置类对象
         * @return 通信代理对象
         */
        <T> T getService(
                @NonNull ServiceComponent<T> component,
                @NonNull RpcTransport transport);

        /**
         * 设置上下文持有对象.
         *
         * @param holder 上下文持有对象
         */
        void setRpcContextHolder(@NonNull RpcContext.RpcContextHolder holder);

        /**
         * 释放远程代理资源.
         */
        void release();
    }

    /**
     * RPC 事件执行器.该类实现远程 RPC 调用请求真实执行过程.
     */
    interface RpcExecutor {
        /**
         * 添加 RPC 调用服务处理函数.
         *
         * @param component   服务配置对象
         * @param serviceImpl 服务处理实现函数（远程接口实现类）
         * @param <T>         服务配置接口
         */
        <T> void addHandler(@NonNull ServiceComponent<T> component, @NonNull T serviceImpl);

        /**
         * 执行 RPC 调用服务处理
         *
         * @param transport 远程调用请求时的传输层对象
         * @param holder    上下文持有对象
         */
        void execute(@NonNull RpcTransport transport, @NonNull RpcContext.RpcContextHolder holder);

        /**
         * 释放 RPC 执行器.
         */
        void shutdown();
    }
}
