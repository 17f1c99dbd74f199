/*
 * Maps method names to MethodCall handlers in a concurrent table and dispatches each call by name.
 */
package com.miui.circulate.device.service.method

import android.os.Bundle
import com.miui.circulate.log.Logger2
import java.util.concurrent.ConcurrentHashMap

class MethodRouteManager {
    private val methodTable = ConcurrentHashMap<String, MethodCall>()

    fun dynamicInvoke(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (!methodTable.containsKey(method)) {
            Logger2.warn("MDC", "$method has not been registered")
        }
        // An unregistered name is logged and yields null; registering a name twice keeps the later
        // handler.
        return methodTable[method]?.call(method, arg, extras)
    }

    fun registerMethodRoute(methodName: String, method: MethodCall) {
        methodTable[methodName] = method
    }
}
