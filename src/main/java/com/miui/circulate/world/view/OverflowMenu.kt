/*
 * Wraps a MenuBuilder and a MenuListPopup anchored to one view, giving callers a menu to fill, a
 * click listener and show/dismiss. The constructor resolves the miuix popup theme into the context
 * that the lazy menu and popup are built with. show reloads the popup from the menu's current
 * visible items before calling M, so items changed between shows appear. Clicks flow from the
 * popup's PopupListener to the registered OnMenuItemClickListener.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import miuix.appcompat.R

class OverflowMenu(context: Context, private val anchor: View) {
    private var context: Context = context
    private val menu by lazy { MenuBuilder(this.context) }
    private var clickListener: OnMenuItemClickListener? = null
    private val popup: MenuListPopup by lazy { MenuListPopup(this.context, object : MenuListPopup.PopupListener {
        override fun onMenuItemClick(item: MenuItem) {
            // The Boolean result is ignored, and a click arriving before a listener is set is
            // dropped.
            clickListener?.onMenuItemClick(item)
        }

        override fun onDismiss() {
            // No dismiss callback is forwarded.
        }
    }) }

    /**
     * Menu and popup are created lazily on first use, so they get the themed context set here,
     * not the constructor one.
     */
    init {
        var ta = context.obtainStyledAttributes(
            null, R.styleable.miuiPopupMenu, R.attr.miuiPopupMenuStyle,
            0
        )
        val themeResourceId: Int

        themeResourceId = try {
            // Yields 0 when the theme attribute is absent, and the constructor context is then
            // kept.
            ta.getResourceId(R.styleable.miuiPopupMenu_miuiPopupTheme, 0)
        } finally {
            ta.recycle()
        }

        if (themeResourceId != 0) {
            this.context = ContextThemeWrapper(this.context, themeResourceId)
        }
    }

    fun setOnDismissListener(dismissListener: OnDismissListener) {
    }

    fun setOnMenuItemClickListener(clickListener: OnMenuItemClickListener){
        this.clickListener = clickListener
    }

    fun getMenu(): Menu {
        return menu
    }

    fun dismiss() {
        // Creates the popup if show was never called, since the popup is lazy.
        popup.dismiss()
    }

    fun show() {
        // Refreshing here rather than once at construction picks up items the caller added through
        // getMenu after creating this object.
        popup.updateMenu(menu)
        popup.M(anchor, null)
    }

    interface OnMenuItemClickListener{
        fun onMenuItemClick(item: MenuItem): Boolean
    }

    interface OnDismissListener{

    }
}
