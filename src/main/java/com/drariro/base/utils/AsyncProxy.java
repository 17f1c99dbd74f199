package com.drariro.base.utils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * Wraps an interface so that its calls run on an executor: a void method is handed over and
 * returns at once, a method with a result waits for it. Object methods run on the caller.
 */
public final class AsyncProxy<T> {

    private final Class<T> type;
    private Executor executor;
    private long timeoutSec;

    private AsyncProxy(Class<T> type) {
        this.type = Objects.requireNonNull(type);
    }

    public static <T> AsyncProxy<T> of(Class<T> type) {
        return new AsyncProxy<>(type);
    }

    public AsyncProxy<T> on(Executor executor) {
        this.executor = executor;
        return this;
    }

    /** Like on, but a method with a result waits at most timeoutSec seconds for it. */
    public AsyncProxy<T> on(Executor executor, long timeoutSec) {
        this.timeoutSec = timeoutSec;
        return on(executor);
    }

    public T wrap(T target) {
        Objects.requireNonNull(target);
        return proxy(() -> target, null);
    }

    /**
     * Like wrap, but holds the target weakly: once it has been collected, a call runs onCollected
     * instead and returns null, or the zero value when the method returns a primitive.
     */
    public T weakBy(T target, Runnable onCollected) {
        WeakReference<T> ref = new WeakReference<>(Objects.requireNonNull(target));
        return proxy(ref::get, Objects.requireNonNull(onCollected));
    }

    @SuppressWarnings("unchecked")
    private T proxy(Supplier<T> targetRef, Runnable onCollected) {
        final Executor ex = Objects.requireNonNull(executor);
        final long timeout = timeoutSec;
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    T target = targetRef.get();
                    if (target == null) {
                        onCollected.run();
                        return defaultValue(method.getReturnType());
                    }
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(target, args);
                    }
                    if (method.getReturnType() == void.class) {
                        ex.execute(() -> Sugar.eat(() -> invoke(method, target, args)));
                        return null;
                    }
                    FutureTask<Object> task = new FutureTask<>(() -> invoke(method, target, args));
                    ex.execute(task);
                    try {
                        return timeout > 0 ? task.get(timeout, TimeUnit.SECONDS) : task.get();
                    } catch (ExecutionException e) {
                        throw e.getCause();
                    }
                });
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        return Array.get(Array.newInstance(type, 1), 0);
    }

    private static Object invoke(Method method, Object target, Object[] args) throws Exception {
        // The interface may be package-private.
        method.setAccessible(true);
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw (Exception) e.getCause();
        }
    }
}
