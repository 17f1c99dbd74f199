/*
 * Holds the state of one JSON-RPC call: a per-call attribute map, the transport context the
 * request arrived on, and an optional Gson used to encode results. getRequest and getResponse each
 * return a new lightweight view backed by this same context. The request view reads attributes,
 * and the response view builds a JSON-RPC 2.0 reply and sends it through the transport stored in
 * the transport context under "transport". The "request_id" attribute must be set before
 * responding for the reply to carry an id.
 */
package com.xiaomi.json.rpc;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xiaomi.json.rpc.common.JsonRpcCoreUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The json-rpc context.
 * <p>
 * Contain all informations in one rpc process. It is mainly used to provide the response after the process finishes.
 * <p>
 * Json-rpc 上下文。
 * <p>
 * 包含一个 RPC 远程过程调用过程中所有的信息。主要是方便过程执行结束后向客户端提供响应。
 *
 * @see RpcContext
 */
public final class JsonRpcContext implements RpcContext, RpcContext.Attribute {
    @NonNull
    private final Map<String, Object> mAttributes;
    @NonNull
    private final RpcTransport.TransportContext mTransportContext;

    private Gson mGson;

    public JsonRpcContext(@NonNull RpcTransport.TransportContext context) {
        this.mTransportContext = context;
        Objects.requireNonNull(mTransportContext);

        this.mAttributes = new HashMap<>();
    }

    /**
     * These package-level static accessors expose the private fields to other code in this
     * package.
     */
    static Map getAttributesOf(JsonRpcContext context) {
        return context.mAttributes;
    }

    static Gson getGsonOf(JsonRpcContext context) {
        return context.mGson;
    }

    static RpcTransport.TransportContext getTransportContextOf(JsonRpcContext context) {
        return context.mTransportContext;
    }

    @Nullable
    @Override
    public <V> V getAttribute(@NonNull String key) {
        Objects.requireNonNull(key);
        return (V) this.mAttributes.get(key);
    }

    @NonNull
    @Override
    public RpcRequest getRequest() {
        return new JsonRpcRequest();
    }

    @NonNull
    @Override
    public RpcResponse getResponse() {
        return new JsonRpcResponse();
    }

    /**
     * Get the transport which transmitted this data.
     * <p>
     * 获取传输此数据的传输器。
     *
     * @return A transport instance
     */
    @NonNull
    RpcTransport getTransport() {
        return this.mTransportContext.getAttribute("transport");
    }

    /**
     * Get the transport context which contains all informations about the process.
     * <p>
     * 获取包含此次过程调用所有信息的传输上下文。
     *
     * @return 传输上下文
     */
    @NonNull
    RpcTransport.TransportContext getTransportContext() {
        return this.mTransportContext;
    }

    @Override
    public <V> void setAttribute(@NonNull String key, @Nullable V value) {
        Objects.requireNonNull(key);
        this.mAttributes.put(key, value);
    }

    void setGson(@NonNull Gson gson) {
        this.mGson = gson;
        Objects.requireNonNull(mGson);
    }

    private final class JsonRpcResponse implements RpcContext.RpcResponse {
        private static final String TAG = "JsonRpcResponse";

        @Override
        public <T> void response(@NonNull Result<T> response) {
            JsonObject resp = new JsonObject();

            resp.addProperty("jsonrpc", "2.0");

            // The id must be stored as an Integer; without it the reply has no "id" member.
            Integer requestId = JsonRpcContext.this.getAttribute("request_id");
            if (requestId != null) {
                resp.addProperty("id", requestId);
            }

            if (response.isSuccess()) {
                // Results are encoded with the Gson passed to setGson, or with a fresh one from
                // JsonRpcCoreUtils when none was set.
                JsonElement data = (getGsonOf(JsonRpcContext.this) == null
                        ? JsonRpcCoreUtils.createGson() : getGsonOf(JsonRpcContext.this)).toJsonTree(response.getData());
                resp.add("result", data);
            } else {
                JsonObject err = new JsonObject();
                err.addProperty("code", response.getCode());

                if (response.getMessage() != null) {
                    err.addProperty("message", response.getMessage());
                }

                // Error data is included only when it is a String; data of any other type is left
                // out of the error object.
                if (response.getData() != null && response.getData() instanceof String) {
                    err.addProperty("data", (String) response.getData());
                }
                resp.add("error", err);
            }

            try {
                String respStr = resp.toString();

                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, String.format("JSON-RPC << %s", respStr));
                }

                getTransport().send(respStr.getBytes(), getTransportContextOf(JsonRpcContext.this));
            } catch (Exception e) {
                Log.e(TAG, "unable to write response : " + resp, e);
            }
        }
    }

    private final class JsonRpcRequest implements RpcContext.RpcRequest {
        @Nullable
        @Override
        public <T> T getAttribute(@NonNull String key) {
            // These five keys are always read from the transport context, and any other key comes
            // from this context's own attributes, so values set with setAttribute cannot shadow
            // them.
            switch (key) {
                case "channel":
                case "client_id":
                case "device_id":
                case "user_data":
                case "version":
                    return getTransportContextOf(JsonRpcContext.this).getAttribute(key);
                default:
                    return (T) getAttributesOf(JsonRpcContext.this).get(key);
            }
        }
    }
}
