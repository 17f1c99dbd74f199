/*
 * Builds the HeadsetController implementation by passing the context, both callbacks and the alias
 * straight to the HeadsetClient constructor.
 */
package com.miui.headset.api

import android.content.Context

object HeadsetClientFactory {

    fun createClient(
        context: Context,
        headsetServiceListener: HeadsetEventCallback,
        headsetHostListener: HeadsetHostCallback,
        alias: String
    ): HeadsetController = HeadsetClient(context, headsetServiceListener, headsetHostListener, alias)

}
