/*
 * Shows and refreshes a battery card for a headset detail screen, using a case, a left and a right
 * battery slot that are looked up once from the HeadSetsDetail at construction. updateBattery
 * reads batteryData as battery levels at indices 0..2 and charge states at indices 3..5. It picks
 * one of four branches from the device type and the data. Each branch sets the card's visibility,
 * copies it into headSetsDetail.batteryVisible and calls updateHeight. setBatteryIcon turns a
 * level into one of ten drawables, using the charging set when the charge state is 1.
 */
package com.miui.circulateplus.world.headset

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.circulate.world.R
import com.miui.circulateplus.world.R.id

/**
 * 电池卡片展示与更新逻辑。
 */
internal class HeadsetBatteryPresenter(headSetsDetail: HeadSetsDetail) {
    /**
     * Indexed by slot i in 0..2 as case, left, right, the same order as batteryViews in
     * updateBattery.
     */
    private val batteryLabels =
        arrayOf<Int?>(
            R.string.circulate_headset_control_battery_case,
            R.string.circulate_headset_control_battery_left,
            R.string.circulate_headset_control_battery_right,
        )

    /**
     * One icon per ten percent; setBatteryIcon picks index (level - 1) / 10, so 55 gives 5
     * (battery60), 100 gives 9, and 0 gives 0 because integer division truncates -1/10 to 0.
     */
    private val batteryIcons =
        mutableListOf<Int?>(
            R.drawable.battery10,
            R.drawable.battery20,
            R.drawable.battery30,
            R.drawable.battery40,
            R.drawable.battery50,
            R.drawable.battery60,
            R.drawable.battery70,
            R.drawable.battery80,
            R.drawable.battery90,
            R.drawable.battery100,
        )

    /**
     * Same order as batteryIcons, chosen only when the charge state equals 1.
     */
    private val chargingBatteryIcons =
        mutableListOf<Int?>(
            R.drawable.battery10_charge,
            R.drawable.battery20_charge,
            R.drawable.battery30_charge,
            R.drawable.battery40_charge,
            R.drawable.battery50_charge,
            R.drawable.battery60_charge,
            R.drawable.battery70_charge,
            R.drawable.battery80_charge,
            R.drawable.battery90_charge,
            R.drawable.battery100_charge,
        )

    /**
     * Resolved once, so HeadSetsDetail must already contain these ids when this presenter is
     * built.
     */
    private val batteryCard: View = headSetsDetail.findViewById(id.battery_card)
    private val leftBattery: View = headSetsDetail.findViewById(id.battery_left)
    private val rightBattery: View = headSetsDetail.findViewById(id.battery_right)
    private val caseBattery: View = headSetsDetail.findViewById(id.battery_case)

    fun getCardVisibility(): Int {
        return batteryCard.visibility
    }

    /**
     * GONE rather than INVISIBLE, so the hidden card takes no layout space.
     */
    fun setCardVisible(visible: Boolean) {
        batteryCard.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The list must hold non-null entries at every index a branch reads. A null device info
     * becomes type -1, so it skips both type-specific branches.
     */
    fun updateBattery(batteryData: List<Int?>, headSetsDetail: HeadSetsDetail) {
        val deviceType = headSetsDetail.headsetDeviceInfo?.type ?: -1
        // Type 2 hides the card but still draws the right slot's icon from entries 2 and 5.
        if (isSpecialHeadset(deviceType)) {
            batteryCard.visibility = View.GONE
            headSetsDetail.batteryVisible = false
            val batteryIconView: ImageView = rightBattery.findViewById(id.battery_icon)
            setBatteryIcon(
                batteryIconView,
                batteryData[2]!!,
                batteryData[5]!!,
                rightBattery.context,
            )
            headSetsDetail.updateHeight()
        } else if (headSetsDetail.headsetDeviceInfo?.type == 6) {
            batteryCard.visibility = View.GONE
            headSetsDetail.batteryVisible = false
            val batteryIconView: ImageView = rightBattery.findViewById(id.battery_icon)
            setBatteryIcon(
                batteryIconView,
                batteryData[1]!!,
                batteryData[4]!!,
                rightBattery.context,
            )
            headSetsDetail.updateHeight()
        } else if (hasAvailableBattery(batteryData)) {
            batteryCard.visibility = View.VISIBLE
            headSetsDetail.batteryVisible = true
            headSetsDetail.updateHeight()
            // Must follow the case, left, right order of batteryLabels and of the data indices.
            val batteryViews = arrayOf<View?>(caseBattery, leftBattery, rightBattery)
            for (i in 0..2) {
                val batteryView = batteryViews[i]
                val batteryIconView: ImageView = batteryView!!.findViewById(id.battery_icon)
                setBatteryIcon(
                    batteryIconView,
                    batteryData[i]!!,
                    batteryData[i + 3]!!,
                    batteryView.context,
                )

                val batteryRemaining: TextView = batteryView.findViewById(id.battery_remaining)
                // Gives "-" for levels outside 0..100, such as -1.
                val batteryQuantity = formatBatteryText(batteryData[i]!!)
                batteryRemaining.text = batteryQuantity
                // For "-" the description stays empty, so a screen reader is not given a
                // percentage.
                val description =
                    if (TextUtils.equals("-", batteryQuantity)) {
                        ""
                    } else {
                        String.format(
                            batteryRemaining.context.getString(R.string.talk_back_device_battery_quantity),
                            batteryQuantity,
                        )
                    }
                batteryRemaining.contentDescription = description

                val batteryHint: TextView = batteryView.findViewById(id.battery_hint)
                batteryHint.setText(batteryLabels[i]!!)
            }
        } else {
            // No slot has a known level, so the card is hidden.
            batteryCard.visibility = View.GONE
            headSetsDetail.batteryVisible = false
            headSetsDetail.updateHeight()
        }
    }

    /**
     * For example, 85 gives "85%" and -1 gives "-". coerceIn changes nothing after the range
     * check.
     */
    private fun formatBatteryText(batteryLevel: Int): String {
        if (batteryLevel !in 0..100) {
            return "-"
        }
        val batteryQuantity =
            batteryLevel.coerceIn(0, 100).toString() +
                "%"
        return batteryQuantity
    }

    /**
     * Returns true if any of the first three levels is not -1. A value such as 150 counts but is
     * shown as "-", and a null entry throws at !!.
     */
    private fun hasAvailableBattery(batteryData: List<Int?>): Boolean {
        if (batteryData.size < 6) {
            return false
        }
        // -1 marks an unknown battery level
        return batteryData
            .subList(0, 3)
            .any { it!! != -1 }
    }

    private fun isSpecialHeadset(headsetDeviceType: Int): Boolean {
        return headsetDeviceType == 2
    }

    /**
     * A level outside 0..100 shows the full icon and hides it from accessibility. For 0..100 the
     * index stays in 0..9.
     */
    fun setBatteryIcon(imageView: ImageView, batteryLevel: Int, chargeState: Int, context: Context) {
        if (batteryLevel !in 0..100) {
            imageView.setImageResource(R.drawable.battery100)
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            return
        }
        val level = (batteryLevel - 1) / 10
        val isCharging = chargeState == 1
        val iconList = if (isCharging) chargingBatteryIcons else batteryIcons
        val iconRes = iconList[level.coerceIn(0, iconList.size - 1)]
        imageView.setImageResource(iconRes!!)
        // Only a charging icon is announced, with the charging string. Otherwise the icon is
        // hidden from accessibility.
        if (isCharging) {
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            imageView.contentDescription =
                context.getResources()
                    .getString(R.string.circulate_headset_control_charging)
        } else {
            imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
    }
}
