/*
 * Shows one seat-warming control. init inflates layout_seat_control_view, finds the icon and the
 * two texts, and starts with the name hidden in the disabled color. Callers set the icon, name and
 * warm-status text, then assign state, whose setter restyles and shows or hides the texts.
 */
package com.miui.circulate.world.view.car

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.miui.circulate.world.R

class SeatControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * The initial -1 is written straight to the field without running the setter, so the name
     * stays hidden until state is assigned. -1 uses the disabled color, restores and shows the
     * name, and hides the status. 0 does the same but leaves the name text unchanged. 1 uses the
     * selector color and shows both texts. Other values are stored but change nothing.
     */
    var state: Int = -1
        set(value) {
            field = value
            when (state) {
                -1 -> {
                    nameText.setTextColor(context.resources.getColor(R.color.car_seat_disable_text_color))
                    nameText.text = name
                    nameText.visibility = VISIBLE
                    statusText.text = warmStatus
                    statusText.visibility = INVISIBLE
                }
                0 -> {
                    nameText.setTextColor(context.resources.getColor(R.color.car_seat_disable_text_color))
                    nameText.visibility = VISIBLE
                    statusText.text = warmStatus
                    statusText.visibility = INVISIBLE
                }
                1 -> {
                    nameText.setTextColor(context.resources.getColor(R.color.text_color_selector))
                    statusText.text = warmStatus
                    nameText.text = name
                    nameText.visibility = VISIBLE
                    statusText.visibility = VISIBLE
                }
                else -> Unit
            }
        }

    private lateinit var icon: ImageView
    private lateinit var nameText: TextView
    private lateinit var statusText: TextView
    /**
     * Name and status are cached so the state setter can re-apply them; both stay empty until
     * setName or setWarmStatus is called.
     */
    private var name: String = ""
    private var warmStatus: String = ""

    fun setIcon(resId: Int) {
        icon.setImageResource(resId)
    }

    fun setName(name: String) {
        this.name = name
        nameText.text = name
    }

    /**
     * The text updates at once, but it is only visible while state is 1.
     */
    fun setWarmStatus(state: String) {
        warmStatus = state
        statusText.text = warmStatus
    }

    /**
     * Runs after the property initializers, so the lateinit views exist before any setter can be
     * called from outside.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_seat_control_view, this, true)
        icon = findViewById(R.id.iv_seat_warm_icon)
        nameText = findViewById(R.id.iv_seat_warm_text)
        statusText = findViewById(R.id.iv_seat_warm_status_text)
        nameText.setTextColor(context.resources.getColor(R.color.car_seat_disable_text_color))
        nameText.visibility = INVISIBLE
    }
}
