/*
 * Shows toasts but drops blank text, text for a lifecycle-owning context that is not resumed, and
 * the same text repeated within three seconds. The resource overload resolves the string and
 * delegates. The last message and its time are top-level state shared by every caller.
 */
package com.miui.circulate.world.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.TimeUnit

private val SAME_MSG_INTERVAL = TimeUnit.SECONDS.toMillis(3L)

private var lastMsg: String = ""
private var lastToastTime: Long = 0L

fun toast(context: Context, @StringRes resId: Int, duration: Int) {
    val msg = context.getString(resId)
    toast(context, msg, duration)
}

fun toast(context: Context, msg: String, duration: Int) {
    if (msg.isBlank()) {
        return
    }
    // Contexts that are not lifecycle owners skip this check.
    if (context is LifecycleOwner && !context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        return
    }

    // Example: "Saved" shown at 10000 ms is dropped at 12500 ms but shown at 13000 ms, because
    // 3000 is not below the interval.
    if (lastMsg == msg && System.currentTimeMillis() - lastToastTime < SAME_MSG_INTERVAL) {
        return
    }

    lastMsg = msg
    lastToastTime = System.currentTimeMillis()

    Toast.makeText(context, msg, duration).show()
}
