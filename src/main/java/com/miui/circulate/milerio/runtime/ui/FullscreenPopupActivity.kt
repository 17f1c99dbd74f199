package com.miui.circulate.milerio.runtime.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.miui.circulate.log.Logger
import com.miui.circulate.milerio.runtime.R

/**
 * The full-screen find-device popup that FullscreenPopupUI starts. Its close button tells the
 * ring service the user closed it; FullscreenPopupUI.close() finishes it by broadcast.
 */
class FullscreenPopupActivity : AppCompatActivity() {

    private val tag = "FindDevicePopupActivity"

    private var dialog: AlertDialog? = null

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.i(tag, "close by service")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.FindDevicePopup)
        super.onCreate(savedInstanceState)
        registerReceiver(
            closeReceiver,
            IntentFilter(FullscreenPopupUI.INTENT_ACTION_CLOSE_UI),
            Context.RECEIVER_NOT_EXPORTED
        )
        val args = intent.getSerializableExtra(FullscreenPopupUI.INTENT_KEY_ARGS) as? StartRingArgs
        dialog = AlertDialog.Builder(this)
            .setTitle(R.string.find_device_title)
            .setMessage(content(args))
            .setCancelable(false)
            .setPositiveButton(R.string.find_device_close) { _, _ ->
                Logger.i(tag, "close by user")
                sendBroadcast(Intent(FullscreenPopupUI.INTENT_ACTION_CLOSE_BY_USER).setPackage(packageName))
                finish()
            }
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
        unregisterReceiver(closeReceiver)
    }

    // Picked like the notification text: the two-name string when both names are present.
    private fun content(args: StartRingArgs?): String {
        val isPad = with(FullscreenPopupUI(this)) { getDeviceType() } == getString(R.string.device_type_name_pad)
        val resId = if (!args?.userName.isNullOrEmpty() && !args?.deviceName.isNullOrEmpty()) {
            if (isPad) R.string.find_device_popup_content_tablet else R.string.find_device_popup_content_phone
        } else {
            if (isPad) R.string.find_device_popup_content_single_tablet else R.string.find_device_popup_content_single_phone
        }
        return getString(resId, args?.userName, args?.deviceName)
    }
}
