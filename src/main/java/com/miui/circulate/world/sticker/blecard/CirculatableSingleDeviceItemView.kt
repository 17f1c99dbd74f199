/*
 * Device item view that acts as its own LifecycleOwner and drives a registry from window events.
 * Attaching sends ON_START, a VISIBLE window sends ON_RESUME, INVISIBLE or GONE sends ON_PAUSE,
 * and detaching sends ON_STOP. Observers registered on it therefore follow the view's on-screen
 * state rather than an Activity's.
 */
package com.miui.circulate.world.sticker.blecard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.miui.circulate.world.view.BaseDeviceItemView

class CirculatableSingleDeviceItemView : BaseDeviceItemView, LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)
    private val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(event)
        }
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * The shorter constructors chain to the three-argument one with null attributes and a default
     * style of 0.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is true for every state except DESTROYED, so a destroyed registry is never
        // restarted by a later attach.
        if (lifecycleRegistry.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        }
    }

    override fun onDetachedFromWindow() {
        // ON_STOP is sent before super so observers see the stop while the view is still attached.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any other visibility value sends no event.
        when (visibility) {
            View.VISIBLE -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            View.INVISIBLE, View.GONE -> lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
    }
}
