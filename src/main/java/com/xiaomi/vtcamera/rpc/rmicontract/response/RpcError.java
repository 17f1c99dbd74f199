package com.xiaomi.vtcamera.rpc.rmicontract.response;

/**
 * An error code and its message, as carried to the peer in CommonReturn, ConfigureResult and the
 * other results. The generic codes sit in the JSON-RPC server-error range; camera errors are in
 * IRpcCamera.
 */
public class RpcError {
    public static final RpcError UNKNOWN_ERROR = new RpcError(-32000, "unknown error");
    public static final RpcError SERVER_NOT_READY = new RpcError(-32001, "server not ready");
    public static final RpcError SERVER_TIMEOUT = new RpcError(-32002, "server timeout");
    public static final RpcError SERVER_NOT_AVAILABLE = new RpcError(-32003, "server not available");
    public static final RpcError INVALID_PARAMS = new RpcError(-32602, "invalid params");

    public final int code;
    public final String message;

    public RpcError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
