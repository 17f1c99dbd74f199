package com.xiaomi.json.rpc.common;

/**
 * The JSON-RPC 2.0 error codes a request handler answers with. Each throw_ method throws the
 * error as a {@link JsonRpcRemoteException}, which is sent back as the response.
 */
public final class JsonRpcErrorCodes {

    private JsonRpcErrorCodes() {
    }

    /** -32600: the JSON sent is not a valid request object. */
    public static void throw_32600() {
        throw new JsonRpcRemoteException(-32600, "Invalid Request", null);
    }

    /** -32601: the method does not exist or is not available. */
    public static void throw_32601() {
        throw new JsonRpcRemoteException(-32601, "Method not found", null);
    }
}
