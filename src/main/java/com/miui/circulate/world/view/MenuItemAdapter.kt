/*
 * Adapts the visible top-level items of a Menu into popup list rows and styles one row, chosen by
 * its title, as selected. The item list is filled at construction and refilled by updateMenu,
 * which clears it, rescans the menu and notifies the list. getView inflates a row only when none
 * is recycled and stores a ViewHolder under a miuix tag id. On each bind it sets the icon, title
 * and selected styling, and installs an accessibility delegate that reports the checked state.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.miui.circulate.world.R
import java.util.ArrayList
import miuix.internal.util.c_2
import miuix.internal.util.k_2

class MenuItemAdapter(private val context: Context?, menu: Menu?) :
    BaseAdapter() {
    private val availableItems: ArrayList<MenuItem> = ArrayList<MenuItem>()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    init {
        collectVisibleItems(menu, availableItems)
    }

    /**
     * Only each item's own visibility is checked; items inside submenus are not flattened in. A
     * null menu leaves the list empty.
     */
    private fun collectVisibleItems(menu: Menu?, list: ArrayList<MenuItem>) {
        if (menu == null) return

        val size = menu.size()
        for (i in 0..<size) {
            val item = menu.getItem(i)
            if (item.isVisible) {
                list.add(item)
            }
        }
    }

    override fun getCount(): Int {
        return availableItems.size
    }

    override fun getItem(position: Int): MenuItem {
        return availableItems.get(position)
    }

    /**
     * Ids are positions, so they shift when updateMenu drops or reorders items.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun updateMenu(menu: Menu?) {
        // Clearing first makes items hidden since the last call drop out instead of accumulating.
        availableItems.clear()
        collectVisibleItems(menu, availableItems)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView =
                inflater.inflate(R.layout.device_control_service_menu_item, parent, false)

            val holder = ViewHolder()
            holder.setTitleView(convertView.findViewById<TextView>(R.id.device_control_service_title))
            holder.setIcon(convertView.findViewById<ImageView>(R.id.device_control_service_tick))
            // Colour and visibility are captured at inflation, so a recycled row that last showed
            // the selected styling can be reset for an unselected item.
            holder.defaultTextColors = holder.getTitleView()?.textColors
            holder.defaultIconVisibility = holder.getIcon()?.visibility

            convertView.setTag(miuix.appcompat.R.id.tag_popup_menu_item, holder)

            c_2.b(convertView)
        }

        k_2.c(convertView, position, getCount())

        // A recycled view carrying no holder under this tag gets null here, and its content
        // binding is skipped.
        val holder = convertView!!.getTag(miuix.appcompat.R.id.tag_popup_menu_item) as ViewHolder?
        if (holder != null) {
            val item = getItem(position)
            // An item without an icon leaves whatever drawable the recycled row already showed.
            if (item.getIcon() != null && holder.getIcon() != null) {
                holder.getIcon()?.setImageDrawable(item.getIcon())
            }
            if (holder.getTitleView() != null) { //将选项显示到预期效果
                holder.getTitleView()?.setText(item.getTitle())
            }
            val title = getItem(position).getTitle()!!
            // Only the row titled circulate_title gets the enable colour and a visible tick. Other
            // rows get the colour and tick visibility the row had when inflated.
            if (title == getContext()!!.getText(R.string.circulate_title).toString()) {
                holder.getTitleView()
                    ?.setTextColor(ContextCompat.getColor(getContext()!!, R.color.circulate_option_enable_color))
                holder.getIcon()?.setVisibility(View.VISIBLE)
            } else {
                holder.defaultTextColors?.let { holder.getTitleView()?.setTextColor(it) }
                holder.defaultIconVisibility?.let { holder.getIcon()?.setVisibility(it) }
            }
        }

        // A new delegate is set on every bind so that it captures the current position; every row
        // is reported checkable, and only the circulate_title row is reported checked.
        convertView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfo
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.setCheckable(true)
                val title = getItem(position).getTitle()!!

                info.setChecked(title == getContext()!!.getText(R.string.circulate_title))
            }
        })

        return convertView
    }

    fun getContext(): Context? {
        return context
    }

    /**
     * Holds the row's views plus the styling they had when inflated; a view stays null if the
     * layout lacks its id.
     */
    private class ViewHolder {
        private var title: TextView? = null
        private var icon: ImageView? = null
        var defaultTextColors: ColorStateList? = null
        var defaultIconVisibility: Int? = null
        fun getTitleView(): TextView? {
            return title
        }

        fun getIcon(): ImageView? {
            return icon
        }

        fun setTitleView(view: TextView?) {
            this.title = view
        }

        fun setIcon(img: ImageView?) {
            this.icon = img
        }
    }
}
