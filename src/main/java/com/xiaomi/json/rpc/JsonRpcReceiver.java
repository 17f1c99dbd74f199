/*
 * Decodes each incoming transport payload as a JSON object and routes it. Objects with a non-null
 * "method" go to the request receiver, objects with "result" or "error" go to the response
 * receiver, and anything else is answered with an "Invalid Request" error. A new RpcContext is
 * created per payload, and replies for malformed input are sent through it. The receivers are
 * obtained from suppliers at dispatch time, so the owner can install or replace them after the
 * receiver is attached to a transport.
 */
package com.xiaomi.json.rpc;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xiaomi.json.rpc.RpcCore.RpcContextFactory;
import com.xiaomi.json.rpc.RpcTransport.TransportContext;
import com.xiaomi.json.rpc.RpcTransport.TransportReceiver;

import java.io.StringReader;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Receives transport data and dispatches it as JSON-RPC requests or responses.
 *
 */
public final class JsonRpcReceiver implements TransportReceiver {
    private static final String TAG = "JsonRpcReceiver";

    /**
     * Volatile because the owner sets the suppliers while the transport thread reads them.
     */
    @Nullable
    private volatile Supplier<DataReceiver> mRequestDataReceiverSupplier = null;
    @Nullable
    private volatile Supplier<DataReceiver> mResponseDataReceiverSupplier = null;
    @Nullable
    private volatile RpcContextFactory mContextFactory = null;
    @NonNull
    private final Gson mGson;

    JsonRpcReceiver(@NonNull Gson gson) {
        mGson = Objects.requireNonNull(gson);
    }

    @NonNull
    private RpcCore.RpcContextFactory getContextFactory() throws Exception {
        // Fetched from RpcFactory on first use and cached afterwards; the factory must produce
        // JsonRpcContext instances, as onReceiveData casts to that.
        if (mContextFactory == null) {
            mContextFactory = (RpcContextFactory) RpcFactory.getFactory(RpcCore.Context.class);
        }
        return Objects.requireNonNull(mContextFactory);
    }

    void setRequestDataReceiverSupplier(@Nullable Supplier<DataReceiver> supplier) {
        mRequestDataReceiverSupplier = supplier;
    }

    void setResponseDataReceiverSupplier(@Nullable Supplier<DataReceiver> supplier) {
        mResponseDataReceiverSupplier = supplier;
    }

    private void handleError(@NonNull RpcContext rpcContext, @NonNull Exception e) {
        Log.w(TAG, e.getMessage(), e);
        String exceptionMessage = e.getMessage();
        // Answers with the JSON-RPC parse error code -32700, carrying the exception message as
        // data.
        rpcContext.getResponse().response(new Result<>(
                -32700,
                "Invalid JSON was received",
                exceptionMessage));
    }

    private void handleRequest(@NonNull JsonObject data, @NonNull RpcContext rpcContext) {
        DataReceiver receiver = null;
        Supplier<DataReceiver> supplier = mRequestDataReceiverSupplier;
        if (supplier != null) {
            receiver = supplier.get();
        }
        // A missing supplier or receiver silently drops the request.
        if (receiver != null) {
            receiver.onReceive(data, rpcContext);
        }
    }

    private void handleResponse(@NonNull JsonObject data, @NonNull RpcContext rpcContext) {
        DataReceiver receiver = null;
        Supplier<DataReceiver> supplier = mResponseDataReceiverSupplier;
        if (supplier != null) {
            receiver = supplier.get();
        }
        if (receiver != null) {
            receiver.onReceive(data, rpcContext);
        } else {
            Log.w(TAG, "handleResponse error, no response data receiver");
        }
    }

    @Override
    public void onReceiveData(@NonNull byte[] data, @NonNull TransportContext transportContext) {
        // Decoded with the platform default charset, matching how the invoker encodes requests.
        String jsonStrData = new String(data);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format("receive: %s", jsonStrData));
        }
        RpcContext rpcContext;
        try {
            rpcContext = getContextFactory().newContext(transportContext);
            ((JsonRpcContext) rpcContext).setGson(mGson);
        } catch (Exception e) {
            // Without a context there is no way to reply, so the payload is dropped after logging.
            Log.e(TAG, e.getMessage(), e);
            return;
        }

        JsonObject jsonObject;
        try {
            // Valid JSON that is an array or a primitive fails the cast and is also answered as a
            // parse error.
            jsonObject = (JsonObject) JsonParser.parseReader(new StringReader(jsonStrData));
        } catch (Exception e) {
            handleError(rpcContext, e);
            return;
        }

        // "method" is checked first, so an object carrying both method and result is treated as a
        // request; a "method": null member does not count.
        if (jsonObject.has("method") && !jsonObject.get("method").isJsonNull()) {
            handleRequest(jsonObject, rpcContext);
        } else if (jsonObject.has("result") || jsonObject.has("error")) {
            handleResponse(jsonObject, rpcContext);
        } else {
            Log.w(TAG, "invalid request, no method, result or error member");
            rpcContext.getResponse().response(new Result<>(
                    -32600,
                    "Invalid Request",
                    "invalid json"));
        }

    }

    interface DataReceiver {
        /**
         * callback of the data received
         *
         * @param data       the data parsed by json from original data
         * @param rpcContext context that related with the transport
         */
        void onReceive(@NonNull JsonObject data, @NonNull RpcContext rpcContext);
    }
}
