package com.miui.headset.api

import android.content.Context

/**
 * Service interface provides the lifecycle controls of the active [HeadsetHost]s.
 */
interface IHeadset {

    fun initialize()

    fun release()

    fun startDiscovery()

    fun stopDiscovery()

    fun circulateStart(fromHostId: String?, toHostId: String?): Int

    fun circulateEnd(fromHostId: String?, toHostId: String?): Int

    val profile: Profile

    val query: Query

    /**
     * Two overloads instead of a default argument so Java callers get both; the three-argument
     * form uses the factory's default alias.
     */
    companion object {
        /**
         * Creates a new [IHeadset] instance.
         *
         * @param context The context to use for the client.
         * @param headsetServiceListener The listener for headset service events.
         * @param headsetHostListener The listener for headset host events.
         */
        @JvmStatic
        fun create(
            context: Context,
            headsetServiceListener: HeadsetServiceListener,
            headsetHostListener: HeadsetHostListener
        ): IHeadset = DefaultHeadsetClientFactory.create(
            context,
            headsetServiceListener,
            headsetHostListener
        )

        /**
         * Creates a new [IHeadset] instance.
         *
         * @param context The context to use for the client.
         * @param headsetServiceListener The listener for headset service events.
         * @param headsetHostListener The listener for headset host events.
         * @param alias The alias to use for the client.
         */
        @JvmStatic
        fun create(
            context: Context,
            headsetServiceListener: HeadsetServiceListener,
            headsetHostListener: HeadsetHostListener,
            alias: String
        ): IHeadset = DefaultHeadsetClientFactory.create(
            context,
            headsetServiceListener,
            headsetHostListener,
            alias
        )
    }
}
