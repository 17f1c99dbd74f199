/*
 * Shows a list popup backed by a MenuItemAdapter and routes clicks to a PopupListener. Clicking a
 * plain item reports it and dismisses the popup. Clicking an item with a submenu dismisses the
 * popup, reloads the adapter with the submenu, then calls M again with the anchor and group
 * recorded by the last M call. The dismiss listener is swapped during that hand-off, so the caller
 * hears onDismiss only once the final popup closes.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.SubMenu
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import miuix.internal.widget.ListPopup

class MenuListPopup(context: Context?, listener: MenuListPopup.PopupListener) :
    ListPopup(context) {
    private val adapter: MenuItemAdapter = MenuItemAdapter(context, null)
    private var anchorView: View? = null
    private var anchorGroup: ViewGroup? = null

    init {
        I(adapter)
        setOnItemClickListener(AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            onItemClick(
                listener,
                parent,
                view,
                position,
                id
            )
        })
        setOnDismissListener { notifyDismiss(listener) }
    }

    fun updateMenu(menu: Menu?) {
        adapter.updateMenu(menu)
    }

    /**
     * Records the arguments so that showSubMenu can call M with the same ones. A submenu opens
     * only from a click on a popup that went through M, so anchorView is set by then.
     */
    override fun M(anchor: View, group: ViewGroup?) {
        anchorView = anchor
        anchorGroup = group
        super.M(anchor, group)
    }

    private fun onItemClick(
        listener: PopupListener,
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        val item = adapter.getItem(position)
        // The dismiss listener is replaced before dismiss() below. The submenu then opens after
        // this popup closes, and listener.onDismiss is called only when the submenu closes.
        if (item.hasSubMenu()) {
            val subMenu = item.subMenu
            // Show the sub menu once this popup has been dismissed.
            setOnDismissListener {
                setOnDismissListener { notifyDismiss(listener) }
                showSubMenu(subMenu)
            }
        } else {
            // The listener is told before dismiss, so it sees the click while the popup is still
            // open.
            listener.onMenuItemClick(item)
        }
        dismiss()
    }

    private fun notifyDismiss(listener: PopupListener) {
        listener.onDismiss()
    }

    /**
     * If an item in the submenu has its own submenu, onItemClick runs the same hand-off again, so
     * nesting repeats at any depth.
     */
    private fun showSubMenu(subMenu: SubMenu?){
        updateMenu(subMenu)
        M(anchorView!!, anchorGroup)
    }

    interface PopupListener {
        fun onMenuItemClick(item: MenuItem)
        fun onDismiss()
    }
}
