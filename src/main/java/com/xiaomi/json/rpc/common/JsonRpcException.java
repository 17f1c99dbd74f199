/*
 * Unchecked base exception whose two constructors only forward a message and an optional cause.
 */
package com.xiaomi.json.rpc.common;

public class JsonRpcException extends RuntimeException {
    public JsonRpcException(String message) {
        super(message);
    }

    public JsonRpcException(String message, Throwable cause) {
        super(message, cause);
    }
}
