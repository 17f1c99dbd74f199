/*
 * Shows a screenshot thumbnail in a popup that slides in from the right screen edge, hides itself
 * after two seconds, and opens the image in a viewer app when tapped or shared. show loads the
 * uri, shows the window at the top and animates the layout to its rest X. hideRunnable, posted on
 * the layout, drives the auto-hide. The touch listener drags the layout with damping: a right
 * swipe dismisses it and other releases snap it back. dismiss slides the layout off-screen and
 * closes the window only when that animation ends.
 */
package com.miui.circulate.world.sticker.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.miui.circulate.world.R
import com.miui.circulate.world.utils.ScreenUtils
import java.util.concurrent.TimeUnit
import kotlin.math.absoluteValue
import kotlin.math.min
import circulate.logutil.CirculateLog
import miuix.animation.Folme
import miuix.animation.ITouchStyle
import miuix.animation.base.AnimConfig
import miuix.animation.controller.AnimState
import miuix.animation.listener.TransitionListener
import miuix.animation.property.ViewProperty

class ScreenShotPopupWindow(private var context: Context) : PopupWindow(context) {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; every move and release measures its deltas
     * from them.
     */
    private var downX = 0f
    private var downY = 0f
    private var translationX = 0f
    private lateinit var screenShotLayout: LinearLayout
    /**
     * Set by show. Before that, showImageDetail fails on the uninitialized property, and its catch
     * logs the failure.
     */
    private lateinit var uri: Uri

    /**
     * Runs before hideRunnable below is assigned; initView only captures it in listeners that fire
     * later.
     */
    init {
        initView(context)
    }

    private val hideRunnable = Runnable {
        dismiss()
    }

    /**
     * Damped drag offset: with o = min(|delta|/width, 1) it returns sign(delta) * (o³/3 - o² + o)
     * * width. Its slope (1 - o)² falls to zero, so the result stops at width/3. Example: width
     * 1000 and delta 500 give o 0.5 and about 291.7 px.
     */
    private fun computeDamping(delta: Float, width: Float): Float {
        val direction = if (delta >= 0) 1 else -1
        val offset = min(delta.absoluteValue / width, 1f)
        val squared = offset * offset
        return direction * (squared * offset / 3 - squared + offset) * width
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.tv_screen_shot_popup, null)
        screenShotLayout = popupView.findViewById(R.id.screen_shot_layout)
        val w = ScreenUtils.getScreenWidth(context)
        val startState = AnimState("startState")
        // Parks the layout at X = screen width, off the right edge, so show can slide it in.
        startState.add(ViewProperty.X, w)
        Folme.useAt(screenShotLayout).state().to(startState, AnimConfig())
        contentView = popupView
        popupView.setOnClickListener(::dismissOnClick)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With a background drawable set, a touch outside the window makes PopupWindow call
        // dismiss, which runs the override below.
        isOutsideTouchable = true
        isFocusable = true
        val shareTv = popupView.findViewById<TextView>(R.id.share_tv)
        Folme.useAt(shareTv).touch().setScale(
            1f,
            ITouchStyle.TouchType.DOWN,
            ITouchStyle.TouchType.UP
        ).handleTouchOf(shareTv)
        shareTv.setOnClickListener(::onShareClick)
        screenShotLayout.setOnTouchListener { view, motionEvent ->
            onTouchSlide(w, context, view, motionEvent)
        }
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    private fun onShareClick(view: View) {
        showImageDetail()
    }

