package com.miui.circulate.rpc

/**
 * Wraps any Throwable as an unchecked exception, keeping it as the cause.
 */
class RpcException(exception: Throwable) : RuntimeException(exception)
