/*
 * Declares the operations a headset client exposes, and in its companion the static ways to get
 * one. Both companion functions end in HeadsetClientFactory.createClient, so every controller made
 * through them comes from there.
 */
package com.miui.headset.api

import android.content.Context

interface HeadsetController {

    fun getProfile(): HeadsetControl

    fun getQuery(): HeadsetStateQuery

    fun initialize()

    fun release()

    fun startDiscovery()

    fun stopDiscovery()

    fun initService()

    fun circulateStart(address : String, packageName : String) : Int

    fun circulateEnd(address : String, packageName : String) : Int

    companion object {
        @JvmStatic
        fun create(
            context: Context,
            headsetServiceListener: HeadsetEventCallback,
            headsetHostListener: HeadsetHostCallback
        ): HeadsetController = createWithAlias(context, headsetServiceListener, headsetHostListener , "")

        @JvmStatic
        fun createWithAlias(
            context: Context,
            headsetServiceListener: HeadsetEventCallback,
            headsetHostListener: HeadsetHostCallback,
            alias : String) : HeadsetController = HeadsetClientFactory.createClient(context,
            headsetServiceListener,
            headsetHostListener , alias)
    }
}
