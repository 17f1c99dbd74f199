package com.drariro.cardframelibrary.common

import android.content.Context
import android.os.Bundle

/**
 * Makes the bundles sent between card host and provider. Once initialized, each bundle carries
 * the app's class loader, so parcelables such as DeviceInfo can be read back from it.
 */
object BundleFactory {
    private var classLoader: ClassLoader? = null

    fun initialize(context: Context) {
        classLoader = context.classLoader
    }

    fun create(): Bundle {
        val bundle = Bundle()
        classLoader?.let { bundle.classLoader = it }
        return bundle
    }
}
