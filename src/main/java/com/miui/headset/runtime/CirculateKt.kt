/*
 * Builds CirculateInternal proxies that forward matching calls to a supplied function, plus two
 * factories that wire that function to address handling or to local and remote call transfer.
 */
@file:JvmName("CirculateKt")

package com.miui.headset.runtime

import java.lang.reflect.Method
import java.lang.reflect.Proxy

fun newCirculateInternalInstance(invoke: (Method?, Array<Any?>?) -> Any?): CirculateInternal {
    // Only methods declared on CirculateInternal itself reach invoke. Inherited Circulate methods
    // and Object methods such as toString do not match, and return invocationChainDefaultResult.
    val declaredMethods =  CirculateInternal::class.java.declaredMethods
    return Proxy.newProxyInstance(
        CirculateInternal::class.java.classLoader,
        arrayOf(CirculateInternal::class.java),
    ) { _, method, os ->
        declaredMethods.find {
            it == method
        } ?.let {
            invoke(method,os)
        } ?: invocationChainDefaultResult
    } as CirculateInternal
}

fun createCirculateAddressCaseHandler(): CirculateInternal {
    return newCirculateInternalInstance{ method, os ->
        bluetoothAddressCaseCompat(method,os)
    }
}

fun createCirculateCallTransferHandler(
    circulateLocal: CirculateInternal,
    circulateRemote: CirculateInternal
): CirculateInternal {
    return newCirculateInternalInstance{ method, os ->
        remoteCallTransferCompat(circulateLocal,circulateRemote,method!!,os)
    }
}
