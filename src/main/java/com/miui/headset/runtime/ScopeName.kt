/*
 * Coroutine context element that tags a context with a name. Read it back with context[ScopeName];
 * toString renders it as ScopeName(name).
 */
package com.miui.headset.runtime

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal data class ScopeName(val name: String) : AbstractCoroutineContextElement(Key) {
    override fun toString(): String = "${this@ScopeName::class.java.simpleName}($name)"

    companion object Key : CoroutineContext.Key<ScopeName>
}
