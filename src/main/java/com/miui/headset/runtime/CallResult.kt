package com.miui.headset.runtime

/**
 * One handler step of an invocation chain: the result code paired with the call's arguments in
 * parameter order, the shape InvocationChain.invokeChain reads back.
 */
typealias CallResult = Pair<Int, Array<out Any>>

fun CallResult(code: Int, vararg args: Any): CallResult = Pair(code, arrayOf(*args))
