/*
 * Shows the find-device alert as a full-screen activity and closes it with a broadcast. show puts
 * the ring arguments into an intent extra under INTENT_KEY_ARGS, and close sends
 * INTENT_ACTION_CLOSE_UI for the activity to react to.
 */
package com.miui.circulate.milerio.runtime.ui

import android.content.Context
import android.content.Intent
import com.miui.circulate.log.Logger

class FullscreenPopupUI(override val ctx: Context) : FindDeviceUI {

    private val tag = "FindDevicePopup"

    override fun show(args: StartRingArgs) {
        Logger.i(tag, "show")

        val intent = Intent(ctx, FullscreenPopupActivity::class.java)
        intent.putExtra(INTENT_KEY_ARGS, args)
        // Needed when ctx is not an Activity, since the platform will not start an activity from
        // such a context without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        ctx.startActivity(intent)
    }

    override fun close() {
        Logger.i(tag, "close")
        // force close Activity
        ctx.sendBroadcast(Intent(INTENT_ACTION_CLOSE_UI))
    }

    companion object {
        const val INTENT_KEY_ARGS = "_args"
        const val INTENT_ACTION_CLOSE_UI = "com.miui.circulate.milerio.close_ui"
        const val INTENT_ACTION_CLOSE_BY_USER = "com.miui.circulate.milerio.close_by_user"
    }
}
