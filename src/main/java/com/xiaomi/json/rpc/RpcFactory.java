/*
 * Picks factory implementations for the RPC layer. getFactory reads the factoryClass() named in a
 * given annotation on the business class, falls back to the same annotation on RpcFactory itself,
 * and instantiates the chosen class reflectively. The four annotations on RpcFactory point at the
 * nested factories below, which create the JSON context, invoker and executor and pass transport
 * creation on to LyraRpcTransport.
 */
package com.xiaomi.json.rpc;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.annotation.Annotation;

/**
 * RPC 默认工厂类的提供者.
 *
 * <p>本类上的注解配置了默认的上下文、执行器、调用器和传输链路工厂类.</p>
 */
@RpcCore.Executor(factoryClass = RpcFactory.RpcExecutorFactory.class)
@RpcCore.Context(factoryClass = RpcFactory.RpcContextFactory.class)
@RpcCore.Invoker(factoryClass = RpcFactory.RpcInvokerFactory.class)
@RpcCore.Transport(factoryClass = RpcFactory.RpcTransportFactory.class)
public final class RpcFactory {
    private RpcFactory() {
    }

    /**
     * 根据类类型获取相关工厂类，未配置时使用默认工厂类.
     *
     * @param clazz           业务类型信息
     * @param annotationClass 具体的注解类
     * @param <T>             业务类型
     * @param <A>             注解类型
     * @param <F>             注解信息中类型
     * @return 创建的实例信息
     * @throws Exception 获取或创建工厂实例失败
     */
    @NonNull
    public static <T, A extends Annotation, F> F getFactory(
            @NonNull Class<T> clazz, @NonNull Class<A> annotationClass) throws Exception {
        // Null when clazz lacks the annotation, so a class-level choice always wins over the
        // default.
        final Class<F> factoryClass = RpcCore.getFactoryClass(clazz, annotationClass);
        // Only the four annotation types on RpcFactory have a default. Any other type yields null
        // here, and the call below then throws.
        final Class<F> classes = factoryClass != null
                ? factoryClass
                : RpcCore.getFactoryClass(RpcFactory.class, annotationClass);
        // Needs a no-argument constructor. Every call makes a new factory, with no caching, and
        // failures surface through the declared Exception.
        return classes.newInstance();
    }

    /**
     * 根据注解类型获取默认工厂实例.
     *
     * @param annotationClass 注解类型
     * @param <A>             注解类型
     * @param <F>             注解中工厂类类型
     * @return 工厂实例
     * @throws Exception 获取或创建工厂实例失败
     */
    @NonNull
    public static <A extends Annotation, F> F getFactory(
            @NonNull Class<A> annotationClass) throws Exception {
        //noinspection ConstantConditions
        return RpcCore.<RpcFactory, A, F>getFactoryClass(RpcFactory.class, annotationClass).newInstance();
    }

    /**
     * RPC 上下文工厂类，用于获取 RPC 上下文
     */
    static final class RpcContextFactory implements RpcCore.RpcContextFactory {
        @NonNull
        @Override
        public RpcContext newContext(@NonNull RpcTransport.TransportContext context) {
            // Each transport context gets its own JSON context object. Nothing is pooled.
            return new JsonRpcContext(context);
        }
    }

    /**
     * 传输层链路创建工厂类.
     */
    static final class RpcTransportFactory implements RpcTransport.Factory {
        @Override
        public RpcTransport.RpcClientTransport newClient(
                @NonNull String remote, @NonNull RpcCore.ServiceName name,
                @NonNull Context context, @NonNull RpcOptions options) {
            // Uses the same options object as the server path, so a caller's client and server
            // settings stay in one place.
            return LyraRpcTransport.newClient(remote, name, context, options);
        }

        @Override
        public RpcTransport.RpcServerTransport newServer(
                @NonNull RpcCore.ServiceName name,
                @NonNull Context context, @NonNull RpcOptions options) {
            return LyraRpcTransport.newServer(name, context, options);
        }
    }

    /**
     * RPC 调用器工厂类.
     */
    static final class RpcInvokerFactory implements RpcCore.RpcInvokerFactory {
        @NonNull
        @Override
        public RpcCore.RpcInvoker newInvoker() {
            // A fresh invoker per call, so each one can be released without affecting others.
            return new JsonRpcInvoker();
        }
    }

    /**
     * RPC 事件执行器工厂类.这里决定接收到调用时，如何响应该请求.
     */
    static final class RpcExecutorFactory implements RpcCore.RpcExecutorFactory {
        @NonNull
        @Override
        public RpcCore.RpcExecutor newExecutor() {
            // A fresh executor per call. Its handlers and shutdown belong to that instance alone.
            return new JsonRpcExecutor();
        }
    }
}
