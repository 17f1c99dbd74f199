/*
 * Keeps one manager per process that binds client proxies to remote services and starts local
 * services, keyed by device ID and service component. On the client side, every bindService for
 * the same key shares one RpcClientHolder. Its ServiceConnector runs connection attempts with
 * retries, and the holder passes the outcome to each registered ServiceConnection; the last
 * unbindService removes the holder and disconnects it. On the server side, startService builds a
 * transport and executor, stores an RpcServerHolder under the "local" device ID and starts it;
 * stopService or a server death removes and stops it. Invokers and executors publish the running
 * call through RpcContextHolder into a per-thread slot that getRpcContext reads.
 */
package com.xiaomi.json.rpc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.xiaomi.json.rpc.common.JsonRpcException;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * RPC框架核心管理类
 * <p>
 * 采用单例模式，可以通过调用{@link #getInstance(Context)} 获取实例对象
 */
public final class RpcManager
{
    /**
     * 日志TAG
     */
    private static final String TAG = "RpcManager";

    /**
     * 内部唯一RPC框架核心实例对象
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile RpcManager sManager;

    /**
     * 上下文，该RpcManager使用的上下文
     */
    @NonNull
    private final Context mContext;

    /**
     * RPC客户端容器
     */
    @NonNull
    private final Map<ServiceKey<?>, RpcClientHolder<?>> mRpcClientHolders;
    /**
     * RPC服务容器
     */
    @NonNull
    private final Map<ServiceKey<?>, RpcServerHolder<?>> mRpcServerHolders;
    /**
     * 调用RPC服务的上下文
     */
    @NonNull
    private final ThreadLocal<RpcContext> mRpcContexts;

    /**
     * 私有构造方法
     *
     * @param context 使用的上下文
     */
    private RpcManager(@NonNull Context context)
    {
        // 设置上下文
        mContext = context.getApplicationContext();
        // 设置holder容器
        mRpcClientHolders = Collections.synchronizedMap(new HashMap<>());
        // Both maps are wrapped with Collections.synchronizedMap, whose lock is the wrapper
        // itself. The synchronized (mRpcClientHolders) and synchronized (mRpcServerHolders) blocks
        // below therefore share one lock with single calls such as get, put and remove.
        mRpcServerHolders = Collections.synchronizedMap(new HashMap<>());
        // One slot per thread: RpcContextHolder.put fills it for the calling thread and remove
        // clears it, so a thread only ever sees a context set on that same thread.
        mRpcContexts = new ThreadLocal<>();
    }

    /**
     * 获取当前正在执行RPC方法调用的上下文
     *
     * @return 如果当前线程正在执行RPC方法调用，返回RpcContext对象。
     * 否则，返回null
     */
    @Nullable
    public static RpcContext getRpcContext()
    {
        // Returns null while no manager exists. Otherwise it reads only the calling thread's slot,
        // which stays null unless an RpcContextHolder put a context on this same thread and has
        // not removed it.
        return sManager == null ? null : sManager.mRpcContexts.get();
    }

    /**
     * 获取RpcManager实例
     *
     * @param context 客户端应用上下文
     * @return 返回RpcManager实例对象
     */
    public static RpcManager getInstance(@NonNull Context context)
    {
        // The null check comes before the instance test, so a null context throws even when the
        // singleton already exists.
        Objects.requireNonNull(context);
        // Double-checked locking. The unsynchronized read skips the lock once the instance exists,
        // and the volatile field makes a fully built instance visible to other threads. The second
        // check inside the lock stops two racing first callers from each creating a manager.
        if (sManager == null)
        {
            synchronized (RpcManager.class)
            {
                if (sManager == null)
                {
                    // Only the first caller's context is used, and only its application context is
                    // kept; contexts passed to later calls are checked for null and then ignored.
                    sManager = new RpcManager(context);
                }
            }
        }
        // The same instance is returned to every caller from here on; nothing in this class ever
        // clears sManager.
        return sManager;
    }

    /**
     * 发现并绑定一个远程服务
     * <p>
     * 如果已经完成了对该服务的连接，则会立即回调{@link ServiceConnection}的连接成功或连接失败方法。
     * 否则，框架内部会发起连接，并在连接成功或失败后再回调
     * </p>
     *
     * @param deviceId 设备ID，标识需要连接到哪一台设备
     * @param service  服务接口，用于查找服务
     * @param conn     服务连接回调接口，当连接成功或失败时，会回调该接口
     * @param <T>      服务类型
     * @throws Exception               绑定会抛出异常，表明绑定失败
     * @throws NullPointerException    deviceId、service、conn不能为null
     * @throws RuntimeException        如果在主线程中使用就会抛出该异常
     * @throws JsonRpcException        表示同一个客户端重复绑定同一个服务
     */
    @RequiresPermission(anyOf = Manifest.permission.INTERNET)
    public <T> void bindService(@NonNull String deviceId,
                                @NonNull Class<T> service,
                                @NonNull ServiceConnection<T> conn)
            throws Exception
    {
        // Resolves the component for the interface through RpcCore, then goes to the component
        // overload. That overload picks the transport factory from the interface's Transport
        // annotation and uses fresh default options.
        bindService(deviceId, getServiceComponent(service),
                conn);
    }

    /**
     * 启动一个服务
     *
     * @param serviceInstance 具体的服务实现对象实例
     * @param recipient       服务退出监听器
     * @param listener        客户端连接监听回调
     * @param <T>             服务类型
     * @throws Exception               启动异常
     * @throws NullPointerException    参数serviceInstance不能为null
     * @throws JsonRpcException        如果服务已经启动，则不能再次启动
     */
    public <T> void startService(@NonNull T serviceInstance,
                                 @NonNull RpcServerDeathRecipient<T> recipient,
                                 @Nullable ClientConnectionListener listener)
            throws Exception
    {
        // The component comes from index 0 of getClass().getInterfaces(), which holds only the
        // interfaces the concrete class declares itself, in declaration order. The service
        // interface should therefore come first in that class's own implements clause; a class
        // that declares no interface makes the lookup throw ArrayIndexOutOfBoundsException.
        startService(
                getServiceComponent(serviceInstance),
                serviceInstance, recipient, listener);
    }

    /**
     * 停止一个服务
     *
     * @param serviceInstance 服务实例，既{@link #startService(Object, RpcServerDeathRecipient, ClientConnectionListener)} 传入的对象。
     * @param <T>             服务类型
     * @throws NullPointerException 参数serviceInstance不能为null
     * @throws RuntimeException     不要在主线程调用
     */
    public <T> void stopService(@NonNull T serviceInstance)
            throws Exception
    {
        // Derives the key from the instance's first declared interface, exactly as startService
        // did, so passing the same instance finds the same "local" entry.
        stopService(getServiceComponent(serviceInstance));
    }

    /**
     * 对应于{@link #bindService(String, Class, ServiceConnection)} 方法，用来断开服务连接
     *
     * @param deviceId 远端设备id
     * @param service  要绑定的服务，用作服务查找的依据
     * @param conn     连接回调
     * @param <T>      服务的数据类型
     * @throws Exception any exception.
     * @see #bindService(String, Class, ServiceConnection)
     */
    public <T> void unbindService(@NonNull String deviceId,
                                  @NonNull Class<T> service,
                                  @NonNull ServiceConnection<T> conn)
            throws Exception
    {
        unbindService(deviceId, getServiceComponent(service),
                conn);
    }

    /**
     * 发现并绑定一个远程服务
     *
     * @param deviceId  设备ID，标识需要连接到哪一台设备
     * @param component 服务组件，用于查找服务
     * @param conn      服务连接回调接口，当连接成功或失败时，会回调该接口
     * @param <T>       服务数据类型
     * @throws Exception               绑定会抛出异常，表明绑定失败
     * @throws NullPointerException    deviceId、component、conn不能为null
     * @throws RuntimeException        如果在主线程中使用就会抛出该异常
     * @throws JsonRpcException        表示同一个客户端重复绑定同一个服务
     */
    @RequiresPermission(anyOf = Manifest.permission.INTERNET)
    public <T> void bindService(@NonNull String deviceId,
                                @NonNull RpcCore.ServiceComponent<T> component,
                                @NonNull ServiceConnection<T> conn)
            throws Exception
    {
        // A new DefaultRpcOptions is built per call because the full overload writes annotation
        // values into the options object with putOption.
        bindService(deviceId, component,
                conn, (RpcTransport.Factory) getFactory(component, RpcCore.Transport.class),
                new RpcOptions.DefaultRpcOptions());
    }

    /**
     * 启动一个服务
     *
     * @param component       要启动的服务组件
     * @param recipient       服务退出监听器
     * @param serviceInstance 具体的服务实现对象实例
     * @param listener        客户端连接回调
     * @param <T>             服务类型
     * @throws Exception            启动异常
     * @throws NullPointerException 参数serviceInstance不能为null
     */
    public <T> void startService(@NonNull RpcCore.ServiceComponent<T> component,
                                 @NonNull T serviceInstance,
                                 @NonNull RpcServerDeathRecipient<T> recipient,
                                 @Nullable ClientConnectionListener listener)
            throws Exception
    {
        // Uses the same transport-factory lookup as the client side; the executor factory is
        // looked up later from the Executor annotation of the same interface.
        startService(component, serviceInstance,
                (RpcTransport.Factory) getFactory(component, RpcCore.Transport.class), recipient, listener,
                new RpcOptions.DefaultRpcOptions());
    }

    /**
     * 停止一个服务
     *
     * @param service 服务接口
     * @param <T>     服务数据类型
     * @throws NullPointerException 参数service不能为null
     * @throws RuntimeException     不要在主线程调用
     */
    public <T> void stopService(@NonNull Class<T> service)
            throws Exception
    {
        // Lets a caller stop a service by its interface without holding the instance; the key is
        // built the same way as in startService.
        stopService(getServiceComponent(service));
    }

    /**
     * 断开服务连接，对应于{@link #bindService(String, RpcCore.ServiceComponent, ServiceConnection)}
     *
     * @param deviceId 远端设备id
     * @param service  要绑定的服务
     * @param conn     连接回调
     * @param <T>      服务数据类型
     * @throws Exception any exception.
     */
    public <T> void unbindService(@NonNull String deviceId,
                                  @NonNull RpcCore.ServiceComponent<T> service,
                                  @NonNull ServiceConnection<T> conn)
            throws Exception
    {
        // Both checks run before any lock is taken; a call from the main thread throws
        // RuntimeException.
        checkNonNull(deviceId, service, conn);
        checkIfInMainThread();
        RpcClientHolder<T> holder;
        // Set only when the last connection leaves, so the disconnect below runs after the map
        // lock has been released.
        boolean disconnectedByHolder = false;
        synchronized (mRpcClientHolders)
        {
            // Keys compare by device ID string and component equality, so the device ID and
            // component that were given to bindService find the same holder.
            final ServiceKey<T> key = new ServiceKey<>(deviceId, service);
            //noinspection unchecked
            holder = (RpcClientHolder<T>) mRpcClientHolders.get(key);
            // A missing holder also happens after the holder removed itself on connection failure
            // or disconnection, because its release removes the map entry; unbinding then throws
            // JsonRpcException.
            if (holder == null)
            {
                // 出现了异常的情况，正常应该不会进入这里
                Log.w(TAG, "unbindService, holder not exist");
                throw new JsonRpcException("unbind failed, service is not bound");
            }

            // Membership uses the connection's equals, so callers pass the same ServiceConnection
            // object they used in bindService.
            if (!holder.mConnections.contains(conn))
            {
                Log.w(TAG, "unbindService, serviceConnection not exist");
                throw new JsonRpcException("unbind failed, service connection is not found");
            }

            // removeConnection takes the holder's monitor while the map lock is held, the same
            // order bindService uses with addConnection.
            holder.removeConnection(conn);
            if (holder.mConnections.isEmpty())
            {
                // 如果不再有client，则断开与对端的连接
                //
                // 防止新的bind请求引用到这个很快就要disconnect的holder，
                // 这里先从client缓存里移除该holder
                //
                // 这一步很重要，否则在disconnect的时候会形成一种加锁顺序，
                // 即先对holder加锁再对RpcManager加锁，但bindService会先对RpcManager加锁再对holder加锁，
                // 而RpcClientHolder是很多服务客户端共享的，这样就形成了一种双方互相等待的加锁情况，
                // 就是所谓的死锁，墙裂建议不要改动
                mRpcClientHolders.remove(key, holder);
                disconnectedByHolder = true;
            }
        }

        // Exceptions from disconnect propagate to the caller here, unlike release(), which only
        // logs them; the holder is already gone from the map either way.
        if (disconnectedByHolder)
        {
            holder.disconnect();
        }
    }

    /**
     * 停止一个服务
     *
     * @param service 服务
     * @param <T>     服务数据类型
     * @throws NullPointerException 参数service不能为null
     * @throws RuntimeException     不要在主线程调用
     */
    public <T> void stopService(@NonNull RpcCore.ServiceComponent<T> service)
            throws Exception
    {
        // A null component throws NullPointerException before the main-thread check.
        Objects.requireNonNull(service);
        checkIfInMainThread();
        // Local services always use the fixed device ID "local", matching the key built in
        // startService and in RpcServerHolder.release.
        ServiceKey<T> key = new ServiceKey<>("local", service);
        // The entry is removed before stop runs, so a stop that throws still leaves no entry and a
        // later startService builds a new server. A second stopService for the same component
        // throws "service not started".
        RpcServerHolder<?> serverHolder = mRpcServerHolders.remove(key);
        if (serverHolder == null)
        {
            throw new JsonRpcException("service not started");
        }
        // stop closes the server transport and then shuts the executor down; exceptions from
        // either reach the caller.
        serverHolder.stop();
    }

    /**
     * 通过自定义{@link RpcTransport.Factory}方式绑定一个远程服务
     * <p>
     * 如果已经完成了对该服务的连接，则会立即回调{@link ServiceConnection}的连接成功或连接失败方法。
     * 否则，框架内部会发起连接，并在连接成功或失败后再回调
     * </p>
     *
     * @param deviceId         设备ID，标识需要连接到哪一台设备
     * @param service          服务接口，用于查找服务
     * @param conn             服务连接回调接口，当连接成功或失败时，会回调该接口
     * @param transportFactory transport的工厂
     * @param <T>              服务类型
     * @throws Exception               绑定会抛出异常，表明绑定失败
     * @throws NullPointerException    deviceId、service、conn、transportFactory不能为null
     * @throws RuntimeException        如果在主线程中使用就会抛出该异常
     * @throws JsonRpcException        表示同一个客户端重复绑定同一个服务
     */
    @RequiresPermission(anyOf = Manifest.permission.INTERNET)
    public <T> void bindService(@NonNull String deviceId,
                                @NonNull Class<T> service,
                                @NonNull ServiceConnection<T> conn,
                                @NonNull RpcTransport.Factory transportFactory)
            throws Exception
    {
        // The caller's factory replaces the one named by the component's Transport annotation;
        // options are fresh defaults.
        bindService(deviceId, getServiceComponent(service),
                conn, transportFactory, new RpcOptions.DefaultRpcOptions());
    }

    /**
     * 准备使用指定的{@link RpcOptions}规则来绑定一个远程服务
     *
     * @param deviceId         设备ID，标识需要连接到哪一台设备
     * @param service          服务接口，用于查找服务
     * @param conn             服务连接回调接口，当连接成功或失败时，会回调该接口
     * @param options          可选配置
     * @param <T>              服务类型
     * @throws Exception               绑定会抛出异常，表明绑定失败
     * @throws NullPointerException    deviceId、service、conn、options不能为null
     * @throws RuntimeException        如果在主线程中使用就会抛出该异常
     * @throws JsonRpcException        表示同一个客户端重复绑定同一个服务
     */
    @RequiresPermission(anyOf = Manifest.permission.INTERNET)
    public <T> void bindService(@NonNull String deviceId,
                                @NonNull Class<T> service,
                                @NonNull ServiceConnection<T> conn,
                                @NonNull RpcOptions options)
            throws Exception
    {
        // The caller's options object is passed on and receives the annotation entries written
        // during binding.
        RpcCore.ServiceComponent<T> component = getServiceComponent(service);
        bindService(deviceId, component,
                conn, (RpcTransport.Factory) getFactory(component, RpcCore.Transport.class), options);
    }

    /**
     * 准备使用指定的{@link RpcOptions}规则来启动一个服务
     *
     * @param serviceInstance 具体的服务实现对象实例
     * @param recipient       服务退出监听器
     * @param listener        客户端连接回调
     * @param options         可选配置
     * @param <T>             服务类型
     * @throws Exception            启动异常
     * @throws NullPointerException 参数serviceInstance、recipient、options不能为null
     */
    public <T> void startService(@NonNull T serviceInstance,
                                 @NonNull RpcServerDeathRecipient<T> recipient,
                                 @Nullable ClientConnectionListener listener,
                                 @NonNull RpcOptions options)
            throws Exception
    {
        // The component comes from the instance's first declared interface, and the transport
        // factory from that interface's Transport annotation.
        RpcCore.ServiceComponent<T> component = getServiceComponent(serviceInstance);
        startService(component, serviceInstance,
                (RpcTransport.Factory) getFactory(component, RpcCore.Transport.class),
                recipient, listener, options);
    }

    /**
     * 准备使用指定的{@link RpcOptions}规则来通过自定义{@link RpcTransport.Factory}方式绑定一个远程服务
     * <p>
     * 如果已经完成了对该服务的连接，则会立即回调{@link ServiceConnection}的连接成功或连接失败方法。
     * 否则，框架内部会发起连接，并在连接成功或失败后再回调
     * </p>
     *
     * @param deviceId         设备ID，标识需要连接到哪一台设备
     * @param service          服务组件，用于查找服务
     * @param conn             服务连接回调接口，当连接成功或失败时，会回调该接口
     * @param transportFactory transport的工厂
     * @param options          可选配置
     * @param <T>              服务类型
     * @throws Exception               绑定会抛出异常，表明绑定失败
     * @throws NullPointerException    deviceId、service、conn、transportFactory、options不能为null
     * @throws RuntimeException        如果在主线程中使用就会抛出该异常
     * @throws JsonRpcException        表示同一个客户端重复绑定同一个服务
     */
    @RequiresPermission(anyOf = Manifest.permission.INTERNET)
    public <T> void bindService(@NonNull String deviceId,
                                @NonNull RpcCore.ServiceComponent<T> service,
                                @NonNull ServiceConnection<T> conn,
                                @NonNull RpcTransport.Factory transportFactory,
                                @NonNull RpcOptions options)
            throws Exception
    {
        // Every argument is null-checked in the listed order before the thread check.
        checkNonNull(deviceId, service, conn,
                transportFactory, options);
        checkIfInMainThread();
        RpcClientHolder<T> holder;
        // The map lock is held while a new transport, invoker and proxy are created. Concurrent
        // binds for any key wait here, and two binds for one key cannot both build a holder.
        synchronized (mRpcClientHolders)
        {
            final ServiceKey<T> key = new ServiceKey<>(deviceId, service);
            //noinspection unchecked
            holder = (RpcClientHolder<T>) mRpcClientHolders.get(key);
            // Only the first bind for a key builds the client stack. Later binds for the same key
            // share its transport and proxy, and their own transport factory and options are not
            // used.
            if (holder == null)
            {
                final RpcCore.ServiceName name = service.getServiceName();
                // These puts change the caller's options object; if the same object is passed to
                // another bind, these two keys are overwritten with that service's values.
                options.putOption("annotation_options",
                        RpcCore.getOptions(service, RpcOptions.ClientOptions.class));
                options.putOption("service_version",
                        RpcCore.getOptions(service, RpcOptions.ServiceVersion.class));
                // The transport gets the manager's application context and the options that now
                // carry both annotation entries.
                RpcTransport.RpcClientTransport transport = transportFactory
                        .newClient(deviceId, name, mContext, options);
                // 新建客户端
                final RpcCore.RpcInvoker invoker = ((RpcCore.RpcInvokerFactory)
                        getFactory(service, RpcCore.Invoker.class)).newInvoker();
                // The invoker factory comes from the first service interface's Invoker annotation;
                // the proxy returned here is the service object every ServiceConnection of this
                // holder receives.
                final T proxy = invoker.getService(service, transport);
                // Gives the invoker a way to publish the current call into the manager's
                // per-thread slot that getRpcContext reads.
                invoker.setRpcContextHolder(new RpcContextHolder());
                // The holder's constructor also builds its ServiceConnector from the component's
                // RetryPolicy options, but no connection starts until connect runs after the lock
                // is released.
                holder = new RpcClientHolder<>(deviceId,
                        service, transport, invoker,
                        proxy);
                // 设置容器
                mRpcClientHolders.put(key, holder);
                Log.d(TAG, "bindService, create rpc client holder");
            }
            else if (holder.mConnections.contains(conn))
            {
                // A second bind with the same connection for the same key is rejected. A new
                // holder starts with no connections, so this check only matters when a holder is
                // reused.
                throw new JsonRpcException("repeat binding.");
            }
            else
            {
                // After this branch the connection is added while the map lock is still held, and
                // connect then runs outside the lock. connect does nothing if the holder already
                // finished or an attempt is in progress, and addConnection has already replayed
                // any finished result to the new connection.
                Log.d(TAG, "bindService, reuse rpc client holder");
            }
            // 添加连接关注者
            holder.addConnection(conn);
        }

        // 连接远端服务端
        holder.connect();
    }

    /**
     * 准备使用指定的{@link RpcOptions}规则来启动一个服务
     *
     * @param component        要启动的服务组件
     * @param transportFactory transport工厂
     * @param serviceInstance  具体的服务实现对象实例
     * @param recipient        服务退出监听器
     * @param listener         客户端连接回调
     * @param options          可选配置
     * @param <T>              服务类型
     * @throws Exception            启动异常
     * @throws NullPointerException 参数component、serviceInstance、transportFactory、recipient、options不能为null
     */
    public <T> void startService(@NonNull RpcCore.ServiceComponent<T> component,
                                 @NonNull T serviceInstance,
                                 @NonNull RpcTransport.Factory transportFactory,
                                 @NonNull RpcServerDeathRecipient<T> recipient,
                                 @Nullable ClientConnectionListener listener,
                                 @NonNull RpcOptions options)
            throws Exception
    {
        // The listener is the only argument that may be null.
        checkNonNull(component, serviceInstance,
                transportFactory, recipient, options);
        checkIfInMainThread();
        RpcServerHolder<T> holder;
        // The running-server check and the put happen under one lock, so two concurrent starts of
        // the same component cannot both pass the check.
        synchronized (mRpcServerHolders)
        {
            final ServiceKey<T> key = new ServiceKey<>("local", component);
            //noinspection unchecked
            RpcServerHolder<T> server = (RpcServerHolder<T>) mRpcServerHolders.get(key);
            // An entry whose transport is closed does not block a restart; the new holder replaces
            // it in the put below.
            if (server != null && !server.mTransport.isClosed())
            {
                throw new JsonRpcException("service has already started");
            }
            final RpcCore.ServiceName name = component.getServiceName();
            component.getHandleName();
            component.getServiceInterfaces();
            // As in bindService, the caller's options object is changed, here with the
            // ServerOptions annotation instead of ClientOptions.
            options.putOption("annotation_options",
                    RpcCore.getOptions(component, RpcOptions.ServerOptions.class));
            options.putOption("service_version",
                    RpcCore.getOptions(component, RpcOptions.ServiceVersion.class));
            // newServer takes no device ID; the server is identified by the service name.
            final RpcTransport.RpcServerTransport transport = transportFactory
                    .newServer(name, mContext, options);
            // The executor factory comes from the first interface's Executor annotation.
            final RpcCore.RpcExecutor executor = ((RpcCore.RpcExecutorFactory)
                    getFactory(component, RpcCore.Executor.class)).newExecutor();
            // The instance is registered as a handler before execute, so the executor already has
            // it when the transport begins serving.
            executor.addHandler(component, serviceInstance);
            // execute receives the transport before holder.start calls setupServer. The
            // RpcContextHolder lets the executor publish each running call into the per-thread
            // slot.
            executor.execute(transport, new RpcContextHolder());
            // The holder is stored before start runs. If start fails, its release removes this
            // same entry and stops the transport and executor before the exception reaches the
            // caller.
            holder = new RpcServerHolder<>(component, serviceInstance,
                    transport, executor,
                    recipient, listener);
            // 设置服务holder
            mRpcServerHolders.put(key, holder);
        }
        // 开启服务端
        holder.start();
    }

    /**
     * Returns the factory for the specified service component and annotation type.
     *
     * @param service the RPC service component whose first interface is used to find the associated RPC factory configuration.
     * @param <T> 服务类型
     * @param <A> 注解类型
     * @param <F> 工厂类型
     * @return 返回工厂实例对象
     * @throws Exception 不能找到对象工厂对象
     */
    @NonNull
    private static <T, A extends Annotation, F> F getFactory(@NonNull RpcCore.ServiceComponent<T> service,
                                                             @NonNull Class<A> annotationClass)
            throws Exception
    {
        //noinspection unchecked
        return (F) RpcFactory.getFactory(service.getServiceInterfaces()[0], annotationClass);
    }

    /**
     * @param service 查找Rpc服务接口
     * @param <T>     服务类型
     * @return 返回{@link RpcCore.ServiceComponent}实例
     */
    @NonNull
    private static <T> RpcCore.ServiceComponent<T> getServiceComponent(@NonNull Class<T> service)
    {
        // Lookup is delegated to RpcCore; the Class overloads and the instance overloads both end
        // here.
        return RpcCore.getServiceComponent(service);
    }

    /**
     * 根据服务实现对象实例所实现的第一个接口获取服务组件
     *
     * @param service 服务实现对象实例
     * @param <T>     服务类型
     * @return 返回{@link RpcCore.ServiceComponent}对象
     * @throws NullPointerException service不能为null
     */
    @NonNull
    private static <T> RpcCore.ServiceComponent<T> getServiceComponent(@NonNull T service)
    {
        //noinspection unchecked
        return getServiceComponent((Class<T>) service.getClass().getInterfaces()[0]);
    }

    /**
     * 判断当前线程是否在主线程
     *
     * @throws RuntimeException 如果当前线程是主线程，则抛出运行时异常
     */
    private static void checkIfInMainThread()
    {
        // Threads without a Looper get null from myLooper, which never equals the main looper, so
        // only the main thread itself is rejected.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new RuntimeException("must not call this method in main thread");
        }
    }

    /**
     * 检查所有对象是否为null
     *
     * @param objects 需要检查的目标对象
     * @throws NullPointerException if any one of the {@code objects} is {@code null}.
     */
    private static void checkNonNull(@NonNull Object... objects)
    {
        // Stops at the first null and throws NullPointerException without naming which argument it
        // was.
        for (Object o : objects)
        {
            Objects.requireNonNull(o);
        }
    }

    /**
     * 获取RpcManager实例对象。由于getInstance是会创建的，所以在有些操作时，
     * 不适合使用getInstance，此时就需要使用peekInstance这个方法来获取
     *
     * @return 如果之前创建过，返回该实例，否则返回null
     */
    @Nullable
    static RpcManager peekInstance()
    {
        // Unlike getInstance this never creates the manager. Holders and RpcContextHolder call it
        // from callbacks and skip their map or thread-local work when it returns null.
        return sManager;
    }

    /**
     * 通过{@link RpcCore.ServiceComponent}来定位一个Rpc服务
     *
     * @param <T> 服务类型
     */
    private static final class ServiceKey<T>
    {
        /**
         * 远程设备ID，本机服务为"local"，该ID用于定位一个设备。
         * 不能为null
         */
        @NonNull
        final String mDeviceId;
        /**
         * Rpc服务组件，{@link #mDeviceId}与mComponent一起用来定位一个Rpc服务。
         * 不能为null
         */
        @NonNull
        final RpcCore.ServiceComponent<T> mComponent;

        ServiceKey(@NonNull String deviceId, @NonNull RpcCore.ServiceComponent<T> component)
        {
            // Fields are assigned before the null checks, but a null argument still throws from
            // the constructor, so no key with a null part can exist.
            mDeviceId = deviceId;
            Objects.requireNonNull(deviceId);
            mComponent = component;
            Objects.requireNonNull(component);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o == null || ServiceKey.class != o.getClass())
            {
                return false;
            }
            ServiceKey<?> key = (ServiceKey<?>) o;
            // The device ID compares by string content; component equality is whatever
            // ServiceComponent.equals defines.
            return mDeviceId.equals(key.mDeviceId) && mComponent.equals(key.mComponent);
        }

        @Override
        public int hashCode()
        {
            // Hashes the same two fields that equals compares, so equal keys land in the same map
            // bucket.
            return Objects.hash(mDeviceId, mComponent);
        }
    }

    /**
     * Rpc客户端持有者，持有与远端设备沟通的Rpc客户端代理。
     *
     * @param <T> 服务类型
     */
    private static final class RpcClientHolder<T>
            implements RpcTransport.RpcClientTransport.ConnectionListener
    {
        /**
         * 远程设备ID
         */
        @NonNull
        final String mDeviceId;
        /**
         * 服务组件。不能为null
         */
        @NonNull
        final RpcCore.ServiceComponent<T> mServiceComponent;
        /**
         * 传输实现。不能为null
         */
        @NonNull
        final RpcTransport.RpcClientTransport mTransport;
        /**
         * Rpc调用者。不能为null
         */
        @NonNull
        final RpcCore.RpcInvoker mInvoker;
        /**
         * Rpc服务代理。不能为null
         */
        @NonNull
        final T mService;
        /**
         * Rpc服务绑定关注者
         */
        @NonNull
        final List<ServiceConnection<T>> mConnections;
        /**
         * 服务连接器
         */
        @NonNull
        final ServiceConnector<T> mConnector;
        /**
         * 是否连接完成。连接完成包括{@link #onConnectFailed(int, String)}和
         * {@link #onConnected(RpcTransport.TransportContext)}
         */
        boolean mConnectCompleted;

        /**
         * 服务连接的额外信息
         */
        final ConnectionExtras mConnectionExtras;

        /**
         * @param deviceId         设备ID，标识需要连接到哪一台设备
         * @param serviceComponent 服务组件，用于查找服务
         * @param transport        传输实现，不能为null
         * @param invoker          Rpc调用者，不能为null
         * @param service          服务代理对象，用于执行具体的方法调用
         */
        RpcClientHolder(@NonNull String deviceId,
                        @NonNull RpcCore.ServiceComponent<T> serviceComponent,
                        @NonNull RpcTransport.RpcClientTransport transport,
                        @NonNull RpcCore.RpcInvoker invoker,
                        @NonNull T service)
        {
            mDeviceId = deviceId;
            mServiceComponent = serviceComponent;
            mTransport = transport;
            mInvoker = invoker;
            mService = service;
            // The synchronized wrapper guards single calls; addConnection, removeConnection and
            // the callback loops also run under the holder's monitor, so the loops and list
            // changes do not interleave.
            mConnections = Collections.synchronizedList(new ArrayList<>());
            // Retry settings come from the component's RetryPolicy annotation values;
            // ServiceConnector turns them into an attempt count and a delay in milliseconds.
            RpcOptions.RetryPolicy retryPolicy = RpcCore.getOptions(serviceComponent, RpcOptions.RetryPolicy.class);
            // The connector reports its final outcome back to this holder, which is why the holder
            // implements ConnectionListener itself.
            mConnector = new ServiceConnector<>(mTransport,
                    retryPolicy, this);
            // One extras object is shared by every connection of this holder; onConnected fills in
            // its transport context.
            mConnectionExtras = new ConnectionExtras();
        }

        /**
         * 添加连接关注者
         *
         * @param connection 关注者将会收到连接事件回调
         */
        synchronized void addConnection(@NonNull ServiceConnection<T> connection)
        {
            Log.d(TAG, String.format("addConnection mConnectCompleted:%s connector.mState:%s",
                    mConnectCompleted, mConnector.mState));
            // The connection is added before the replay check, so a result that arrives later
            // reaches it through the callback loops.
            mConnections.add(connection);
            // 如果连接已经完成，则立即触发一次连接事件
            if (mConnectCompleted)
            {
                // Replay covers a holder that finished before this bind: CONNECTED delivers the
                // shared proxy and extras at once, and CONNECT_FAILED delivers the connector's
                // last code and reason. Any other state, including DISCONNECTED after a lost
                // connection, calls nothing. These callbacks run on the binding thread while the
                // holder's monitor and the map lock are held.
                if (mConnector.mState == ServiceConnector.State.CONNECTED)
                {
                    connection.onServiceConnected(mDeviceId, mServiceComponent, mService, mConnectionExtras);
                }
                else if (mConnector.mState == ServiceConnector.State.CONNECT_FAILED)
                {
                    connection.onServiceConnectFailed(mDeviceId, mServiceComponent,
                            mConnector.getCode(), mConnector.getReason());
                }
            }
        }

        /**
         * 连接Rpc服务端
         */
        synchronized void connect()
        {
            // 如果连接完成了，就没必要重新连接了
            if (!mConnectCompleted && mConnector.mState == ServiceConnector.State.DISCONNECTED)
            {
                // 并没有立即回调连接事件，而是保持一种很乐观的情况，如果之后真的失败了，
                // 会通过onConnectFailed来处理
                mConnector.connect();
            }
        }

        /**
         * 断开与服务端的连接关系，并释放Rpc调用者
         *
         * @throws RpcTransport.TransportException 断开连接失败
         */
        synchronized void disconnect()
                throws RpcTransport.TransportException
        {
            // The transport is disconnected before the invoker is released; if
            // transport.disconnect throws, release is not reached and the exception propagates.
            mTransport.disconnect();
            mInvoker.release();
        }

        /**
         * 取消client持有
         *
         * @param code   连接失败错误码
         * @param reason 连接失败原因
         */
        @Override
        public void onConnectFailed(int code, @Nullable String reason)
        {
            // Removing the failed holder from the map means the next bindService for this key
            // creates a fresh holder. That matters because mConnectCompleted never goes back to
            // false, so this holder would never connect again. The removal takes the map lock
            // before this holder's monitor, in the same order as bindService.
            release();
            // release runs before this monitor is taken. The flag and the loop then run under the
            // monitor, so a connection added concurrently is either included in the loop or sees
            // the completed flag and replays the failure.
            synchronized (this)
            {
                mConnectCompleted = true;
                mConnections.forEach(conn ->
                        conn.onServiceConnectFailed(mDeviceId,
                                mServiceComponent, code, reason));
            }
        }

        /**
         * 连接成功，设置连接状态
         *
         * @param context 传输实现的传输上下文
         */
        @Override
        public synchronized void onConnected(RpcTransport.TransportContext context)
        {
            // The flag and transport context are set before the loop, so connections added later
            // replay CONNECTED with filled extras. The whole method holds the holder's monitor
            // while each connection is called.
            mConnectCompleted = true;
            ConnectionExtras.setTransportContext(mConnectionExtras, context);
            mConnections.forEach(conn ->
                    conn.onServiceConnected(mDeviceId, mServiceComponent,
                            mService, mConnectionExtras));
        }

        @Override
        public void onDisconnected()
        {
            // Removal and disconnect happen first. The completed flag stays as it was and the
            // connector state is DISCONNECTED, so addConnection on this holder replays nothing
            // afterwards, and the next bind for this key creates a new holder.
            release();
            synchronized (this)
            {
                // 断开连接不需要保存连接状态，如果有重新连接上需求，可以在连接事件回调中处理
                mConnections.forEach(conn ->
                        conn.onServiceDisconnected(mDeviceId, mServiceComponent));
            }
        }

        /**
         * 将holder从内部缓存中取消，并断开与服务端的连接。
         */
        void release()
        {
            // Shared by the failure and disconnection callbacks.
            try
            {
                // holder只能通过bindService创建，所以这里RpcManager实例通常已存在
                if (peekInstance() != null)
                {
                    // The two-argument remove deletes the entry only while it still maps to this
                    // holder, so a newer holder bound under the same key stays in place.
                    getClientHolders(peekInstance()).remove(
                            new ServiceKey<>(mDeviceId, mServiceComponent),
                            this);
                }
                // Disconnect runs even when no manager exists. Any exception from removal or
                // disconnect is logged and swallowed so the callers' listener loops still run.
                disconnect();
            }
            catch (Exception e)
            {
                // 只是断开连接，为了不影响主流程，这里吃下这个异常，只记录日志
                Log.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * 根据{@link ServiceConnection}，移除它关注的连接事件
         *
         * @param conn 连接事件触发后，回调到该对象的方法
         */
        synchronized void removeConnection(@NonNull ServiceConnection<T> conn)
        {
            // Takes the holder's monitor so a removal cannot interleave with a callback loop over
            // the same list.
            mConnections.remove(conn);
        }
    }

    /**
     * 真正的{@link RpcContext.RpcContextHolder}实现类
     */
    private static final class RpcContextHolder implements RpcContext.RpcContextHolder
    {
        @Override
        public void put(@NonNull RpcContext context)
        {
            if (peekInstance() != null)
            {
                // Stores the context for the current thread only; with no manager nothing is
                // stored, and getRpcContext also returns null in that case.
                getContexts(peekInstance()).set(context);
            }
        }

        @Override
        public void remove(@NonNull RpcContext context)
        {
            if (peekInstance() != null)
            {
                // The argument is not compared: whatever context the current thread holds is
                // cleared.
                getContexts(peekInstance()).remove();
            }
        }
    }

    /*
     * 对holder的私有访问方式放到这里，可以很容易找到所有使用场景
     */

    /**
     * 获取Rpc客户端持有容器
     *
     * @param rpcManager RpcManager实例对象
     * @return 返回内部的客户端持有Map对象
     */
    static Map<ServiceKey<?>, RpcClientHolder<?>> getClientHolders(RpcManager rpcManager)
    {
        // Package-level accessor that the nested holders use to reach the manager's client map; it
        // returns the live synchronized map itself.
        return rpcManager.mRpcClientHolders;
    }

    /**
     * 获取rpc context容器
     *
     * @param rpcManager RpcManager实例对象
     * @return 返回内部上下文持有的ThreadLocal
     */
    static ThreadLocal<RpcContext> getContexts(RpcManager rpcManager)
    {
        // Returns the same ThreadLocal that getRpcContext reads.
        return rpcManager.mRpcContexts;
    }

    /**
     * 获取服务持有容器
     *
     * @param manager RpcManager实例对象
     * @return 返回内部的服务持有器Map对象
     */
    static Map<ServiceKey<?>, RpcServerHolder<?>> getServerHolders(RpcManager manager)
    {
        // Returns the live server map that startService and stopService use.
        return manager.mRpcServerHolders;
    }

    /**
     * Rpc服务持有者
     *
     * @param <T> 服务类型
     */
    private static final class RpcServerHolder<T>
            implements RpcTransport.RpcServerTransport.ConnectionListener,
            RpcTransport.RpcServerTransport.DeathRecipient
    {
        /**
         * Rpc服务组件，不能为null
         */
        @NonNull
        final RpcCore.ServiceComponent<T> mServiceComponent;
        /**
         * Rpc服务实例，不能为null
         */
        @NonNull
        final T mServiceInstance;
        /**
         * Rpc服务传输端实现，不能为null
         */
        @NonNull
        final RpcTransport.RpcServerTransport mTransport;
        /**
         * Rpc远程方法调用执行器，不能为null
         */
        @NonNull
        final RpcCore.RpcExecutor mExecutor;

        /**
         * Rpc服务端关闭/断开连接接口。用于监听Rpc服务端关闭或者断开连接的事件，
         * 不能为null。
         */
        @NonNull
        final RpcServerDeathRecipient<T> mDeathRecipient;

        /**
         * Rpc服务客户端连接监听器，用于处理Rpc客户端跟本机Rpc服务的连接信息。
         * 可以为null。
         */
        @Nullable
        final ClientConnectionListener mConnectionListener;

        RpcServerHolder(@NonNull RpcCore.ServiceComponent<T> serviceComponent,
                        @NonNull T serviceInstance,
                        @NonNull RpcTransport.RpcServerTransport transport,
                        @NonNull RpcCore.RpcExecutor executor,
                        @NonNull RpcServerDeathRecipient<T> deathRecipient,
                        @Nullable ClientConnectionListener connectionListener)
        {
            // The constructor only stores references; nothing is exposed until start is called.
            mServiceComponent = serviceComponent;
            mServiceInstance = serviceInstance;
            mTransport = transport;
            mExecutor = executor;
            // The death recipient is required, but the connection listener may be null and each
            // forwarding method checks it.
            mDeathRecipient = deathRecipient;
            mConnectionListener = connectionListener;
        }

        /**
         * Rpc客户端连接失败
         * <p>
         * 该方法会触发{@link ClientConnectionListener#onClientConnectFailed(String, String, int)}回调
         * </p>
         *
         * @param deviceId Rpc服务端连接设备ID
         * @param clientId Rpc客户端设备ID
         * @param code     连接失败错误码
         */
        @Override
        public void onConnectFailed(@NonNull String deviceId,
                                    @NonNull String clientId,
                                    int code)
        {
            // Failures are forwarded only when a listener was given to startService; otherwise
            // they are dropped.
            ClientConnectionListener listener = mConnectionListener;
            if (listener != null)
            {
                listener.onClientConnectFailed(deviceId, clientId, code);
            }
        }

        @Override
        public void onConnected(@NonNull String deviceId, @NonNull String clientId)
        {
            // Uses the same null rule as onConnectFailed.
            ClientConnectionListener listener = mConnectionListener;
            if (listener != null)
            {
                listener.onClientConnected(deviceId, clientId);
            }
        }

        /**
         * Executors that also implement ConnectionListener get the disconnect first, before the
         * user's listener.
         */
        @Override
        public void onDisconnected(@NonNull String deviceId, @NonNull String clientId)
        {
            // Rpc服务客户端跟Rpc服务断开连接的事件，执行器若关注该事件则转发给它
            if (mExecutor instanceof RpcTransport.RpcServerTransport.ConnectionListener)
            {
                ((RpcTransport.RpcServerTransport.ConnectionListener) mExecutor).onDisconnected(deviceId, clientId);
            }
            // 回调开发者监听Rpc服务客户端是否连接
            ClientConnectionListener listener = mConnectionListener;
            if (listener != null)
            {
                listener.onClientDisconnected(deviceId, clientId);
            }
        }

        /**
         * 将服务停止，移除服务holder
         */
        void release()
        {
            try
            {
                // Same guarded removal as the client holder: only this exact holder is removed
                // from its "local" entry, so a server restarted under the same component keeps its
                // entry.
                if (peekInstance() != null)
                {
                    getServerHolders(peekInstance())
                            .remove(new ServiceKey<>("local", mServiceComponent), this);
                }
                // stop closes the transport and shuts the executor down; exceptions are logged
                // rather than thrown, so serverDied and start's failure path continue.
                stop();
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * 当作为Rpc服务端角色时，该方法接收Rpc服务被移除的回调
         * <p>
         * 该方法会间接回调{@link RpcServerDeathRecipient#serverDied(Object)}
         * <p/>
         */
        @Override
        public void serverDied()
        {
            // Removal and stop happen before the user's recipient is told, so a startService
            // called from serverDied finds no entry and can start again.
            release();
            mDeathRecipient.serverDied(mServiceInstance);
        }

        /**
         * 将服务暴露出去，同时监听服务退出事件。
         * <p>
         * 启动失败时会释放该holder，并将异常抛出
         * </p>
         *
         * @throws RpcTransport.TransportException 服务启动失败
         */
        synchronized void start()
                throws RpcTransport.TransportException
        {
            try
            {
                // setupServer gets this holder as its connection listener, and the holder then
                // becomes the death recipient; a failure in either step releases the holder and
                // rethrows.
                mTransport.setupServer(this);
                mTransport.registerDeathRecipient(this);
            }
            catch (Exception ex)
            {
                // release removes the entry that startService stored and stops the transport and
                // executor, so a failed start leaves nothing registered.
                release();
                // 日志就不输出了，由开发者捕获异常并输出日志
                throw ex;
            }
        }

        /**
         * 关闭服务端并停止执行器
         *
         * @throws RpcTransport.TransportException 服务停止失败
         */
        synchronized void stop()
                throws RpcTransport.TransportException
        {
            // The transport closes first, then the executor shuts down; if closeServer throws,
            // shutdown is not reached.
            mTransport.closeServer();
            mExecutor.shutdown();
        }
    }

    /**
     * 服务接口定义，负责维护服务的生命周期
     *
     * @param <T> 服务数据类型
     */
    public interface ServiceConnection<T>
    {
        /**
         * 当客户端连接服务端失败时，会回调该接口
         *
         * @param deviceId  远端设备id
         * @param component 服务定位器。可以根据定位器拿到一个具体的服务对象
         * @param code      连接失败错误码
         * @param reason    连接失败原因
         */
        default void onServiceConnectFailed(@NonNull String deviceId,
                                            @NonNull RpcCore.ServiceComponent<T> component,
                                            int code, @Nullable String reason)
        {
        }

        /**
         * 当客户端连接服务器端成功后，会回调该接口。
         * <p>
         * 注意：该方法的实现必须执行快速返回，比如通知UI主线程。
         * </p>
         *
         * @param deviceId  设备id
         * @param component 服务定位器。可以根据定位器拿到一个具体的服务对象
         * @param service   服务对象
         * @see #onServiceConnected
         * @deprecated because please using {@link #onServiceConnected(String, RpcCore.ServiceComponent, Object, ConnectionExtras)} instead of it.
         */
        @Deprecated
        default void onServiceConnected(@NonNull String deviceId,
                                        @NonNull RpcCore.ServiceComponent<T> component,
                                        @NonNull T service)
        {
        }

        /**
         * 当客户端连接服务器端成功后，会回调该接口。
         * <p>
         * 注意：该方法的实现必须执行快速返回，比如通知UI主线程。
         * </p>
         *
         * @param deviceId  设备id
         * @param component 服务定位器。可以根据定位器拿到一个具体的服务对象
         * @param service   服务对象
         * @param extras    连接的额外信息
         */
        default void onServiceConnected(@NonNull String deviceId,
                                        @NonNull RpcCore.ServiceComponent<T> component,
                                        @NonNull T service,
                                        @NonNull ConnectionExtras extras)
        {
            // The default forwards to the deprecated three-argument form, so an implementation
            // that overrides only that form still receives connections. FunctionServiceConnection
            // overrides this method and calls its own callbacks instead.
            onServiceConnected(deviceId, component, service);
        }

        /**
         * 当服务与客户端的连接断开时，会回调该接口。
         *
         * @param deviceId  设备ID，即{@link #bindService(String, Class, ServiceConnection)} 时传入的deviceId.
         * @param component 服务定位器
         */
        default void onServiceDisconnected(@NonNull String deviceId,
                                           @NonNull RpcCore.ServiceComponent<T> component)
        {
        }
    }

    /**
     * 服务连接器，主要用来维护和服务端的连接，连接失败时按重试策略重新连接。
     *
     * @param <T> 服务数据类型
     */
    private static final class ServiceConnector<T>
            implements RpcTransport.RpcClientTransport.ConnectionListener
    {
        /**
         * Rpc客户端传输实现，不能为null
         */
        @NonNull
        final RpcTransport.RpcClientTransport mTransport;
        /**
         * 最大连接尝试次数
         */
        final int mMaxAttempts;
        /**
         * 重试时间间隔，单位：毫秒
         */
        final long mRetryDelay;
        /**
         * 定时执行器，用来进行连接失败时重新连接。NULL表示当前不需要重连；
         * 否则，需要调用方法shutdownRetryExecutor来禁止连接
         */
        @Nullable
        ScheduledExecutorService mRetryExecutor;
        /**
         * 连接监听器，不能为null
         */
        @NonNull
        final RpcTransport.RpcClientTransport.ConnectionListener mConnectionListener;
        /**
         * 错误码，多线程情景下，它需要保证线程间的操作是原子的，所以使用原子操作
         */
        final AtomicInteger mCodeRef = new AtomicInteger(-31900);
        /**
         * 连接失败原因
         */
        final AtomicReference<String> mReasonRef = new AtomicReference<>();

        /**
         * 当前尝试连接次数
         */
        int mCurrentAttempts;

        /**
         * 当前连接状态
         */
        State mState;

        ServiceConnector(@NonNull RpcTransport.RpcClientTransport transport,
                         @NonNull RpcOptions.RetryPolicy retryPolicy,
                         @NonNull RpcTransport.RpcClientTransport.ConnectionListener connection)
        {
            mTransport = transport;
            // A disabled policy allows exactly one attempt. An enabled one allows maxAttempts but
            // never fewer than one, e.g. maxAttempts 0 gives 1 and 3 gives 3.
            mMaxAttempts = retryPolicy.flag() ? Math.max(1, retryPolicy.maxAttempts()) : 1;
            // Zero or negative delays become 0, then the policy's unit converts the value to
            // milliseconds, e.g. delay 2 with TimeUnit.SECONDS gives 2000.
            long delay = retryPolicy.delay() > 0 ? retryPolicy.delay() : 0;
            mRetryDelay = retryPolicy.unit().toMillis(delay);
            mConnectionListener = connection;
            // Starting as DISCONNECTED lets the holder's first connect call go ahead.
            mState = State.DISCONNECTED;
        }

        /**
         * 客户端连接Rpc服务端
         */
        void connect()
        {
            Log.d(TAG, "connect()");
            // Each connect resets the attempt count, so a new round gets the full number of
            // attempts.
            mState = State.CONNECTING;
            mCurrentAttempts = 0;
            innerConnect();
        }

        int getCode()
        {
            // Before any failure this returns the initial -31900, the same code used when
            // transport.connect throws.
            return mCodeRef.get();
        }

        @Nullable
        String getReason()
        {
            return mReasonRef.get();
        }

        /**
         * 进入连接阶段，每调用一次计为一次尝试
         */
        void innerConnect()
        {
            // The counter increments before the attempt, so the first call counts as attempt 1 in
            // the retry comparison with mMaxAttempts.
            Log.d(TAG, "retry times: " + (++mCurrentAttempts));
            try
            {
                // The transport reports back through this connector, which passes only the final
                // outcome on to the holder.
                mTransport.connect(this);
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage(), e);
                // A synchronous throw counts as a failed attempt, with the exception message
                // appended to the reason, and goes through the same retry rule.
                onConnectFailed(-31900,
                        "transport connect failed." + e.getMessage());
            }
        }

        @Override
        public void onConnectFailed(int code, @Nullable String reason)
        {
            Log.w(TAG, "onConnectFailed(), code: " + code + ", reason: " + reason);
            // Code and reason are overwritten on every failure, so after the last attempt they
            // hold the final ones for addConnection to replay.
            mCodeRef.set(code);
            mReasonRef.set(reason);
            // Retries continue while attempts remain and the transport is open. With mMaxAttempts
            // 3: attempt 1 fails and 1 < 3 schedules attempt 2; attempt 2 fails and 2 < 3
            // schedules attempt 3; attempt 3 fails, 3 < 3 is false, and the failure is reported
            // once.
            if (mCurrentAttempts < mMaxAttempts && !mTransport.isClosed())
            {
                if (mRetryExecutor == null)
                {
                    // The retry executor is created on the first retry and reused for later ones.
                    // It has a single thread named "rpc-retry", so retried attempts run there
                    // rather than on the binding thread.
                    mRetryExecutor = Executors.newSingleThreadScheduledExecutor(r ->
                    {
                        Thread thread = new Thread(r);
                        thread.setName("rpc-retry");
                        return thread;
                    });
                }
                // Each retry waits mRetryDelay milliseconds; with a zero delay it runs as soon as
                // the retry thread picks it up.
                mRetryExecutor.schedule(this::innerConnect, mRetryDelay, TimeUnit.MILLISECONDS);
            }
            else
            {
                // State is set before the holder is notified, so addConnection sees CONNECT_FAILED
                // once the holder marks itself completed.
                mState = State.CONNECT_FAILED;
                mConnectionListener.onConnectFailed(code, reason);
                // The executor is shut down and the field cleared only after the final outcome has
                // been passed on.
                shutdownRetryExecutor();
            }

        }

        @Override
        public void onConnected(RpcTransport.TransportContext context)
        {
            // As on failure, the state is set first, so the holder's replay in addConnection sees
            // CONNECTED.
            mState = State.CONNECTED;
            mConnectionListener.onConnected(context);
            shutdownRetryExecutor();
        }

        @Override
        public void onDisconnected()
        {
            // The holder then releases itself, so this connector is no longer reachable through
            // the client map.
            mState = State.DISCONNECTED;
            mConnectionListener.onDisconnected();
        }

        /**
         * 关闭并清空{@link #mRetryExecutor}
         */
        void shutdownRetryExecutor()
        {
            // The field is read and cleared before shutdown, so a second call finds null and
            // returns at once.
            ExecutorService executor = mRetryExecutor;
            mRetryExecutor = null;
            if (executor == null)
            {
                return;
            }
            executor.shutdown();
        }

        /**
         * 连接状态
         */
        enum State
        {
            /**
             * 没有连接
             */
            DISCONNECTED,
            /**
             * 正在进行连接
             */
            CONNECTING,
            /**
             * 已经连接上了
             */
            CONNECTED,
            /**
             * 连接失败
             */
            CONNECT_FAILED
        }
    }

    /**
     * Rpc服务对端连接监听器
     */
    public interface ClientConnectionListener
    {
        /**
         * Rpc客户端与本端的Rpc服务连接成功的回调。
         *
         * @param deviceId Rpc服务端连接设备ID
         * @param clientId Rpc客户端设备ID
         */
        default void onClientConnected(@NonNull String deviceId,
                                       @NonNull String clientId)
        {
        }

        /**
         * Rpc客户端与本端的Rpc服务连接失败的回调。
         *
         * @param deviceId    本机设备ID
         * @param clientId    客户端ID
         * @param errorCode   连接失败错误码
         */
        default void onClientConnectFailed(@NonNull String deviceId,
                                           @NonNull String clientId,
                                           int errorCode)
        {
        }

        /**
         * Rpc客户端与服务端断开连接的回调。
         *
         * @param deviceId Rpc服务端连接设备ID
         * @param clientId Rpc客户端设备ID
         */
        default void onClientDisconnected(@NonNull String deviceId,
                                          @NonNull String clientId)
        {
        }
    }

    /**
     * 用于检查当前服务端是否已经退出
     */
    @FunctionalInterface
    public interface RpcServerDeathRecipient<T>
    {
        /**
         * 当服务端意外关闭时，调用此方法。
         *
         * @param serviceInstance 服务实例，与{@link #startService(Object, RpcServerDeathRecipient, ClientConnectionListener)} 中的
         *                        serviceInstance 相同。
         */
        void serverDied(@NonNull T serviceInstance);
    }

    /**
     * {@link ServiceConnection}的作用是接收连接的方法回调，然而
     * 在多数的连接需要中，只需要其中的一个方法进行Rpc服务调用，这个时候
     * 使用ServiceConnection就显得比较局促。这里就是用于在只需要使用一个
     * 连接方法的时候，将ServiceConnection接口以Lambda表达式的方式表现出来
     *
     * @param <T> 服务类型
     */
    public static final class FunctionServiceConnection<T> implements ServiceConnection<T>
    {
        /**
         * Callback fields are volatile so a setter on one thread is seen by a callback on another.
         * Each callback method copies its field to a local before the null check, so a concurrent
         * reset to null between check and call cannot throw.
         */
        @Nullable
        private volatile OnServiceConnectedCallback<T> mOnServiceConnectedCallback;
        @Nullable
        private volatile OnServiceConnectedCallback2<T> mOnServiceConnectedCallback2;
        @Nullable private volatile OnServiceConnectFailedCallback<T> mOnServiceConnectFailedCallback;
        @Nullable private volatile OnServiceDisconnectedCallback<T> mOnServiceDisconnectedCallback;

        @Override
        public void onServiceConnectFailed(@NonNull String deviceId,
                                           @NonNull RpcCore.ServiceComponent<T> component,
                                           int code, @Nullable String reason)
        {
            OnServiceConnectFailedCallback<T> callback = this.mOnServiceConnectFailedCallback;
            if (callback != null)
            {
                callback.onServiceConnectFailed(deviceId, component, code, reason);
            }
        }

        /**
         * Overriding the four-argument form bypasses the interface default, so both callbacks run
         * when set: the deprecated one first, then the one that receives extras.
         */
        @SuppressWarnings("deprecation")
        @Override
        public void onServiceConnected(@NonNull String deviceId,
                                       @NonNull RpcCore.ServiceComponent<T> component,
                                       @NonNull T service,
                                       @NonNull ConnectionExtras extras)
        {
            OnServiceConnectedCallback<T> callback = this.mOnServiceConnectedCallback;
            if (callback != null)
            {
                callback.onServiceConnected(deviceId, component, service);
            }

            OnServiceConnectedCallback2<T> callback2 = this.mOnServiceConnectedCallback2;
            if (callback2 != null)
            {
                callback2.onServiceConnected(deviceId, component, service, extras);
            }
        }

        @Override
        public void onServiceDisconnected(@NonNull String deviceId,
                                          @NonNull RpcCore.ServiceComponent<T> component)
        {
            OnServiceDisconnectedCallback<T> callback = this.mOnServiceDisconnectedCallback;
            if (callback != null)
            {
                callback.onServiceDisconnected(deviceId, component);
            }
        }

        /**
         * Setters return this so calls can be chained; passing null clears that callback and its
         * event is then dropped.
         */
        public FunctionServiceConnection<T> setOnServiceConnectFailedCallback(
                @Nullable OnServiceConnectFailedCallback<T> onServiceConnectFailedCallback)
        {
            mOnServiceConnectFailedCallback = onServiceConnectFailedCallback;
            return this;
        }

        @Deprecated
        public FunctionServiceConnection<T> setOnServiceConnectedCallback(
                @Nullable OnServiceConnectedCallback<T> mOnServiceConnectedCallback)
        {
            // Kept for the deprecated three-argument callback, which still runs alongside the
            // newer one.
            this.mOnServiceConnectedCallback = mOnServiceConnectedCallback;
            return this;
        }

        public FunctionServiceConnection<T> setOnServiceConnectedCallback2(
                @Nullable OnServiceConnectedCallback2<T> mOnServiceConnectedCallback2)
        {
            this.mOnServiceConnectedCallback2 = mOnServiceConnectedCallback2;
            return this;
        }

        public FunctionServiceConnection<T> setOnServiceDisconnectedCallback(
                @Nullable OnServiceDisconnectedCallback<T> onServiceDisconnectedCallback)
        {
            mOnServiceDisconnectedCallback = onServiceDisconnectedCallback;
            return this;
        }

        /**
         * Single-method forms let each callback be written as a lambda; this one lacks the extras
         * argument.
         */
        @FunctionalInterface
        public interface OnServiceConnectedCallback<T>
        {
            void onServiceConnected(@NonNull String deviceId,
                                    @NonNull RpcCore.ServiceComponent<T> component,
                                    @NonNull T service);
        }

        @FunctionalInterface
        public interface OnServiceConnectedCallback2<T>
        {
            void onServiceConnected(@NonNull String deviceId,
                                    @NonNull RpcCore.ServiceComponent<T> component,
                                    @NonNull T service,
                                    @NonNull ConnectionExtras extras);
        }

        @FunctionalInterface
        public interface OnServiceConnectFailedCallback<T>
        {
            void onServiceConnectFailed(@NonNull String deviceId,
                                        @NonNull RpcCore.ServiceComponent<T> component,
                                        int code, @Nullable String reason);
        }

        @FunctionalInterface
        public interface OnServiceDisconnectedCallback<T>
        {
            void onServiceDisconnected(@NonNull String deviceId,
                                       @NonNull RpcCore.ServiceComponent<T> component);
        }
    }

    /**
     * 当只需要使用部分事件作为回调标准时，用于代替{@link ClientConnectionListener}使用
     */
    public static final class FunctionClientConnectionListener implements ClientConnectionListener
    {
        /**
         * Rpc客户端与服务端连接完成事件回调
         */
        @Nullable
        private volatile OnRpcClientConnectedListener mOnRpcClientConnectedListener;
        /**
         * Rpc客户端与服务端连接失败的事件回调
         */
        @Nullable
        private volatile OnRpcClientConnectFailedListener mOnRpcClientConnectFailedListener;
        /**
         * Rpc客户端与服务端断开连接的事件回调
         */
        @Nullable
        private volatile OnRpcClientDisconnectedListener mOnRpcClientDisconnectedListener;

        /**
         * Each event goes to its own optional listener, read once into a local; an unset listener
         * drops the event.
         */
        @Override
        public void onClientConnectFailed(@NonNull String deviceId,
                                          @NonNull String clientId,
                                          int errorCode)
        {
            OnRpcClientConnectFailedListener listener = mOnRpcClientConnectFailedListener;
            if (listener != null)
            {
                listener.onConnectFiled(deviceId, clientId, errorCode);
            }
        }

        @Override
        public void onClientConnected(@NonNull String deviceId,
                                      @NonNull String clientId)
        {
            OnRpcClientConnectedListener listener = mOnRpcClientConnectedListener;
            if (listener != null)
            {
                listener.onConnected(deviceId, clientId);
            }
        }

        @Override
        public void onClientDisconnected(@NonNull String deviceId,
                                         @NonNull String clientId)
        {
            OnRpcClientDisconnectedListener listener
                    = mOnRpcClientDisconnectedListener;
            if (listener != null)
            {
                listener.onDisconnected(deviceId, clientId);
            }
        }

        /**
         * 设置Rpc服务端连接失败时回调
         *
         * @param listener Rpc服务端连接失败时回调
         * @return 返回当前对象
         */
        public FunctionClientConnectionListener setOnRpcClientConnectFailedListener(
                @Nullable OnRpcClientConnectFailedListener listener)
        {
            // Chainable; passing null removes the listener.
            mOnRpcClientConnectFailedListener = listener;
            return this;
        }

        /**
         * 设置Rpc服务端连接成功时回调
         *
         * @param listener Rpc服务端连接成功时回调
         * @return 返回当前对象
         */
        public FunctionClientConnectionListener setOnRpcClientConnectedListener(
                @Nullable OnRpcClientConnectedListener listener)
        {
            mOnRpcClientConnectedListener = listener;
            return this;
        }

        /**
         * 设置Rpc服务端与客户端断开连接时回调
         *
         * @param listener Rpc服务端与客户端断开连接时回调
         * @return 返回当前对象
         */
        public FunctionClientConnectionListener setOnRpcClientDisconnectedListener(
                @Nullable OnRpcClientDisconnectedListener listener)
        {
            mOnRpcClientDisconnectedListener = listener;
            return this;
        }

        /**
         * Rpc服务端连接失败回调
         */
        @FunctionalInterface
        public interface OnRpcClientConnectFailedListener
        {
            /**
             * 当Rpc客户端与Rpc服务端连接失败时回调当前接口
             *
             * @param deviceId  本机设备id
             * @param clientId  客户端设备id
             * @param code      连接失败错误码
             */
            void onConnectFiled(@NonNull String deviceId,
                                @NonNull String clientId,
                                int code);
        }

        /**
         * Rpc服务端连接成功事件回调
         */
        @FunctionalInterface
        public interface OnRpcClientConnectedListener
        {
            /**
             * 当Rpc客户端与Rpc服务端连接成功时回调当前方法
             *
             * @param deviceId  本机设备id
             * @param clientId  客户端设备id
             */
            void onConnected(@NonNull String deviceId,
                             @NonNull String clientId);
        }

        /**
         * Rpc客户端与服务端的断开连接回调
         */
        @FunctionalInterface
        public interface OnRpcClientDisconnectedListener
        {
            /**
             * 当Rpc客户端与Rpc服务端连接已经断开时回调当前方法
             *
             * @param deviceId  本机设备id
             * @param clientId  客户端设备id
             */
            void onDisconnected(@NonNull String deviceId,
                                @NonNull String clientId);
        }
    }

    /**
     * 连接的一些额外信息，开发者可以通过它获取
     */
    public static final class ConnectionExtras
    {
        /**
         * 服务版本信息的key
         */
        public static final String KEY_VERSION = "version";

        /**
         * Set by the client holder's onConnected before any connection is notified; each holder
         * owns one ConnectionExtras.
         */
        private RpcTransport.TransportContext mTransportContext;

        /**
         * A static package-level setter keeps the field unwritable from code outside this package.
         */
        static void setTransportContext(ConnectionExtras extras, RpcTransport.TransportContext context)
        {
            extras.mTransportContext = context;
        }

        /**
         * 根据key值获取连接的一些额外信息
         *
         * @param key key
         * @param <V> 数据类型
         * @return 返回key对应的value. 不存在返回null
         */
        @Nullable
        public <V> V get(@NonNull String key)
        {
            Objects.requireNonNull(key);
            // Only KEY_VERSION is answered, by the transport context's attribute under the same
            // key; any other key returns null without consulting the transport.
            if (KEY_VERSION.equals(key))
            {
                return mTransportContext.getAttribute(key);
            }
            return null;
        }
    }
}
