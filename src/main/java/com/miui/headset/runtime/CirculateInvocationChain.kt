/*
 * An injected chain of CirculateInternal handlers; provide builds a new chain over the same list
 * and exposes its invokeChain through a proxy CirculateInternal.
 */
package com.miui.headset.runtime

import javax.inject.Inject

class CirculateInvocationChain @Inject constructor(
    private val invocations: List<CirculateInternal>
) : InvocationChain<CirculateInternal>(invocations) {
    override val tag: String = CirculateInvocationChain::class.java.simpleName + "-" + hashCode()

    override fun provide(): CirculateInternal {
        return newCirculateInternalInstance(CirculateInvocationChain(invocations)::invokeChain)
    }
}
