/*
 * Turns calls on dynamic proxies of service interfaces into JSON-RPC 2.0 request objects, sends
 * them over an RpcTransport, and matches replies to waiting calls by a random integer id. Each
 * two-way call registers a ResultHolder with ResponseHandler before sending. The receiver routes
 * incoming responses to ResponseHandler, which parses them and completes the holder's future,
 * while waitResult blocks on that future or hands it back. Arguments whose interface has a service
 * type are registered with the executor and sent as a component description, and results that
 * describe a component come back as new proxies, cached weakly per device, client and component.
 * release() ends use: it clears the cache, shuts down the executor and fails pending futures, and
 * later calls throw.
 */
package com.xiaomi.json.rpc;

import static com.xiaomi.json.rpc.RpcCore.getInvokeTimeout;
import static com.xiaomi.json.rpc.RpcCore.getInvokeType;
import static com.xiaomi.json.rpc.RpcCore.getServiceComponent;
import static com.xiaomi.json.rpc.RpcCore.getServiceType;
import static com.xiaomi.json.rpc.common.JsonRpcCoreUtils.attachIdentify;
import static com.xiaomi.json.rpc.common.JsonRpcCoreUtils.jsonToServiceComponent;

import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.json.rpc.JsonRpcInvoker.ServiceCallbackCache.CacheKey;
import com.xiaomi.json.rpc.JsonRpcReceiver.DataReceiver;
import com.xiaomi.json.rpc.RpcContext.RpcContextHolder;
import com.xiaomi.json.rpc.RpcCore.InvokeType;
import com.xiaomi.json.rpc.RpcCore.RpcExecutor;
import com.xiaomi.json.rpc.RpcCore.RpcInvoker;
import com.xiaomi.json.rpc.RpcCore.ServiceComponent;
import com.xiaomi.json.rpc.RpcCore.ServiceType;
import com.xiaomi.json.rpc.RpcTransport.TransportContext;
import com.xiaomi.json.rpc.common.JsonRpcClientException;
import com.xiaomi.json.rpc.common.JsonRpcCoreUtils;
import com.xiaomi.json.rpc.common.JsonRpcException;
import com.xiaomi.json.rpc.common.JsonRpcRemoteException;
import com.xiaomi.json.rpc.common.TypeCheckers;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * RpcInvoker based JSON-RPC 2.0 protocol
 *
 */
public final class JsonRpcInvoker implements RpcInvoker, DataReceiver {
    private static final String TAG = "JsonRpcInvoker";

    /**
     * Source of request ids; nextInt(Integer.MAX_VALUE) yields values from 0 to 2147483646.
     */
    @NonNull
    private final SecureRandom mRandom = new SecureRandom();
    /**
     * Keeps the pending ResultHolders keyed by request id and completes them as responses arrive.
     */
    @NonNull
    private final ResponseHandler mResponseHandler;
    /**
     * Maps device, client and component to weakly held proxies, so a proxy returned for the same
     * remote service is reused while it is still reachable.
     */
    @NonNull
    private final ServiceCallbackCache mCallbackCache;
    @NonNull
    private final Gson mGson;
    /**
     * Serves incoming requests and the local objects passed as arguments. It is created lazily by
     * obtainExecutor unless createInvoker presets it, and it is set back to null by release().
     */
    @Nullable
    private RpcExecutor mExecutor;
    /**
     * Handed to JsonRpcExecutor.zygote when obtainExecutor creates the executor, so it only takes
     * effect if set before that first creation.
     */
    @Nullable
    private RpcContextHolder mRpcContextHolder;
    /**
     * Set once by release(). It is read under the instance lock in obtainExecutor and in holder
     * registration, and read without the lock at the start of invoke.
     */
    private boolean mReleased = false;

    public JsonRpcInvoker() {
        // Uses the default Gson from JsonRpcCoreUtils.createGson.
        this(JsonRpcCoreUtils.createGson());
    }

