/*
 * Open fragment base that stores the constructor's Handler and exposes it via getHandler.
 */
package com.miui.circulate.world.hypermind

import android.os.Handler
import com.miui.circulate.world.ui.base.BaseFragment

open class AbsHMFragment(hmHandler: Handler) : BaseFragment() {
    private val hmHandler: Handler = hmHandler

    fun getHandler() = hmHandler
}
