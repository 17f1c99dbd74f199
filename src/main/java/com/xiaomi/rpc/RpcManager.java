package com.xiaomi.rpc;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drariro.common.Log;

import java.lang.reflect.Constructor;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Keep
public final class RpcManager {
    static {
        // The native methods below are bound from this library, so each call throws
        // UnsatisfiedLinkError unless it is loaded first.
        System.loadLibrary("rpc");
    }

    /**
     * These are the defaults for the short overloads: 2 server worker threads, and 1 incoming and
     * 15 outgoing threads per client.
     */
    private static final int SERVER_MAX_THREAD = 2;
    private static final int MAX_OUTGOING_THREADS = 15;
    private static final int MAX_INCOMING_THREADS = 1;

    private RpcManager() {

    }

    public static void init(Context context) {
        // The application context is handed over so native code holds no shorter-lived context,
        // such as an Activity.
        nativeInit(context.getApplicationContext());
        nativeSetDebug(Log.isDebug());
    }

    /**
     * 以默认参数启动 rpc server, 见 {@link #setupServer(IBinder, AtomicInteger, int)}
     */
    public static int setupServer(@NonNull IBinder service, @NonNull AtomicInteger outId) {
        return setupServer(service, outId, SERVER_MAX_THREAD);
    }

    /**
     * 启动 rpc server
     * @param service service 的 binder
     * @param outId rpc server id, 存储在 outId 中
     * @param maxServerThread rpc server 工作线程上限
     * @return 0 表示成功
     */
    public static int setupServer(@NonNull IBinder service, @NonNull AtomicInteger outId, int maxServerThread) {
        Objects.requireNonNull(service);
        Objects.requireNonNull(outId);

        // outId's current value goes in as the id, and native code writes the resulting id back
        // through setData, overwriting outId.
        return nativeSetupServer(service, outId.get(), maxServerThread, new DataHolder<>() {
            @Override
            public void setData(@NonNull Integer data) {
                outId.set(data);
            }
        });
    }

    /**
     * 关闭 rpc server
     */
    public static int shutdownServer(@NonNull IBinder service) {
        Objects.requireNonNull(service);
        return nativeShutdownServer(service);
    }

    /**
     * 以默认参数连接 rpc server, 见 {@link #setupClient(String, int, Class, int, int)}
     * @see #shutdownClient(Object, boolean)
     */
    @Nullable
    public static <T extends IInterface> T setupClient(@NonNull String pkg, int serviceId,
                                                       @NonNull Class<T> clazz) {
        return setupClient(pkg, serviceId, clazz, MAX_INCOMING_THREADS, MAX_OUTGOING_THREADS);
    }

    /**
     * 连接 rpc server
     * @param pkg service 名称
     * @param serviceId rpc server 的 id
     * @param clazz 调用侧的 AIDL 接口
     * @param maxIncomingThreads 接收线程的最大数量
     * @param maxOutgoingThreads 发起线程的最大数量
     * @see #shutdownClient(Object, boolean)
     * @return 连接成功时返回 clazz 的实例, 否则返回 null
     */
    @Nullable
    public static <T extends IInterface> T setupClient(@NonNull String pkg, int serviceId,
                                                       @NonNull Class<T> clazz, int maxIncomingThreads, int maxOutgoingThreads) {
        Objects.requireNonNull(pkg);
        Objects.requireNonNull(clazz);

        // This stays 0 unless native code reports a reference through setData.
        final AtomicLong refPtr = new AtomicLong(0);
        final int result = nativeSetupClient(pkg, serviceId, new DataHolder<>() {
            @Override
            public void setData(@NonNull Long data) {
                refPtr.set(data);
            }
        }, maxIncomingThreads, maxOutgoingThreads);

        // Both checks are needed, because a success code with no reported reference still yields
        // null.
        if (result == 0 && refPtr.get() != 0) {
            try {
                // clazz must declare a constructor taking that long, which may be non-public and
                // so needs setAccessible. Any reflection failure is rethrown unchecked rather than
                // returned as null.
                Constructor<T> cl = clazz.getDeclaredConstructor(long.class);
                cl.setAccessible(true);
                return cl.newInstance(refPtr.get());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return null;
    }

    /**
     * 关闭 rpc client
     * @param service  {@link #setupClient(String, int, Class, int, int)} 的返回值
     * @param alreadyDead 表示服务不可用
     * @see #shutdownServer(IBinder)
     */
    public static int shutdownClient(@NonNull Object service, boolean alreadyDead) {
        return nativeShutdownClient(service, alreadyDead);
    }

    public static int linkToDeath(Object service, IBinder.DeathRecipient deathRecipient, int flags) {
        return nativeLinkToDeath(service, deathRecipient, flags);
    }

    public static int unlinkToDeath(Object service,  IBinder.DeathRecipient deathRecipient, int flags) {
        return nativeUnlinkToDeath(service, deathRecipient, flags);
    }

    private static native int nativeInit(Context context);
    private static native int nativeSetupServer(IBinder service, int id, int maxThread,
                                                DataHolder<Integer> outId);
    private static native int nativeShutdownServer(IBinder service);
    private static native int nativeSetupClient(String pkg, int serviceId,
                                                DataHolder<Long> outRefPtr, int maxIncomingThreads, int maxOutgoingThreads);
    private static native int nativeShutdownClient(Object service, boolean alreadyDead);
    private static native int nativeLinkToDeath(Object service, IBinder.DeathRecipient deathRecipient, int flags);
    private static native int nativeUnlinkToDeath(Object service, IBinder.DeathRecipient deathRecipient, int flags);
    private static native void nativeSetDebug(boolean debug);
}
