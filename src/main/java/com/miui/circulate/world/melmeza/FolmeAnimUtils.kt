/*
 * Adds touch-press feedback and cleanup to any View through Folme, running the work at once on the
 * main thread and posting it to the view otherwise.
 */
package com.miui.circulate.world.melmeza

import android.os.Looper
import android.view.View
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import miuix.animation.base.AnimConfig

/**
 * View and Folme work is kept on the main thread; off it, post queues the call on the view's
 * message queue.
 */
fun View.setTouchAnim() {
    if (isMainThread()) {
        applyTouchStyle(this)
    } else {
        post { applyTouchStyle(this) }
    }
}

/**
 * Both scales are 1, so a press only dims the view to half alpha and restores full alpha on
 * release.
 */
private fun applyTouchStyle(view: View) {
    Folme
        .useAt(view)
        .touch()
        .setScale(1f, ITouchStyle.TouchType.DOWN)
        .setScale(1f, ITouchStyle.TouchType.UP)
        .setAlpha(0.5f, ITouchStyle.TouchType.DOWN)
        .setAlpha(1f, ITouchStyle.TouchType.UP)
        .handleTouchOf(view, AnimConfig())
}

fun View.cleanAnim() {
    if (isMainThread()) {
        Folme.clean(this)
    } else {
        post { Folme.clean(this) }
    }
}

fun isMainThread(): Boolean {
    return Thread.currentThread() == Looper.getMainLooper().thread
}
