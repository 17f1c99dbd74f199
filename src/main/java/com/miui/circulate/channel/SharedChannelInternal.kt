/*
 * Base for the shared channel object that the service returns as its binder, and the factory
 * creates the concrete implementation from a LifecycleService. It adds caller-aware share and send
 * variants and a local device id query to CirculateChannel. It gives initialize and release empty
 * bodies, and makes the caller-less share, send and sendAll return -1, the same value as
 * Result.UNKNOWN_ERROR.
 */
package com.miui.circulate.channel

import android.os.Binder
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleService

internal abstract class SharedChannelInternal : Binder(), CirculateChannel {
    companion object {
        fun createSharedChannel(service: LifecycleService): SharedChannelInternal {
            return SharedChannelImpl(service)
        }

        /**
         * These functions expose the private sku constants without exposing the fields themselves.
         */
        fun getGlSku():String{
            return GL_SKU
        }

        fun getCnSku():String{
            return CN_SKU
        }

        private const val GL_SKU = "not_cn"
        private const val CN_SKU = "cn"
    }

    abstract fun getLocalDeviceId(): String

    abstract fun newCaller(caller: String)

    abstract fun shareChannel(
        caller: String,
        targetDeviceId: String
    ): Int

    abstract fun shareChannel(
        caller: String,
        targetDeviceId: String,
        type: Int
    ): Int

    /**
     * The WorkerThread annotation lets lint flag calls made from the main thread.
     */
    @WorkerThread
    abstract override fun shareChannel(
        targetDeviceId: String,
        type: Int
    ): Int

    abstract fun send(
        caller: String,
        targetDeviceId: String,
        data: ByteArray
    ): Int

    abstract fun sendAll(
        caller: String,
        data: ByteArray
    ): Int

    abstract override fun sharedChannelPolicy(): SharedChannelPolicy?

    abstract fun removeCaller(caller: String)

    override fun initialize() {

    }

    override fun release() {

    }

    override fun shareChannel(targetDeviceId: String): Int = -1

    override fun send(targetDeviceId: String, data: ByteArray): Int = -1

    override fun sendAll(data: ByteArray): Int = -1
}