    private fun onTouchSlide(w: Int, context: Context, view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            // Cancels the auto-hide so it cannot close the popup mid-drag; returning false lets
            // the layout's click handling see the gesture too.
            MotionEvent.ACTION_DOWN -> {
                downX = motionEvent.rawX
                downY = motionEvent.rawY
                screenShotLayout.removeCallbacks(hideRunnable)
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX = motionEvent.rawX
                val currentY = motionEvent.rawY
                val deltaX = currentX - downX
                if ((currentY - downY).absoluteValue > deltaX.absoluteValue) {
                    return false
                }
                // Rest X (screen width minus the end margin) plus the damped offset. For example,
                // a 500 px drag on a 1000 px screen moves the layout about 292 px right of rest.
                translationX = w -
                        context.resources.getDimensionPixelSize(
                            R.dimen.tv_control_screen_shot_popup_margin_end
                        ) + computeDamping(deltaX, w.toFloat())
                Folme.useAt(view).state().to(ViewProperty.X, translationX)
            }
            MotionEvent.ACTION_UP -> {
                val currentX = motionEvent.rawX
                val currentY = motionEvent.rawY
                val deltaY = currentY - downY
                val deltaX = currentX - downX
                // A mostly vertical release snaps back to rest and restarts the two-second timer;
                // returning false passes the release on to the layout's own handling.
                if (deltaY.absoluteValue > deltaX.absoluteValue) {
                    Folme.useAt(screenShotLayout).state().to(ViewProperty.X, w - context.resources.getDimensionPixelSize(
                        R.dimen.tv_control_screen_shot_popup_margin_end
                    ))
                    screenShotLayout.postDelayed(hideRunnable, TimeUnit.SECONDS.toMillis(2))
                    return false
                }
                // Under 10 px of horizontal travel counts as no swipe, and the release passes on,
                // so a tap reaches openImageDetail.
                if (deltaX.absoluteValue < 10) {
                    return false
                }
                // Rightward swipes dismiss and leftward ones snap back and restart the timer.
                // Returning true consumes the release so no click follows.
                if (deltaX > 0) {
                    dismiss()
                } else {
                    val endState = w - context.resources.getDimensionPixelSize(
                        R.dimen.tv_control_screen_shot_popup_margin_end
                    )
                    Folme.useAt(screenShotLayout).state().to(ViewProperty.X, endState)
                    screenShotLayout.postDelayed(hideRunnable, TimeUnit.SECONDS.toMillis(2))
                }
                return true
            }
        }
        return false
    }

    private fun isGalleryInstalled(): Boolean {
        val pm: PackageManager = context.packageManager
        return try {
            pm.getPackageInfo("com.miui.gallery", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    private fun showImageDetail() {
        try {
            // Grants the viewer read access to uri and adds NEW_TASK, which is required when
            // starting an activity from a non-activity context.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(uri, "image/*")
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (isGalleryInstalled()) {
                intent.setPackage("com.miui.gallery")
            } else {
                intent.setPackage("com.miui.mediaviewer")
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            // Any failure, including no matching activity, is only logged; the popup is dismissed
            // either way.
            CirculateLog.logWarning("ScreenShotPopupWindow", "showImageDetail error ${e.message}")
        }
        dismiss()
    }

    private fun openImageDetail(view: View) {
        showImageDetail()
    }

    /**
     * Slides the layout back to screen width and calls PopupWindow.dismiss from the animation's
     * onComplete, so the window stays open until the slide ends. Any pending auto-hide is also
     * dropped.
     */
    override fun dismiss() {
        val w = ScreenUtils.getScreenWidth(context)
        val startState = AnimState("startState")
        startState.add(ViewProperty.X, w)
        val callback = object : TransitionListener() {
            override fun onComplete(toTag: Any?) {
                super@ScreenShotPopupWindow.dismiss()
            }
        }
        val config = AnimConfig()
        config.setEase(-2, 0.93f, 0.3f)
        config.addListeners(callback)
        Folme.useAt(screenShotLayout).state().to(startState, config)
        screenShotLayout.removeCallbacks(hideRunnable)
    }

    fun show(view: View, uri: Uri) {
        val w = ScreenUtils.getScreenWidth(context)
        this.uri = uri
        val shareIv = screenShotLayout.findViewById<ImageView>(R.id.share_iv)
        Glide.with(shareIv).load(uri)
            .transform(RoundedCorners(
                context.resources.getDimensionPixelSize(
                    R.dimen.tv_control_screen_shot_popup_image_radius)))
            .into(shareIv)
        // A tap on the thumbnail opens the image. Setting a click listener also makes the layout
        // clickable, so releases passed on by onTouchSlide can become clicks.
        screenShotLayout.setOnClickListener(::openImageDetail)
        showAtLocation(view, Gravity.TOP, 0,
            context.resources.getDimensionPixelSize(R.dimen.tv_control_screen_shot_popup_margin_top))
        val endState = AnimState("endState")
        endState.add(ViewProperty.X, w.toDouble() - context.resources.getDimensionPixelSize(
            R.dimen.tv_control_screen_shot_popup_margin_end))
        val config = AnimConfig()
        config.setEase(-2, 0.8f, 0.35f)
        Folme.useAt(screenShotLayout).state().to(endState, config)
        screenShotLayout.postDelayed(hideRunnable, TimeUnit.SECONDS.toMillis(2))
    }

    companion object
}
