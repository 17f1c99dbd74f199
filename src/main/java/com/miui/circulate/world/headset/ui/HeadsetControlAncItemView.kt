/*
 * Displays an icon above a title and enlarges the icon while the view is selected. The normal and
 * selected icon sizes are read once into companion fields, and setSelected switches the icon
 * between them by changing its layout params in place.
 */
package com.miui.circulate.world.headset.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.miui.circulate.world.R
import com.miui.circulate.world.melmeza.MelmeZaUtils
import com.miui.circulate.world.utils.WindowUiUtils

class HeadsetControlAncItemView : LinearLayout {

    lateinit var title : TextView

    lateinit var icon : ImageView

    companion object Companion {
        private val normalIconSize = MelmeZaUtils.getDimenPixel(R.dimen.circulate_headset_detail_anc_size_normal)
        private val selectedIconSize = MelmeZaUtils.getDimenPixel(R.dimen.circulate_headset_detail_anc_size_selected)
        /**
         * Half the size difference, used as a top margin when selected. Example: a normal size of
         * 40 and a selected size of 48 give -4, which shifts the enlarged icon up by half its
         * growth so its vertical centre stays put.
         */
        private val selectedTopMargin = (normalIconSize - selectedIconSize) / 2
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.circulate_headset_detail_anc_item, this)
        icon = findViewById(R.id.anc_icon)
        title = findViewById(R.id.anc_title)

        // In landscape the title is limited to a single line.
        if (WindowUiUtils.isLandscape(context)) {
            this.title.maxLines = 1
        }
    }

    /**
     * Edits the icon's existing layout params instead of assigning new ones, so requestLayout is
     * needed for the change to take effect. The cast requires the icon's parent to supply
     * MarginLayoutParams.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        icon.layoutParams.width = if (selected) selectedIconSize else normalIconSize
        icon.layoutParams.height = if (selected) selectedIconSize else normalIconSize
        (icon.layoutParams as ViewGroup.MarginLayoutParams).topMargin = if (selected) selectedTopMargin else 0
        requestLayout()
    }
}
