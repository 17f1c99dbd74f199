package com.miui.headset.runtime

import java.io.Serializable

/**
 * Serializable so the type can be passed as a Serializable value.
 */
sealed class ChannelType : Serializable {
    object SelmeLin : ChannelType()

    object Lyra : ChannelType()

    override fun toString(): String {
        /**
         * Prints SelmeLin or Lyra rather than the default object identity.
         */
        return this::class.java.simpleName
    }
}
