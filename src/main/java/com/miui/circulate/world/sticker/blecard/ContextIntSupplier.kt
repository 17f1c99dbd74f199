/*
 * On each call, reads a screen value from ScreenUtils, always querying through the application
 * context rather than the passed context.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import com.miui.circulate.world.utils.ScreenUtils

internal class ContextIntSupplier(private val context: Context) : Function0<Int> {
    override fun invoke(): Int {
        return ScreenUtils.getScreenValue(context.applicationContext)
    }
}
