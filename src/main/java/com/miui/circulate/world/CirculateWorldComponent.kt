/*
 * A process-wide holder set up at app start. It stores the application context, then passes it to
 * the event tracker and controller.
 */
package com.miui.circulate.world

import android.content.Context

import com.miui.circulate.world.melmeza.MelmeZaController
import com.miui.circulate.world.stat.CirculateEventTracker

object CirculateWorldComponent {

    /**
     * Reading this before onApplicationCreate throws UninitializedPropertyAccessException.
     */
    lateinit var application: Context

    const val APP_ID = "com.drariro.service"

    fun onApplicationCreate(appCtx: Context) {
        application = appCtx

        CirculateEventTracker.init(appCtx)
        MelmeZaController.initContext(appCtx)
    }
}
