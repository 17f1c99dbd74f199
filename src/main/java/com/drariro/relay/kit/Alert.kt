/*
 * Gives helpers that convert dp values to pixels and clip views to rounded or capsule outlines,
 * plus a toast routine that uses them. The toast routine builds a styled toast on the main thread,
 * places it below the status bar, then blocks the caller for a given time. The top-level _toast is
 * shared state, so each new toast cancels the one before it.
 */
package com.drariro.relay.kit

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Rect
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.TextView
import android.widget.Toast
import com.drariro.relay.audioRelayContext
import com.drariro.service.R
import com.drariro.util.Log
import com.drariro.util.SystemProperty
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import miuix.core.util.MiuixUIUtils

const val blockToastDuration = 500L

var _toast: Toast? = null

fun Float.applyDimension(context: Context?): Float {
    // Without a context the value is returned unchanged, so it is used as pixels.
    context ?: return this
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, context.resources.displayMetrics)
}

fun View.clipRoundCornerOutline(radius: Float): View {
    // Clipping needs clipToOutline set; the outline provider only describes the shape.
    clipToOutline = true
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            // The radius is given in dp and converted when the outline is asked for, using the
            // view's own context.
            outline?.setRoundRect(
                Rect(0, 0, view?.width ?: 0, view?.height ?: 0),
                radius.applyDimension(view?.context)
            )
        }
    }
    return this
}

fun View.clipCapsuleOutline(): View {
    clipToOutline = true
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            // The corner radius is the view's width, so on a view wider than it is tall the short
            // ends round fully into a capsule.
            outline?.setRoundRect(Rect(0, 0, view?.width ?: 0, view?.height ?: 0), view?.width?.toFloat() ?: 0F)
        }
    }
    return this
}

// Shows a capsule toast below the status bar, then blocks the caller for timeMillis
@Throws(InterruptedException::class)
fun mtoast(timeMillis: Long = 0, type: Int = 0, message: () -> Any): Any {
    // If reading the property fails, this counts as false; then no toast is shown and the caller
    // is not blocked.
    val enableUwbAlert = kotlin.runCatching { SystemProperty.getBoolean("enable_uwb_alert", false) }.getOrDefault(false)
    Log.i("ML-mtoast", "enableUwbAlert = $enableUwbAlert")
    if (enableUwbAlert) {
        // The toast is built on the main scope because views need the main thread, while the
        // caller carries on to the wait below.
        MainScope().launch {
            // Cancelling the previous toast first stops toasts from queuing behind each other.
            _toast?.cancel()
            _toast = Toast(audioRelayContext)
            _toast?.apply {
                setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, MiuixUIUtils.getStatusBarHeight(audioRelayContext))
                duration = Toast.LENGTH_SHORT
                val toastLayout = (audioRelayContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.toast_timeout, null).apply { clipCapsuleOutline() }
                val textView = toastLayout.findViewById<TextView>(android.R.id.message)
                textView.text = message().toString()

                // Type 1 gives white text on black; any other value gives black text on white.
                if (type == 1) {
                    toastLayout.setBackgroundColor(Color.BLACK)
                    textView.setTextColor(Color.WHITE)
                } else {
                    toastLayout.setBackgroundColor(Color.WHITE)
                    textView.setTextColor(Color.BLACK)
                }
                view = toastLayout
                show()
            }
        }
        // Blocks the calling thread for timeMillis; with the default of 0 it returns at once, and
        // runCatching swallows any exception from the delay.
        runBlocking {
            runCatching {
                delay(timeMillis)
            }
        }
    }
    // Always returns Unit, whatever the message or settings.
    return Unit
}
