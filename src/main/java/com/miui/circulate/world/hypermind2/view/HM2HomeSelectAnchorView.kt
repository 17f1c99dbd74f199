/*
 * Moves itself with translations so its right edge lines up with an anchor's right edge and its
 * top sits offsetY below the anchor's bottom.
 */
package com.miui.circulate.world.hypermind2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class HM2HomeSelectAnchorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var anchorView: View? = null

    private var anchorLocation: IntArray? = null


    fun setAnchor(anchor: View, offsetY: Float) {
        anchorView = anchor
        val location = IntArray(2)
        // This view's own screen position is read only on the first call and reused afterwards.
        // Vertical distances are therefore measured from where the view stood at that first call.
        if (null == anchorLocation) {
            anchorLocation = IntArray(2)
            getLocationOnScreen(anchorLocation)
        }
        anchor.getLocationOnScreen(location)
        val dy = location[1] - anchorLocation!![1]
        translationX = (location[0] + anchor.width - width).toFloat()
        translationY = dy + anchor.height + offsetY
    }

}
