/*
 * Helpers for the upgrade UI. One speaks text for accessibility only when an accessibility service
 * is on. The other runs a block only when the active network uses Wi-Fi, and otherwise shows a
 * short toast.
 */
package com.miui.circulate.world.ui.upgrade

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Toast
import com.miui.circulate.world.R
import ui.upgrade.UpgradeToast

fun announceIfAccessible(context: Context, v: View, words: String) {
    val am =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
    // The comparison with true treats a missing AccessibilityManager (null) as disabled.
    if (am?.isEnabled == true) {
        v.announceForAccessibility(words)
    }
}

private fun isWifiConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfo = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    // Returns false when there is no active network; any active network with a Wi-Fi transport
    // counts.
    return networkInfo != null && networkInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}

fun runIfWifiConnected(context: Context, block: () -> Unit) {
    if (isWifiConnected(context)) {
        block()
    } else {
        // The block is skipped entirely, and the user sees the no-Wi-Fi toast instead.
        UpgradeToast.show(context, R.string.upgrade_toast_no_wifi, Toast.LENGTH_SHORT)
    }
}
