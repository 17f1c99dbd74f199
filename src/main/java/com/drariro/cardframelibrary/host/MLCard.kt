package com.drariro.cardframelibrary.host

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.IBinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceControlViewHost
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.miui.circulate.device.api.DeviceIcon
import com.miui.circulate.device.api.DeviceInfo

/**
 * A card window of the host. It shows either a local ("nearby") view or the provider's remote
 * view embedded through a SurfaceControlViewHost surface package. A special-type card is a system
 * overlay window; any other card is a window of its context. Ids of cards are their hash codes.
 */
@SuppressLint("ViewConstructor")
class MLCard(
    context: Context,
    private val deviceIcon: DeviceIcon?,
    private val deviceName: String?,
    private val deviceInfo: DeviceInfo?,
    private val cardType: Int,
    private val dispatcher: MLCardManagerHost.CardEventDispatcher,
    private var backPressAction: () -> Unit,
    private val specialType: Boolean
) : FrameLayout(context) {

    val cardContext: Context
        get() = context

    /**
     * The local view currently shown in the card, or the remote view's surface.
     */
    var cardView: View? = null
        private set

    private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val surfaceView = SurfaceView(context)
    private val tipsView = TextView(context)
    private var bottomUpListener: (() -> Unit)? = null
    private var inlineVisible = false

    /**
     * Token the provider needs to embed its remote view in this card.
     */
    val hostToken: IBinder?
        get() = surfaceView.hostToken

    init {
        isFocusableInTouchMode = true
        surfaceView.visibility = View.INVISIBLE
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        tipsView.visibility = View.GONE
        addView(tipsView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        showCard()
    }

    fun isInlineVisible(): Boolean = inlineVisible

    fun isSpecialType(): Boolean = specialType

    fun getDeviceInfo(): DeviceInfo? = deviceInfo

    fun setBottomUpListener(listener: () -> Unit) {
        bottomUpListener = listener
    }

    fun showTips(tips: String) {
        tipsView.text = tips
        tipsView.visibility = View.VISIBLE
    }

    /**
     * Shows a local view in the card in place of any earlier content.
     */
    fun updateNearbyView(view: View, width: Int?, height: Int?, backPress: () -> Unit) {
        backPressAction = backPress
        cardView?.takeIf { it !== surfaceView }?.let { removeView(it) }
        (view.parent as? ViewGroup)?.removeView(view)
        surfaceView.visibility = View.INVISIBLE
        addView(
            view,
            LayoutParams(width ?: LayoutParams.MATCH_PARENT, height ?: LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        )
        cardView = view
        showCard()
    }

    /**
     * Embeds the provider's view. With supportViewReady the surface stays hidden until the
     * provider reports it ready (showInlineContent).
     */
    fun updateRemoteView(
        surfacePackage: SurfaceControlViewHost.SurfacePackage,
        width: Int,
        height: Int,
        supportViewReady: Boolean,
        backPress: () -> Unit
    ) {
        backPressAction = backPress
        cardView?.takeIf { it !== surfaceView }?.let { removeView(it) }
        surfaceView.layoutParams = LayoutParams(width, height, Gravity.CENTER)
        surfaceView.setChildSurfacePackage(surfacePackage)
        cardView = surfaceView
        if (!supportViewReady) {
            showInlineContent()
        }
    }

    fun showInlineContent() {
        tipsView.visibility = View.GONE
        cardView?.visibility = View.VISIBLE
        dispatcher.dispatchReady(hashCode())
    }

    /**
     * Removes the card window. Listeners get the hide while the card is still visible, and the
     * hide end after it is gone.
     */
    fun hideCard() {
        if (!inlineVisible) {
            return
        }
        val cardId = hashCode()
        dispatcher.dispatchHide(cardId)
        inlineVisible = false
        windowManager.removeViewImmediate(this)
        dispatcher.dispatchHideEnd(cardId)
    }

    private fun showCard() {
        if (inlineVisible) {
            return
        }
        @Suppress("DEPRECATION")
        val params = WindowManager.LayoutParams(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            if (specialType) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
        params.gravity = Gravity.BOTTOM
        windowManager.addView(this, params)
        inlineVisible = true
        dispatcher.dispatchShow(hashCode())
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_UP) {
                backPressAction()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * A touch outside the card window runs the bottom-up listener.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_OUTSIDE) {
            bottomUpListener?.invoke()
            return true
        }
        return super.onTouchEvent(event)
    }
}
