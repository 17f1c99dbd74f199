package com.miui.headset.api

import android.content.Context

/**
 * Default implementation of [HeadsetClientFactory] that creates a standard [IHeadset] client.
 */
object DefaultHeadsetClientFactory : HeadsetClientFactory {
    override fun create(
        context: Context,
        headsetServiceListener: HeadsetServiceListener,
        headsetHostListener: HeadsetHostListener,
        alias: String
    ): IHeadset {
        // Every call builds a new client; nothing is cached or shared between calls.
        return HeadsetClient(context, headsetServiceListener, headsetHostListener, alias)
    }
}
