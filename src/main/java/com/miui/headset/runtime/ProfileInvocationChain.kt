/*
 * Runs the injected ProfileInternal handlers as an InvocationChain, and provides a proxy that
 * sends each interface call through a new chain over the same list.
 */
package com.miui.headset.runtime

import javax.inject.Inject

class ProfileInvocationChain @Inject constructor(
    private val invocations: List<@JvmSuppressWildcards ProfileInternal>
) : InvocationChain<ProfileInternal>(invocations) {

    override val tag = ProfileInvocationChain::class.java.simpleName + "-" + hashCode()

    override fun provide() = newProfileInternalInstance(ProfileInvocationChain(invocations)::invokeChain)
}
