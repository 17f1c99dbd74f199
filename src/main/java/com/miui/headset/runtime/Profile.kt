/*
 * Builds ProfileInternal objects as dynamic proxies whose handler is a plain function of the
 * called method and its arguments. Methods declared on ProfileInternal go to that function; any
 * other call, and any null the function returns, yields invocationChainDefaultResult. The two
 * factories plug in address-case handling, or forwarding between a local and a remote profile.
 */
package com.miui.headset.runtime

import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal fun createProfileAddressCaseHandler(): ProfileInternal {
    return newProfileInternalInstance(::bluetoothAddressCaseCompat)
}

internal fun createProfileCallTransferHandler(profileLocal: ProfileInternal, profileRemote: ProfileInternal): ProfileInternal {
    return newProfileInternalInstance { method, args -> remoteCallTransferCompat(profileLocal, profileRemote, method!!, args) }
}

internal fun newProfileInternalInstance(invoke: (Method?, Array<Any?>?) -> Any?): ProfileInternal {
    val methods = ProfileInternal::class.java.declaredMethods
    return Proxy.newProxyInstance(
        /* classLoader = */ ProfileInternal::class.java.classLoader,
        /* interfaces = */ arrayOf(ProfileInternal::class.java),
        /* invocationHandler = */ { _, method, args ->
            (if (methods.find { it == method } != null) {
                invoke.invoke(method, args)
            } else {
                null
            }) ?: invocationChainDefaultResult
        }
    ) as ProfileInternal
}
