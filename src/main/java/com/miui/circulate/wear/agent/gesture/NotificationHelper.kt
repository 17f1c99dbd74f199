/*
 * Turns a wear gesture notify event into a strong toast shown through the status bar.
 * showNotification maps the event type to a localized string. It then builds a Bundle holding an
 * island param and a focus param, each serialized to JSON by Gson. The Bundle is passed to
 * StatusBarManager.setStatus through Kotlin reflection. Events of unknown type produce empty text
 * and show nothing. Failures in the reflective call are logged as warnings and otherwise ignored.
 */
package com.miui.circulate.wear.agent.gesture

import android.app.Service
import android.app.StatusBarManager
import android.os.Bundle
import android.provider.Settings
import circulate.logutil.CirculateLog
import com.google.gson.GsonBuilder
import com.miui.circulate.wear.agent.R
import com.xiaomi.weargesture.protobuf.nano.WearGestureProto
import focusparam.FocusParam
import focusparam.IslandParam
import kotlin.reflect.full.functions

class NotificationHelper (private val service: Service) {

    companion object {
        private const val TAG = "WearAgent_NotificationHelper"
        private const val STATUS = "statusbar"
        private const val WEAR_GESTURE = "wear_gesture"
    }

    /**
     * Read once, at construction, with a default of 0 when the setting is absent; in this class it
     * is only logged.
     */
    private val focusProtocolVersion = Settings.System.getInt(
        service.contentResolver, "notification_focus_protocol", 0
    )

    private fun getEventText(event: WearGestureProto.WearGesture.NotifyEvent) : String {
        // Types 1 to 4 map to string resources, with types 3 and 4 passing the format arguments 1
        // and 2; any other type yields "".
        return when (event.type) {
            1 -> {
                service.getString(R.string.gesture_drag_start)
            }
            2 -> {
                service.getString(R.string.gesture_drag_end)
            }
            3 -> {
                service.getString(R.string.gesture_drag_process, 1)
            }
            4 -> {
                service.getString(R.string.gesture_double_pinch, 2)
            }
            else -> ""
        }
    }

    fun showNotification(event: WearGestureProto.WearGesture.NotifyEvent) {
        val text = getEventText(event)
        // Empty text means an unmapped event type, so no toast is built.
        if (text == "") return
        CirculateLog.logDebug(TAG,"focusProtocolVersion: $focusProtocolVersion")
        val bundle = Bundle().apply {
            putString("notifyId", "wearGesture")
            putString("status_bar_strong_toast", "show_custom_strong_toast")
            putString("strong_toast_category", "text_bitmap")
            putParcelable("target",null)
            putString("package_name", service.packageName)
            // Both params go through the same pretty-printing Gson instance before being stored as
            // strings.
            val gson = GsonBuilder().setPrettyPrinting().create()
            val islandParam = gson.toJson(buildIslandParam(text))
            val param = gson.toJson(buildParam(text))
            CirculateLog.logDebug(TAG, "islandParam: $islandParam}")
            CirculateLog.logDebug(TAG, "Param: $param")
            putString("island_param", islandParam)
            putString("param", param)
        }
        setStatusBar(bundle)
    }

    /**
     * The only caller relies on the defaults, statusType 0 and the action "strong_toast_action".
     */
    private fun setStatusBar(
        launcher: Bundle,
        statusType: Int = 0,
        action: String = "strong_toast_action"
    ) {
        val statusBarManager = service.getSystemService(STATUS) as StatusBarManager
        runCatching {
            // setStatus is not public API, so it is called through reflection.
            StatusBarManager::class.functions.filter {
                it.name == "setStatus"
            }.forEach {
                it.call(statusBarManager, statusType, action, launcher)
            }
        }.onFailure {
            CirculateLog.logWarning(TAG, "setStatus error: ${it.message}")
        }
    }

    /**
     * The background area carries only the WEAR_GESTURE svg drawable, and the second area carries
     * only the event text.
     */
    private fun buildIslandParam(text: String): IslandParam {
        val background = IslandParam.InfoArea(
            null,
            IslandParam.PicInfo(
                WEAR_GESTURE,
                0,
                "svg",
                "drawable",
            )
        )
        val textInfo = IslandParam.InfoArea(
            IslandParam.TextInfo(
                text,
                -1
            ),
            null
        )
        return IslandParam(
            background,
            textInfo,
        )
    }

    /**
     * Mirrors the island layout: a title area holding the event text, a null middle area, and a
     * picture area holding the same svg drawable.
     */
    private fun buildParam(text: String): FocusParam {
        val title = FocusParam.TextArea(FocusParam.TextInfo(text, -1), null)
        val content = FocusParam.PicArea(
            null,
            FocusParam.PicInfo(
                WEAR_GESTURE,
                0,
                "svg",
                "drawable"
            )
        )
        return FocusParam(title, null,content)
    }

}
