/*
 * Shows a battery percentage with a matching ten-step icon, picking the charging icon set when
 * asked, and sets a spoken description for accessibility. setBattery formats the value, sets the
 * text and contentDescription, and then maps the value to one of the ten icons.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.miui.circulate.world.R
import java.text.NumberFormat

class MLBatteryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Index i is the (i + 1) × 10 step. setBattery's invalid-value branch reads index 9 directly,
     * so this list needs at least ten entries.
     */
    private val quantityIcons = listOf(
        R.drawable.battery10,
        R.drawable.battery20,
        R.drawable.battery30,
        R.drawable.battery40,
        R.drawable.battery50,
        R.drawable.battery60,
        R.drawable.battery70,
        R.drawable.battery80,
        R.drawable.battery90,
        R.drawable.battery100
    )
    
    private val chargingIcons = listOf(
        R.drawable.battery10_charge,
        R.drawable.battery20_charge,
        R.drawable.battery30_charge,
        R.drawable.battery40_charge,
        R.drawable.battery50_charge,
        R.drawable.battery60_charge,
        R.drawable.battery70_charge,
        R.drawable.battery80_charge,
        R.drawable.battery90_charge,
        R.drawable.battery100_charge
    )

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.circulate_card_device_layout_battery_layout, this, true)
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Lazy so that the lookup happens on first use, after init has inflated the layout.
     */
    private val mDeviceBatteryIcon: ImageView by lazy { findViewById<ImageView>(R.id.device_battery_icon) }
    private val mDeviceBattery: TextView by lazy { findViewById<TextView>(R.id.device_battery) }

    private fun formatQuantity(quantity: Int?): String {
        // Null or values outside 0..100 give "-". Otherwise the locale's percent formatter gets
        // quantity / 100; for example, 45 becomes 0.45 and prints as 45 percent in that locale's
        // style.
        return if (quantity == null || (quantity < 0 || quantity > 100)) {
            "-"
        } else {
            val format = NumberFormat.getPercentInstance()
            format.format(quantity.toFloat() / 100)
        }
    }

    fun setBattery(quantity: Int?, isCharge: Boolean) {
        val quantityStr = formatQuantity(quantity)
        mDeviceBattery.text = quantityStr

        // No description is spoken when the value was rejected as "-".
        val talkBackContent = if (quantityStr == "-") {
            ""
        } else {
            if (isCharge) String.format(
                context.getString(R.string.talk_back_device_battery_quantity_charging),
                quantityStr
            ) else String.format(
                context.getString(R.string.talk_back_device_battery_quantity),
                quantityStr
            )
        }
        contentDescription = talkBackContent

        // Invalid values show the full non-charging icon regardless of isCharge.
        if (quantity == null || (quantity < 0 || quantity > 100)) {
            mDeviceBatteryIcon.setImageResource(quantityIcons[9])
        } else {
            // Integer division picks the step at or below the value: 45 gives 3 (battery40) and
            // 100 gives 9. Values 0..9 give -1, which coerceIn raises to 0 (battery10).
            val quantityIndex = quantity / 10 - 1
            val list = if (isCharge) chargingIcons else quantityIcons
            mDeviceBatteryIcon.setImageResource(list[quantityIndex.coerceIn(0, list.size - 1)])
        }
    }
}
