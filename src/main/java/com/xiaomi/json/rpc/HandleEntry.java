package com.xiaomi.json.rpc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * An entry to handle a group of methods from an object.
 * <p>
 * 一个处理对象方法（集）的实体。
 * @param <T> 目标对象类型
 */
class HandleEntry<T> {
    @NonNull
    private final T mHandler;
    @NonNull
    private final Set<Method> mMethods;
    @Nullable
    private Executor mExecutor;

    /**
     * Create the instance of {@link HandleEntry}.
     * <p>
     * 创建 {@link HandleEntry} 的实例。
     *
     * @param handler 目标对象
     * @param spec 对象方法的参考原型，用于取出方法集（目标对象可能给出更多的方法）。
     */
    @SafeVarargs
    public HandleEntry(@NonNull T handler, @NonNull Class<T>... spec) {
        this.mHandler = handler;
        Objects.requireNonNull(mHandler);
        Objects.requireNonNull(spec);
        if (spec.length == 0) {
            throw new IllegalArgumentException("at least one interface has to be mentioned");
        }

        Set<Method> methods = new HashSet<>();
        for (Class<T> x : spec) {
            methods.addAll(Arrays.asList(x.getMethods()));
        }

        this.mMethods = Collections.unmodifiableSet(methods);
    }

    /**
     * The handler's class must directly implement at least one interface. Options come from the
     * first one, which need not be spec[0].
     */
    @NonNull
    private static <T> RpcOptions.ServerOptions getServerOptions(T obj) {
        // options are bound to the first interface the object implements
        return RpcCore.getOptions(RpcCore.getServiceComponent(obj.getClass().getInterfaces()[0]),
                RpcOptions.ServerOptions.class);
    }

    private boolean isDefaultExecutor() {
        return getServerOptions(mHandler).executor() == RpcOptions.DefaultThreadExecutorFactory.class;
    }

    /**
     * Get the UNIQUE executor of this entry.
     * <p>
     * Will automatically do so as follows:
     * <ul>
     *     <li>1. Find the bound {@link RpcOptions.ServerOptions} options with the target object.</li>
     *     <li>2. If creating the executor fails, throw the exception wrapped in a {@link RuntimeException}.</li>
     *     <li>3. Otherwise, create the {@link Executor} and save it. Return the saved executor in the next call.</li>
     * </ul>
     * 获取用于处理请求的线程执行器。
     *
     * @return An executor instance to handle the calls to the methods of the target object
     */
    @NonNull
    public synchronized Executor getExecutor() {
        // Created once per entry under the lock, so concurrent callers share one executor.
        if (mExecutor == null) {
            RpcOptions.ServerOptions options = getServerOptions(mHandler);
            try {
                // The factory class is instantiated reflectively and needs an accessible no-arg
                // constructor. Reflection failures are rethrown unchecked.
                this.mExecutor = options.executor().newInstance().newExecutor(mHandler);
            } catch (IllegalAccessException | InstantiationException e) {
                throw new RuntimeException(e);
            }
        }

        return this.mExecutor;
    }

    /**
     * Get the target object.
     * <p>
     * 获取目标对象。
     *
     * @return 目标对象
     */
    @NonNull
    public T getHandler() {
        return mHandler;
    }

    /**
     * Get all methods managed by this instance.
     * <p>
     * 获取所有这个实例所持有的所有方法。
     *
     * @return 方法的引用集合
     */
    @NonNull
    public Set<Method> getMethods() {
        return mMethods;
    }

    /**
     * Shut down the executor of this handle.
     * <p>
     * Does nothing if the {@link #getExecutor()} method is never be called.
     * <p>
     * 关停用于处理请求的线程执行器。
     * <p>
     * 如果 {@link #getExecutor()} 方法从未被调用过，此方法直接退出。
     */
    public synchronized void shutdownExecutor() {
        // Only executors from the default factory are shut down. Others are left running and kept.
        // Clearing the field lets a later getExecutor() create a fresh one.
        if (this.mExecutor != null && this.isDefaultExecutor() && this.mExecutor instanceof ExecutorService) {
            ((ExecutorService) this.mExecutor).shutdown();
            this.mExecutor = null;
        }
    }
}
