/*
 * Serves JSON-RPC requests by resolving the "handler.method" name against registered service
 * handlers, turning the JSON params into Java arguments with Gson and invoking the method by
 * reflection on that handler's executor. The reply, whether a result or an error, goes back
 * through the request context's response. Handlers are registered by addHandler under their handle
 * name. A returned object whose first interface is a service type is itself registered and sent
 * back as a service description. execute hooks a receiver onto a transport, sending requests here
 * and responses to the lazily created invoker, and shutdown releases that invoker and every
 * handler's executor.
 */
package com.xiaomi.json.rpc;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.json.rpc.RpcContext.RpcContextHolder;
import com.xiaomi.json.rpc.RpcCore.RpcExecutor;
import com.xiaomi.json.rpc.RpcCore.RpcInvoker;
import com.xiaomi.json.rpc.RpcCore.ServiceComponent;
import com.xiaomi.json.rpc.RpcTransport.RpcServerTransport;
import com.xiaomi.json.rpc.common.JsonRpcClientException;
import com.xiaomi.json.rpc.common.JsonRpcCoreUtils;
import com.xiaomi.json.rpc.common.JsonRpcErrorCodes;
import com.xiaomi.json.rpc.common.JsonRpcRemoteException;
import com.xiaomi.json.rpc.common.TypeCheckers;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class JsonRpcExecutor
        implements RpcExecutor, JsonRpcReceiver.DataReceiver, RpcServerTransport.ConnectionListener {

    private static final String TAG = "JsonRpcExecutor";

    /**
     * Group 1 is the handler name, an identifier that may be followed by '@', '-' and digits;
     * group 2 is the method name. For example "calc@-12.add" gives handler "calc@-12" and method
     * "add". find() is used, so the match need not cover the whole string.
     */
    private static final Pattern METHOD_PATTERN = Pattern.compile("([_a-zA-Z][_a-zA-Z0-9]*@?-?\\d*)\\.([_a-zA-Z][_a-zA-Z0-9]*)");

    @NonNull
    private final Gson mGson;
    /**
     * Keyed by handle name; addHandler also locks this map so that its check and its put happen as
     * one step.
     */
    @NonNull
    private final Map<String, HandleEntry<?>> mHandlers;
    @NonNull
    private final RequestHandler mRequestHandler;

    /**
     * Set by zygote or created on first use by obtainInvoker, and cleared by shutdown.
     */
    @Nullable
    private RpcInvoker mInvoker;
    @Nullable
    private RpcContextHolder mRpcContextHolder;

    /**
     * Once set, obtainInvoker refuses to create or return an invoker, and shutdown returns early.
     */
    private boolean mReleased = false;

    public JsonRpcExecutor() {
        this(JsonRpcCoreUtils.createGson());
    }

    public JsonRpcExecutor(@NonNull Gson gson) {
        mGson = gson;
        Objects.requireNonNull(gson);
        mHandlers = Collections.synchronizedMap(new HashMap<>());
        mRequestHandler = new RequestHandler();
    }

    /**
     * Builds an executor with the default Gson that is already bound to the given invoker and
     * context holder, so obtainInvoker never creates its own.
     */
    @NonNull
    static RpcExecutor zygote(@NonNull RpcInvoker invoker, @NonNull RpcContextHolder contextHolder) {
        Objects.requireNonNull(invoker);
        Objects.requireNonNull(contextHolder);
        JsonRpcExecutor executor = new JsonRpcExecutor();
        executor.mInvoker = invoker;
        executor.mRpcContextHolder = contextHolder;
        return executor;
    }

    /**
     * Returns true only for a JsonRpcRemoteException, whose code, message and data are sent as
     * they are; on false the caller must send a generic error itself.
     */
    private static boolean responseError(@NonNull Throwable t, @NonNull RpcContext context) {
        if (t instanceof JsonRpcRemoteException) {
            JsonRpcRemoteException exception = (JsonRpcRemoteException) t;
            context.getResponse().response(new Result<>(exception.getCode(), exception.getMsg(), exception.getData()));
            return true;
        }
        return false;
    }

    private static void responseError(int code, @Nullable String msg, @Nullable String data, @NonNull RpcContext context) {
        context.getResponse().response(new Result<>(code, msg, data));
    }

    @NonNull
    private synchronized RpcInvoker obtainInvoker() {
        if (mReleased) {
            throw new JsonRpcClientException("rpc executor has shutdown");
        }
        if (mInvoker == null) {
            mInvoker = JsonRpcInvoker.createInvoker(this);
        }
        return mInvoker;
    }

    private static void executeMethodOn(JsonRpcExecutor executor, JsonObject message, RpcContextHolder contextHolder, RpcContext context) {
        executor.executeMethod(message, contextHolder, context);
    }

    /**
     * Gives primitive parameters their zero value so that Method.invoke never receives null for
     * them when params are missing or too short; every other type gets null.
     */
    private static Object getDefaultValue(Type type) {
        if (type == boolean.class) {
            return Boolean.FALSE;
        } else if (type == char.class) {
            return '\0';
        } else if (type == byte.class) {
            return (byte) 0;
        } else if (type == short.class) {
            return (short) 0;
        } else if (type == int.class) {
            return 0;
        } else if (type == long.class) {
            return (long) 0;
        } else if (type == float.class) {
            return (float) 0;
        } else if (type == double.class) {
            return (double) 0;
        }
        return null;
    }

    /**
     * The printed stack trace becomes the data field of the generic error responses.
     */
    private static String getStackTrace(@NonNull Throwable t) {
        final StringWriter errors = new StringWriter();

        try (PrintWriter pw = new PrintWriter(errors);) {
            t.printStackTrace(pw);
        }

        return errors.toString();
    }

    /**
     * A ONE_WAY method gets no reply at all, not even for a failure. Any other type gets an error
     * reply on failure and a reply when a returned future completes, but a plain value is answered
     * only for SYNC.
     */
    private <T> void handleResult(@NonNull RpcContext context, @NonNull RequestParams requestParams, @Nullable Object result, @Nullable Throwable t) {
        RpcCore.InvokeType.Type type = RpcCore.getInvokeType(requestParams.mMethod);
        if (type == RpcCore.InvokeType.Type.ONE_WAY) {
            // do nothing
            return;
        }
        if (t != null) {
            if (t instanceof InvocationTargetException) {
                // Unwraps the reflective wrapper so the reply reports the exception that the
                // handler itself threw.
                t = ((InvocationTargetException) t).getTargetException();
            }
            if (!responseError(t, context)) {
                // -32603 is the JSON-RPC internal-error code, used when the failure carries no
                // remote error code of its own.
                responseError(-32603, t.getMessage(), getStackTrace(t), context);
            }
            return;
        }
        // A future is answered when it completes, on the common pool because no executor is given.
        // A normal completion, even with null, is sent as the result, and otherwise the failure is reported.
        if (result instanceof CompletableFuture) {
            CompletableFuture<?> futureResult = (CompletableFuture<?>) result;
            futureResult.handleAsync((value, exception) -> {
                if (exception == null) {
                    context.getResponse().response(new Result<>(value));
                } else if (!responseError(exception, context)) {
                    responseError(-32603, exception.getMessage(), getStackTrace(exception), context);
                }
                return null;
            });
            return;
        }
        if (result != null) {
            // Only the first interface of the result's class is checked, so a service interface
            // declared later in the list is not detected.
            Class<?>[] interfaces = result.getClass().getInterfaces();
            if (interfaces.length > 0) {
                RpcCore.ServiceType.Type serviceType = RpcCore.getServiceType(interfaces[0]);
                if (serviceType != null) {
                    ServiceComponent serviceComponent = RpcCore.getServiceComponent(interfaces[0]);
                    // The identity hash code of the result tells this instance apart; for example
                    // a hash code of 12345 is attached as the string "12345".
                    serviceComponent = JsonRpcCoreUtils.attachIdentify(serviceComponent, serviceType, String.valueOf(result.hashCode()));
                    // Registers the returned object as a handler so that the caller can invoke it
                    // later; its JSON description replaces the object in the reply.
                    addHandler(serviceComponent, result);
                    result = JsonRpcCoreUtils.serviceComponentToJson(serviceComponent);
                }
            }
        }
        if (type == RpcCore.InvokeType.Type.SYNC) {
            context.getResponse().response(new Result<>(result));
        }
    }

    /**
     * When the parameter class and the JSON describe a service component, a proxy bound to this
     * request's transport is returned, so the handler can call back to the sender. The context
     * must then be a JsonRpcContext. Otherwise Gson converts the element.
     */
    private <T> Object parseJsonToParamObject(@NonNull Type cls, @NonNull JsonElement jsonElement, @NonNull RpcContext context) {
        if (cls instanceof Class) {
            ServiceComponent serviceComponent = JsonRpcCoreUtils.jsonToServiceComponent((Class<?>) cls, jsonElement);
            if (serviceComponent != null) {
                JsonRpcInvoker invoker = (JsonRpcInvoker) obtainInvoker();
                JsonRpcContext ctx = (JsonRpcContext) context;
                return invoker.getService(serviceComponent, ctx.getTransport(), ctx.getTransportContext());
            }
        }
        return mGson.fromJson(jsonElement, cls);
    }

    /**
     * Filled by parseMethod and then by parseParameters, then read on the handler's executor when
     * the call is made.
     */
    private static class RequestParams {
        Integer mId;
        String mHandName;
        HandleEntry<?> mHandleEntry;
        Method mMethod;
        Object[] mParams;
    }

    /**
     * Handed to the receiver for request messages; it relies on mRpcContextHolder having been set
     * by execute or zygote.
     */
    private final class RequestHandler implements JsonRpcReceiver.DataReceiver {

        @Override
        public void onReceive(@NonNull JsonObject message, @NonNull RpcContext context) {
            JsonRpcExecutor.executeMethodOn(JsonRpcExecutor.this, message, mRpcContextHolder, context);
        }
    }

    private void parseMethod(@NonNull JsonObject message, @NonNull RequestParams requestParams) {
        Method method = null;
        String methodName = message.getAsJsonPrimitive("method").getAsString();
        String handlerName;
        HandleEntry<?> handlerEntry;

        // A name that does not match goes to the -32600 invalid-request path, and an unknown
        // handler or method goes to the -32601 method-not-found path.
        Matcher matcher = METHOD_PATTERN.matcher(methodName);
        if (!matcher.find()) {
            JsonRpcErrorCodes.throw_32600();
        }

        handlerName = matcher.group(1);
        methodName = matcher.group(2);

        handlerEntry = mHandlers.get(handlerName);
        if (handlerEntry == null) {
            JsonRpcErrorCodes.throw_32601();
        }

        // The first method with a matching name wins, so overloads are not told apart by their
        // parameters.
        for (Method m : handlerEntry.getMethods()) {
            if (m.getName().equals(methodName)) {
                method = m;
                break;
            }
        }
        if (method == null) {
            JsonRpcErrorCodes.throw_32601();
        }

        requestParams.mHandName = handlerName;
        requestParams.mHandleEntry = handlerEntry;
        requestParams.mMethod = method;
    }

    /**
     * Parameter binding rules. Absent or null params, or a method with no parameters, leave only
     * the defaults. A JSON object binds whole to the first parameter.
     */
    private void parseParameters(@NonNull Method method, @NonNull JsonObject message, @NonNull RequestParams requestParams, @NonNull RpcContext context) {
        JsonElement params = message.get("params");
        Type[] parameterTypes = method.getGenericParameterTypes();
        Class<?>[] types = method.getParameterTypes();
        Object[] objects = new Object[parameterTypes.length];

        requestParams.mParams = objects;

        // 默认给所有基本类型参数赋值其默认值
        for (int i = 0; i < parameterTypes.length; i++) {
            objects[i] = getDefaultValue(parameterTypes[i]);
        }

        // This return also ensures that index 0 exists for the checks below.
        if (params == null || params.isJsonNull() || parameterTypes.length == 0) {
            return;
        }
        if (!params.isJsonArray()) {
            objects[0] = parseJsonToParamObject(parameterTypes[0], params, context);
            return;
        }
        JsonArray jsonArray = params.getAsJsonArray();
        // A List or array first parameter takes the whole JSON array unless its first element is
        // itself an array. For f(int[] a), [1,2] gives a={1,2}, while [[1,2]] is read
        // positionally, also giving a={1,2}.
        if ((types[0] == List.class || types[0].isArray()) && (jsonArray.size() == 0 || !jsonArray.get(0).isJsonArray())) {
            objects[0] = parseJsonToParamObject(parameterTypes[0], params, context);
        } else {
            // Positional binding ignores extra elements, and missing ones keep their defaults. For
            // f(int a, int b), [5] gives a=5 and b=0.
            int length = Math.min(parameterTypes.length, jsonArray.size());
            for (int i = 0; i < length; i++) {
                objects[i] = parseJsonToParamObject(parameterTypes[i], jsonArray.get(i), context);
            }
        }
    }

    /**
     * Parsing happens on the calling thread, and any failure there is answered at once; the
     * invocation itself runs later on the handler entry's executor.
     */
    private void executeMethod(@NonNull JsonObject message, @NonNull RpcContextHolder contextHolder, @NonNull RpcContext context) {
        RequestParams requestParams = new RequestParams();
        try {
            JsonElement id;
            // 解析方法
            if ((id = message.get("id")) != null && !id.isJsonNull()) {
                // A non-numeric id makes getAsInt throw, and that is answered as an invalid
                // request.
                int requestId = message.get("id").getAsInt();
                ((RpcContext.Attribute) context).setAttribute("request_id", requestId);
            }
            parseMethod(message, requestParams);
            parseParameters(requestParams.mMethod, message, requestParams, context);
            ((RpcContext.Attribute) context).setAttribute("method", requestParams.mMethod.getName());
            ((RpcContext.Attribute) context).setAttribute("params", requestParams.mParams);
        } catch (Throwable t) {
            Log.w(TAG, t.getMessage(), t);
            if (!responseError(t, context)) {
                // -32600 is the JSON-RPC invalid-request code, used unless the failure carried its
                // own remote error.
                responseError(-32600, "The JSON sent is not a valid Request object", getStackTrace(t), context);
            }
            return;
        }
        requestParams.mHandleEntry.getExecutor().execute(() -> {
            // The context is put in the holder only while the handler runs, so that code can reach
            // the current request; finally removes it even when the invocation fails.
            contextHolder.put(context);
            try {
                try {
                    Object result = requestParams.mMethod.invoke(requestParams.mHandleEntry.getHandler(), requestParams.mParams);
                    handleResult(context, requestParams, result, null);
                } catch (Throwable t) {
                    Log.w(TAG, "exception occur while executing : " + requestParams.mMethod.getName(), t);
                    handleResult(context, requestParams, null, t);
                }
            } finally {
                contextHolder.remove(context);
            }
        });
    }

    @Override
    public <T> void addHandler(@NonNull ServiceComponent<T> serviceComponent, @NonNull T handler) {
        Objects.requireNonNull(serviceComponent);
        Objects.requireNonNull(handler);
        Class<T>[] interfaces = serviceComponent.getServiceInterfaces();
        for (Class<?> cls : interfaces) {
            TypeCheckers.isValidInterface(cls);
        }
        HandleEntry<T> entry = new HandleEntry<>(handler, serviceComponent.getServiceInterfaces());
        String handlerName = serviceComponent.getHandleName();
        synchronized (mHandlers) {
            if (!mHandlers.containsKey(handlerName)) {
                mHandlers.put(handlerName, entry);
            } else {
                HandleEntry<?> arg = mHandlers.get(handlerName);
                if (arg == null || !Objects.equals(arg.getHandler(), handler)) {
                    throw new IllegalArgumentException("handler already exists");
                }
            }
        }
    }

    @Override
    public void execute(@NonNull RpcTransport transport, @NonNull RpcContextHolder contextHolder) {
        Objects.requireNonNull(transport);
        mRpcContextHolder = contextHolder;
        Objects.requireNonNull(contextHolder);
        JsonRpcReceiver receiver = new JsonRpcReceiver(mGson);
        // The supplier reads mInvoker each time it is called, so responses reach whichever invoker
        // exists at that moment, or null before one is created.
        receiver.setResponseDataReceiverSupplier(() -> (JsonRpcReceiver.DataReceiver) mInvoker);
        receiver.setRequestDataReceiverSupplier(() -> mRequestHandler);
        transport.receive(receiver);
    }

    @Override
    public void onReceive(@NonNull JsonObject message, @NonNull RpcContext context) {
        // Takes the same path as requests that arrive through a transport receiver.
        mRequestHandler.onReceive(message, context);
    }

    @Override
    public synchronized void shutdown() {
        if (mReleased) {
            Log.w(TAG, "JsonRpcExecutor is already released.");
            return;
        }
        mReleased = true;
        RpcInvoker invoker = mInvoker;
        mInvoker = null;
        if (invoker != null) {
            invoker.release();
        }
        mHandlers.values().forEach(HandleEntry::shutdownExecutor);
    }

    @Override
    public void onConnected(@NonNull String transportName, @NonNull String clientId) {
        // do nothing
    }

    @Override
    public void onDisconnected(@NonNull String transportName, @NonNull String clientId) {
        // Drops the service callbacks cached for that transport and client; nothing happens when
        // no invoker has been created or after shutdown.
        JsonRpcInvoker invoker = (JsonRpcInvoker) mInvoker;
        if (invoker != null) {
            invoker.getServiceCallbackCache().release(transportName, clientId);
        }
    }
}
