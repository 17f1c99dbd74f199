/*
 * Holds application-wide objects behind lateinit fields, so init must run before any of them is
 * read. init loads plugins before creating the framework and tracker, and it starts evreVikManager
 * only when DeviceTypeUtils.enabled is false.
 */
package com.miui.circulate.world

import android.content.Context
import com.miui.circulate.world.melmeza.AppContextHolder
import com.miui.circulate.world.service.CirculateFramework2
import com.miui.circulate.world.utils.DeviceTypeUtils
import plugin.PluginLifecycle
import plugin.PluginManager
import pluginmanager.PluginLifecycleManager
import app.service.ServiceDiscovery
import app.tracking.CirculateEventTracker

/**
 * 存放 App 生命周期级对象与依赖
 */
object WorldRuntime {
    lateinit var application: Context
    val context: Context get() = application
    lateinit var evreVikManager: ServiceDiscovery
    lateinit var pluginManager: PluginLifecycle

    fun init(appCtx: Context) {
        application = appCtx
        PluginManager.getInstance(appCtx).loadAll()

        val framework = CirculateFramework2.getInstance(appCtx)
        evreVikManager = framework
        pluginManager = PluginLifecycleManager(appCtx)
        // When DeviceTypeUtils.enabled is true, evreVikManager is assigned but init does not start
        // it.
        if (!DeviceTypeUtils.enabled)
            evreVikManager.start()
        CirculateEventTracker.init(appCtx)

        AppContextHolder.init(appCtx)
    }
}
