/*
 * Contract for views that can be shown, hidden and titled; asView casts the implementor itself to
 * View.
 */
package com.miui.circulate.world.ui.drag

import android.view.View

interface AnchorView {
    fun show()
    fun hide()
    fun setTitle2(title: String)
    fun setSubTitle2(subTitle: String)

    fun asView(): View = this as View
}
