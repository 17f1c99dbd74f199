/*
 * Shows upgrade toasts and can swap a message that holds a numeric error code for a localized
 * text. Both entry points lead into showToast. showToast drops blank text, skips lifecycle owners
 * that are not resumed, and drops a repeat of the last shown text within the interval. lastMessage
 * and lastShownTime are shared by all calls and change only when a toast is shown.
 */
package ui.upgrade

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miui.circulate.world.R
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object UpgradeToast {
    // The same message is not shown again within this interval.
    private val DURATION_MS = TimeUnit.SECONDS.toMillis(3)

    private var lastMessage = ""
    private var lastShownTime = 0L

    @JvmStatic
    fun show(context: Context, resId: Int, @Toast.Duration duration: Int) {
        showToast(context, context.getString(resId), duration, false)
    }

    @JvmStatic
    fun showToast(
        context: Context,
        message: String,
        @Toast.Duration duration: Int,
        format: Boolean
    ) {
        if (message.isBlank()) return

        // A context that is not a LifecycleOwner skips this check and can show the toast in any
        // state.
        if (context is LifecycleOwner &&
            !(context as LifecycleOwner).lifecycle.currentState.isAtLeast(
                Lifecycle.State.RESUMED
            )) return

        val formatting = if (format) translateError(message, context) else message
        if (formatting.isNotBlank()) {
            // Checks the formatted text, so different raw messages that map to one localized
            // string count as repeats. A second call 1 s later is dropped, but one 4 s later is
            // shown.
            if (
                formatting == lastMessage &&
                System.currentTimeMillis() - lastShownTime < DURATION_MS
            ) {
                return
            }

            // Updated only when a toast is shown, so a dropped repeat does not extend the window.
            lastMessage = formatting
            lastShownTime = System.currentTimeMillis()
            Toast.makeText(context, formatting, duration).show()
        }
    }

    // Maps the first number found in an upgrade error message to a localized text.
    private fun translateError(message: String, context: Context): String {
        val matcher = Pattern.compile("\\d+").matcher(message)
        // No digits gives 0, which falls through to the unchanged message. A digit run too long
        // for Int also gives 0.
        val code = if (matcher.find()) matcher.group().toIntOrNull() ?: 0 else 0
        // Only the first digit run counts. "version 2 error 30" gives 2, which maps to the
        // download start message.
        return when (code) {
            2,
            5,
            16,
            29,
            30,
            40,
            49 ->  context.getString(R.string.upgrade_error_download_start_fall)
            6,
            13,
            14,
            17,
            31 -> context.getString(R.string.upgrade_error_installparse_fail)
            11,
            36,
            37 -> context.getString(
                R.string.upgrade_error_no_enough_space_before_download)
            19 -> context.getString(R.string.upgrade_error_install_fail_app_in_background)
            28 -> context.getString(R.string.upgrade_error_connect_api_server_fail)
            47 -> context.getString(R.string.upgrade_error_download_ip_intercepted)
            8,
            9,
            10 -> context.getString(R.string.upgrade_error_installparse_fail)
            else -> message
        }

    }

}
