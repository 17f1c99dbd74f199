/*
 * A plain LinearLayout subclass that only supplies the three standard view constructors.
 */
package com.miui.circulate.world.view.car.map

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class MapGroupView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attr, defStyleAttr)