    /**
     * The same Gson serializes arguments in parseParameterToJson and, through ResponseHandler,
     * deserializes results.
     */
    public JsonRpcInvoker(@NonNull Gson gson) {
        mGson = gson;
        mResponseHandler = new ResponseHandler(Objects.requireNonNull(gson));
        mCallbackCache = new ServiceCallbackCache();
    }

    @NonNull
    static RpcInvoker createInvoker(@NonNull RpcExecutor executor) {
        JsonRpcInvoker invoker = new JsonRpcInvoker();
        // Presetting the executor means obtainExecutor never creates one through zygote for this
        // invoker.
        invoker.mExecutor = Objects.requireNonNull(executor);
        return invoker;
    }

    @Override
    public <T> T getService(@NonNull ServiceComponent<T> serviceComponent, @NonNull RpcTransport transport) {
        // Registers a new receiver on the transport. Responses go to mResponseHandler, and
        // requests go to mExecutor, read each time a request arrives. Before any executor exists
        // the supplier yields null and the receiver drops incoming requests.
        JsonRpcReceiver receiver = new JsonRpcReceiver(mGson);
        receiver.setResponseDataReceiverSupplier(() -> mResponseHandler);
        receiver.setRequestDataReceiverSupplier(() -> (DataReceiver) mExecutor);
        transport.receive(receiver);
        // No transport context is passed, so this proxy is neither looked up in nor stored in the
        // cache.
        return getService(serviceComponent, transport, null);
    }

    @NonNull
    private synchronized RpcExecutor obtainExecutor() {
        // Synchronized with release() so that an executor is never created after release has shut
        // the old one down.
        if (mReleased) {
            throw new JsonRpcClientException("rpc invoker has released");
        }
        if (mExecutor == null) {
            mExecutor = JsonRpcExecutor.zygote(this, mRpcContextHolder);
        }
        return mExecutor;
    }

