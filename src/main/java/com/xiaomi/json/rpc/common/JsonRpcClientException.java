/*
 * Final JsonRpcException subtype that adds nothing beyond forwarding its message and cause to the
 * parent.
 */
package com.xiaomi.json.rpc.common;

final public class JsonRpcClientException extends JsonRpcException {
    public JsonRpcClientException(String message) {
        super(message);
    }

    public JsonRpcClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
