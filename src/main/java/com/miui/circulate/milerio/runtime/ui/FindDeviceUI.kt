/*
 * Defines how a find-device alert is shown and closed, and gives implementers a helper that picks
 * a localized phone or tablet label from a system flag read by reflection.
 */
package com.miui.circulate.milerio.runtime.ui

import android.content.Context
import com.miui.circulate.milerio.runtime.R
import java.lang.reflect.Field

interface FindDeviceUI {
  val ctx: Context

  fun show(args: StartRingArgs)

  fun close()

  /**
   * Falls back to the phone label when the reflected flag cannot be read, because isTablet stays
   * false.
   */
  fun Context.getDeviceType(): String {
    var isTablet = false
    try {
      val buildClazz: Class<*> = Class.forName("miui.os.Build")
      val tabletField: Field = buildClazz.getField("IS_TABLET")
      tabletField.setAccessible(true)
      isTablet = tabletField.getBoolean(null)
    } catch (e: Exception) {
      e.printStackTrace()
    }
    val type: String
    if (isTablet) {
      type = getString(R.string.device_type_name_pad)
    } else {
      type = getString(R.string.device_type_name_phone)
    }
    return type
  }
}