    <T> T getService(
            @NonNull ServiceComponent<T> serviceComponent,
            @NonNull RpcTransport transport,
            @Nullable TransportContext transportContext) {
        // Returns the live cached proxy for this component and transport context if there is one;
        // otherwise builds a proxy implementing all of the component's interfaces.
        Objects.requireNonNull(serviceComponent);
        Objects.requireNonNull(transport);

        // validate the interface type
        for (Class<T> itf : serviceComponent.getServiceInterfaces()) {
            TypeCheckers.isValidInterface(itf);
        }

        // Looked up only when a transport context is given; a cleared weak reference also yields
        // null.
        T service = getCachedProxy(serviceComponent, transportContext);
        if (service != null) {
            Log.d(TAG, "return cached proxy:" + service.hashCode());
            return service;
        }

        service = (T) Proxy.newProxyInstance(
                JsonRpcInvoker.class.getClassLoader(),
                serviceComponent.getServiceInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        // Object methods stay local: equals compares proxy identity, and others
                        // such as hashCode and toString run on this InvocationHandler, not on the
                        // remote service.
                        if (method.getDeclaringClass() == Object.class) {
                            if (method.getName().equals("equals")) {
                                return proxy == args[0];
                            } else {
                                return method.invoke(this, args);
                            }
                        }
                        // Every interface method becomes a remote call named after the component's
                        // handle name.
                        return JsonRpcInvoker.invokeUnchecked(
                                JsonRpcInvoker.this,
                                serviceComponent.getHandleName(), method, args,
                                transport, transportContext
                        );
                    }
                });
        this.cacheProxy(serviceComponent, transportContext, service);
        return service;
    }

    private <T> void cacheProxy(@NonNull ServiceComponent<T> serviceComponent, @Nullable TransportContext transportContext,
                                @NonNull T value) {
        if (transportContext != null) {
            mCallbackCache.put(getCacheKey(serviceComponent, transportContext), value);
        }
    }

    /**
     * Calls invoke and rethrows whatever it throws as is, without declaring or wrapping it.
     */
    static Object invokeUnchecked(JsonRpcInvoker invoker,
                                  String serviceName, Method method,
                                  Object[] args,
                                  RpcTransport rpcTransport, TransportContext transportContext) {
        try {
            return invoker.invoke(serviceName, method, args, rpcTransport, transportContext);
        } catch (Throwable e) {
            // rethrowUnchecked always throws; its return type only lets this line end with throw,
            // so the compiler sees no missing return.
            throw rethrowUnchecked(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws E {
        // The cast to E is erased at run time, so checked exceptions from invoke propagate
        // unchanged and are not wrapped as UndeclaredThrowableException.
        throw ((E) e);
    }

    static Result<?> parseResponseResult(JsonRpcInvoker invoker, JsonObject jsonObject, ResultHolder<?> resultHolder,
                                         Gson gson, RpcContext rpcContext) {
        // Static bridge that lets ResponseHandler reach the private parseResult.
        return invoker.parseResult(jsonObject, resultHolder, gson, rpcContext);
    }

    @NonNull
    private static <T> CacheKey<T> getCacheKey(@NonNull ServiceComponent<T> serviceComponent,
                                               @NonNull TransportContext transportContext) {
        // Both attributes are cast to String. Keys are equal only when device id, client id and
        // component all match under record equality.
        String clientId = (String) transportContext.getAttribute("client_id");
        String deviceId = (String) transportContext.getAttribute("device_id");
        return new CacheKey<>(deviceId, clientId, serviceComponent);
    }

    @Nullable
    private <T> T getCachedProxy(@NonNull ServiceComponent<T> serviceComponent,
                                 @Nullable TransportContext transportContext) {
        if (transportContext == null) {
            return null;
        }
        return mCallbackCache.get(getCacheKey(serviceComponent, transportContext));
    }

    private Object invoke(
            @NonNull String name, @NonNull Method method, @Nullable Object[] args,
            @NonNull RpcTransport rpcTransport, @Nullable TransportContext transportContext) throws Throwable {
        // Rejects calls made after release(), before any id is drawn.
        if (mReleased) {
            throw new JsonRpcClientException("rpc invoker has released");
        }
        // Applies to every call, including one-way calls and calls returning a future.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new JsonRpcClientException("invoke remote service must not in main thread");
        }

        // One-way calls get neither an id nor a holder, so no response is awaited for them.
        boolean oneWay = InvokeType.Type.ONE_WAY == getInvokeType(method);

        Integer id = oneWay ? null : mRandom.nextInt(Integer.MAX_VALUE);
        // The holder is registered before the request is sent, so that handleResponse finds it by
        // id even when the response comes back at once.
        ResultHolder<Object> holder = oneWay ? null : new ResultHolder<>(id, new CompletableFuture<>(), method);
        if (holder != null) {
            // Checked again under the lock release() takes, so a holder is never added after
            // release() has failed the pending ones.
            synchronized (this) {
                if (mReleased) {
                    throw new JsonRpcClientException("rpc invoker has released");
                }
                mResponseHandler.addHolder(holder);
            }
        }

        JsonObject invokeRequestObject = new JsonObject();
        invokeRequestObject.addProperty("jsonrpc", "2.0");
        if (id != null) {
            invokeRequestObject.addProperty("id", id);
        }
        // For example, a handle name "calc" and a method add give "calc.add".
        invokeRequestObject.addProperty("method", name + "." + method.getName());
        // Proxy passes null args for methods without parameters, so params is then omitted
        // entirely.
        if (args != null) {
            if (args.length == 1) {
                JsonElement param = parseParameterToJson(args[0]);
                // A single primitive such as 5 is wrapped as [5], because JSON-RPC params must be
                // an array or object. A single object or array argument is sent as params
                // directly.
                if (param.isJsonPrimitive()) {
                    JsonArray paramArray = new JsonArray();
                    paramArray.add(param);
                    invokeRequestObject.add("params", paramArray);
                } else {
                    invokeRequestObject.add("params", param);
                }
            } else {
                // With two or more arguments, params is an array of their JSON in declaration
                // order.
                JsonArray paramArray = new JsonArray();
                for (Object arg : args) {
                    paramArray.add(parseParameterToJson(arg));
                }
                invokeRequestObject.add("params", paramArray);
            }
        }

        String invokeRequestBody = invokeRequestObject.toString();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format("JSON-RPC >>  %s", invokeRequestBody));
        }
        try {
            if (transportContext != null) {
                // The body is encoded with the platform default charset; JsonRpcReceiver decodes
                // it the same way.
                rpcTransport.send(invokeRequestBody.getBytes(), transportContext);
            } else {
                rpcTransport.send(invokeRequestBody.getBytes());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // Drops the holder so that the map does not keep an entry for a request that was never
            // sent.
            if (holder != null) {
                mResponseHandler.removeHolder(holder);
            }
            throw new JsonRpcClientException("send rpc request failed", e);
        }
        if (oneWay) {
            // One-way calls return null whatever the declared return type.
            return null;
        } else {
            return waitResult(holder, mResponseHandler);
        }
    }

    @NonNull
    private <T> JsonElement parseParameterToJson(Object o) {
        // An object is exported instead of serialized when the first interface its class directly
        // declares has a service type. It is then registered with the executor under an identity
        // made from its hashCode, and only its component description is sent. obtainExecutor may
        // create the executor here, or throw if the invoker is released.
        if (o != null) {
            Class<?>[] itfs = o.getClass().getInterfaces();
            if (itfs.length > 0) {
                ServiceType.Type serviceType = getServiceType(itfs[0]);
                if (serviceType != null) {
                    ServiceComponent component = attachIdentify(
                            getServiceComponent(itfs[0]), serviceType, String.valueOf(o.hashCode()));
                    obtainExecutor().addHandler(component, o);
                    return JsonRpcCoreUtils.serviceComponentToJson(component);
                }
            }
        }
        // Everything else, including null, goes through Gson.
        return mGson.toJsonTree(o);
    }


    @NonNull
    private <R> Result<?> parseResult(@NonNull JsonObject responseObject, @NonNull ResultHolder<R> holder, @NonNull Gson gson,
                                      @NonNull RpcContext rpcContext) {
        JsonElement resultElement = responseObject.get("result");
        JsonElement errElement = responseObject.get("error");
        // An error object takes precedence over result. A non-object error is ignored, and result
        // is used if it is present.
        if (errElement != null && !errElement.isJsonNull() && errElement.isJsonObject()) {
            try {
                JsonObject errorElement = errElement.getAsJsonObject();
                // Without a code, -32603 is used.
                int errorCode = -32603;
                if (errorElement.has("code")) {
                    errorCode = errorElement.get("code").getAsInt();
                }
                String errorMessage = null;
                if (errorElement.has("message")) {
                    errorMessage = errorElement.get("message").getAsString();
                }
                String errorData = null;
                if (errorElement.has("data")) {
                    JsonElement data = errorElement.get("data");
                    // Object data is kept as its JSON text, and other data is read as a string. If
                    // any of these reads throws, the catch replaces the whole error with the
                    // generic internal error below.
                    if (data instanceof JsonObject) {
                        errorData = errorElement.get("data").toString();
                    } else {
                        errorData = errorElement.get("data").getAsString();
                    }
                }
                return new Result<>(errorCode, errorMessage, errorData);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else if (resultElement != null) {
            // A JSON null result is a success whose data is null.
            if (resultElement.isJsonNull()) {
                return new Result<>(null);
            }
            // When the result describes a service component, the caller gets a proxy over the
            // transport and context of this response, which getService caches.
            ServiceComponent<?> component = jsonToServiceComponent(holder.mMethod.getReturnType(), resultElement);
            if (component != null) {
                JsonRpcContext jsonRpcContext = (JsonRpcContext) rpcContext;
                Object service = getService(component, jsonRpcContext.getTransport(), jsonRpcContext.getTransportContext());
                return new Result<>(service);
            }
            try {
                Type actualType = holder.mMethod.getGenericReturnType();
                // For a return type such as CompletableFuture<User>, Gson parses into User. A raw
                // Future fails the cast, and the catch turns that into the internal error.
                if (Future.class.isAssignableFrom(holder.mMethod.getReturnType())) {
                    actualType = ((ParameterizedType) actualType).getActualTypeArguments()[0];
                }
                Object result = gson.fromJson(resultElement, actualType);
                return new Result<>(result);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Reached when neither error nor result is usable, or when parsing failed.
        return new Result<>(-32603, "Internal JSON-RPC error");
    }

    /**
     * wait result, until receive response with the id of the holder supplied.
     */
    @SuppressWarnings("unchecked")
    private static <R> Object waitResult(
            @NonNull ResultHolder<R> holder,
            @NonNull ResponseHandler responseHandler
    ) throws ExecutionException, InterruptedException {
        CompletableFuture<R> future = holder.mFuture;
        Method method = holder.mMethod;

        // The Future checks use the raw return type, so a parameterized declaration matches too.
        Class<?> returnType = method.getReturnType();
        // A CompletableFuture or Future return hands back the future at once, and no timeout
        // applies. Its holder stays until a response removes it or release() fails it.
        if (CompletableFuture.class == returnType || Future.class == returnType) {
            return future;
        }
        try {
            // Blocks for the per-method timeout, in milliseconds, taken from getInvokeTimeout.
            return future.get(getInvokeTimeout(method), TimeUnit.MILLISECONDS);
        } catch (ExecutionException ex) {
            Throwable cause = ex.getCause();
            // A JsonRpcException cause is thrown as is; any other cause stays wrapped in the
            // ExecutionException.
            if (cause instanceof JsonRpcException) {
                throw ((JsonRpcException) cause);
            } else {
                throw ex;
            }
        } catch (TimeoutException e) {
            throw new JsonRpcClientException("invoke timeout, method: " + method, e);
        } finally {
            // Removed on every exit from the blocking path. A response arriving after a timeout
            // finds no holder and is only logged.
            responseHandler.removeHolder(holder);
        }
    }

    @NonNull
    ServiceCallbackCache getServiceCallbackCache() {
        return mCallbackCache;
    }

    @Override
    public void onReceive(@NonNull JsonObject data, @NonNull RpcContext rpcContext) {
        // Responses routed straight to the invoker are handled exactly like those from its own
        // receiver.
        mResponseHandler.onReceive(data, rpcContext);
    }

    @Override
    public synchronized void release() {
        // A second call only logs.
        if (mReleased) {
            Log.w(TAG, "JsonRpcInvoker is already released.");
            return;
        }
        mReleased = true;
        mCallbackCache.clear();
        RpcExecutor executor = mExecutor;
        mExecutor = null;
        if (executor != null) {
            // The executor is detached before shutdown, so later obtainExecutor calls throw
            // instead of reusing it.
            executor.shutdown();
        }
        // cancel all blocked request
        mResponseHandler.getHolders().forEach(holder -> holder.mFuture
                .completeExceptionally(new JsonRpcClientException("service is released")));
    }

    @Override
    public void setRpcContextHolder(@NonNull RpcContextHolder rpcContextHolder) {
        // Only used when obtainExecutor creates the executor, so it must be set before the first
        // call that needs one.
        mRpcContextHolder = rpcContextHolder;
        Objects.requireNonNull(rpcContextHolder);
    }

    private final class ResponseHandler implements DataReceiver {
        @NonNull
        final Gson mGson;
        /**
         * Synchronized because calling threads add holders while the receiving thread removes
         * them. getHolders copies the values so that release can iterate over a snapshot.
         */
        final Map<Integer, ResultHolder<?>> mHolders = Collections.synchronizedMap(new HashMap<>());

        ResponseHandler(@NonNull Gson gson) {
            mGson = gson;
        }

        <R> void addHolder(@NonNull ResultHolder<R> holder) {
            mHolders.put(holder.mId, holder);
        }

        @NonNull
        List<ResultHolder<?>> getHolders() {
            return new ArrayList<>(mHolders.values());
        }

        @SuppressWarnings("unchecked")
        <R> void handleResponse(@NonNull JsonObject data, @NonNull RpcContext rpcContext) {
            try {
                // A response without id makes get return null, and the resulting exception is
                // caught and logged, so that response is dropped.
                int respId = data.get("id").getAsInt();
                // Removing before completing means a second response with the same id finds no
                // holder.
                ResultHolder<R> holder = (ResultHolder<R>) mHolders.remove(respId);
                // A future that is already done, for example one failed by release(), is left
                // unchanged.
                if (holder == null || holder.mFuture.isDone()) {
                    Log.w(TAG, "handleResponse error, id: " + respId);
                    Log.w(TAG, "handleResponse, holder is null? " + (holder == null));
                    return;
                }
                Result<?> result = parseResponseResult(JsonRpcInvoker.this, data, holder, mGson, rpcContext);
                if (result.isSuccess()) {
                    holder.mFuture.complete((R) result.getData());
                } else {
                    // String.valueOf turns missing error data into the text "null".
                    holder.mFuture.completeExceptionally(
                            new JsonRpcRemoteException(result.getCode(), result.getMessage(), String.valueOf(result.getData())));
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        @Override
        public void onReceive(@NonNull JsonObject data, @NonNull RpcContext rpcContext) {
            handleResponse(data, rpcContext);
        }

        <R> void removeHolder(@NonNull ResultHolder<R> holder) {
            mHolders.remove(holder.mId);
        }
    }

    /**
     * Entries are removed only by clear, by release, or by put replacing a key; a cleared weak
     * reference stays as an entry that reads as null.
     */
    static final class ServiceCallbackCache {
        @NonNull
        private final Map<CacheKey<?>, WeakReference<?>> mCachedProxies = Collections.synchronizedMap(new HashMap<>());

        void clear() {
            mCachedProxies.clear();
        }

        @SuppressWarnings("unchecked")
        @Nullable
        <T> T get(@NonNull CacheKey<T> cacheKey) {
            Reference<?> cacheReference = mCachedProxies.get(cacheKey);
            if (cacheReference == null) {
                return null;
            }
            return (T) cacheReference.get();
        }

        <T> void put(@NonNull CacheKey<T> cacheKey, @NonNull T value) {
            mCachedProxies.put(cacheKey, new WeakReference<>(value));
        }

        /**
         * Drops every component cached for this client and device pair. Keys with a null client or
         * device id never match.
         */
        void release(@NonNull String clientId, @NonNull String deviceId) {
            Objects.requireNonNull(clientId);
            Objects.requireNonNull(deviceId);
            mCachedProxies.entrySet().removeIf(cacheKeyWeakReferenceEntry -> {
                CacheKey<?> cacheKey = cacheKeyWeakReferenceEntry.getKey();
                return clientId.equals(cacheKey.clientId()) && deviceId.equals(cacheKey.deviceId());
            });
        }

        /**
         * Key of a cached proxy, one per device, client and service component.
         */
        record CacheKey<T>(@NonNull String deviceId, @NonNull String clientId,
                           @NonNull ServiceComponent<T> component) {
        }
    }

    private static final class ResultHolder<R> {
        /**
         * The method is kept so that parseResult knows the return type and waitResult knows the
         * timeout.
         */
        ResultHolder(@NonNull Integer id, @NonNull CompletableFuture<R> future, @NonNull Method method) {
            this.mId = Objects.requireNonNull(id);
            this.mFuture = Objects.requireNonNull(future);
            this.mMethod = Objects.requireNonNull(method);
        }

        @NonNull
        final Integer mId;
        @NonNull
        final CompletableFuture<R> mFuture;
        @NonNull
        final Method mMethod;
    }
}
