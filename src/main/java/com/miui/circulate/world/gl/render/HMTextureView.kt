/*
 * Hosts the GL-rendered ball in a texture view. During setup it builds an HMAnimController, fills
 * the shared big, nothingBig, small and nothingSmall presets from dimension resources and the
 * current screen, and passes the renderer to the controller. State changes, scroll updates,
 * go-away and direct uniform writes all pass through moveToState, animateUniform,
 * startStateAnimation or setTo, and each of these wraps its controller work in a block passed to
 * v. Scrolling fades the ball by driving hmBallAlpha into two uniforms, and that alpha also
 * decides whether small-state changes or the go-away animation are allowed. A configuration change
 * recomputes layout and presets and places the ball again for the new screen and text direction.
 */
package com.miui.circulate.world.gl.render

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.miui.circulate.world.R
import com.miui.circulate.world.gl.render.HMAnimController.AnimState2
import com.miui.circulate.world.gl.render.HMAnimController.StateAnimationKey
import com.miui.circulate.world.utils.ScreenUtils
import miuix.mgl.frame.MiGLTextureView
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * As declared, construction can throw IllegalAccessException or InstantiationException. The init
 * block schedules the first move to BIG on mainHandler.
 */
class HMTextureView @Throws(
    IllegalAccessException::class,
    InstantiationException::class
) constructor(context: Context, attrs: AttributeSet?) :
    MiGLTextureView<HMRenderer>(context, attrs) {
    /**
     * Only B assigns this field. onScrollDistanceChanged, onConfigurationChanged and
     * onDetachedFromWindow read it directly, so each throws UninitializedPropertyAccessException
     * if called before B has run.
     */
    lateinit var hmAnimController: HMAnimController
    val viewWeakRef = WeakReference(this@HMTextureView)
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view.
     */
    val mainHandler = Handler()
    /**
     * Holds the last absolute scroll distance seen, which lets onScrollDistanceChanged turn each
     * new value into a delta. resetScrollState sets it back to zero.
     */
    var hmViewScrolldistance: Int = 0
    /**
     * Ball opacity, kept in [0,1]. A value of exactly 1 lets setSmallState act, and any value
     * below 1 lets triggerGoAway act.
     */
    var hmBallAlpha = 1f
    /**
     * This is read once at construction, so a configuration change does not reload it.
     */
    val hmBallthreshY =
        resources.getDimension(R.dimen.hm_ball_threshold_y) // 滑动多少像素时球alpha到0

    init {
        // Delays the first move to BIG by 0x258 ms. moveToState clears every pending callback on
        // mainHandler, so an explicit state request made before the delay ends cancels this one.
        mainHandler.postDelayed({
            moveToState(HMAnimController.AnimState2.BIG)
        }, 0x258)
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun B() {
        setSupportAlpha()
        super.B()
        hmAnimController = HMAnimController()
        updateBallParams()
        hmAnimController.attachRenderer(
            miRenderer
        )

        v {
            hmAnimController.onRendererAttached()
        }
    }

    /**
     * Recomputes all four presets from dimension resources and the current screen metrics. B and
     * onConfigurationChanged both call it, so the values follow a change in width or offset. Every
     * Rect2 field has screenOffsetY added to it, while the Rect3 and Rect4 fields, the thicknesses
     * and the small widths come straight from resources.
     */
    private fun updateBallParams() {
        val screenOffsetY = ScreenUtils.getVerticalOffset(miuix.mgl.frame.a_2.a.a())
        val screenWidth = ScreenUtils.getScreenWidth(miuix.mgl.frame.a_2.a.a())

        // 小球态球中点位置横坐标
        val smallCenterX =
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
                // In right-to-left locales the small ball's centre is mirrored. For example, with
                // a screen width of 1080 and a dimension of 100, the centre becomes 980 instead of
                // 100.
                screenWidth - resources.getDimension(R.dimen.hm_ball_small_primary_glow_rect1)
            } else {
                resources.getDimension(R.dimen.hm_ball_small_primary_glow_rect1)
            }

        // with(HMAnimController) targets the class's companion object, so every controller and
        // every HMTextureView shares these presets. The last view to run this method sets the
        // values.
        with(HMAnimController) {
            // 球中点位置横坐标
            val ballCenterX = screenWidth / 2f

            // Big states sit at the horizontal centre whatever the text direction is, so on a
            // screen 1080 px wide every big Rect1 is 540.
            big.uRainbowRect1 = ballCenterX
            big.uRainbowRect2 = resources.getDimension(
                R.dimen.hm_ball_big_rainbow_rect2
            ) + screenOffsetY
            big.uRainbowRect3 = resources.getDimension(R.dimen.hm_ball_big_rainbow_rect3)
            big.uRainbowRect4 = resources.getDimension(R.dimen.hm_ball_big_rainbow_rect4)
            big.uPrimaryGlowRect1 = ballCenterX
            big.uPrimaryGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_big_primary_glow_rect2
            ) + screenOffsetY
            big.uPrimaryGlowRect3 = resources.getDimension(R.dimen.hm_ball_big_primary_glow_rect3)
            big.uPrimaryGlowRect4 = resources.getDimension(R.dimen.hm_ball_big_primary_glow_rect4)
            big.uAmbientGlowRect1 = ballCenterX
            big.uAmbientGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_big_ambient_glow_rect2
            ) + screenOffsetY
            big.uAmbientGlowRect3 = resources.getDimension(R.dimen.hm_ball_big_ambient_glow_rect3)
            big.uAmbientGlowRect4 = resources.getDimension(R.dimen.hm_ball_big_ambient_glow_rect4)
            big.uInnerGlowRect1 = ballCenterX
            big.uInnerGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_big_inner_glow_rect2
            ) + screenOffsetY
            big.uInnerGlowRect3 = resources.getDimension(R.dimen.hm_ball_big_inner_glow_rect3)
            big.uInnerGlowRect4 = resources.getDimension(R.dimen.hm_ball_big_inner_glow_rect4)
            big.uHighlightRect1 = ballCenterX
            big.uHighlightRect2 = resources.getDimension(
                R.dimen.hm_ball_big_highlight_rect2
            ) + screenOffsetY
            big.uHighlightRect3 = resources.getDimension(R.dimen.hm_ball_big_highlight_rect3)
            big.uHighlightRect4 = resources.getDimension(R.dimen.hm_ball_big_highlight_rect4)
            big.uHighlightThickness =
                resources.getDimension(R.dimen.hm_ball_big_highlight_thickness)
            // The big-state highlight spans the full screen width, whereas both small states take
            // their highlight width from a dimension.
            big.uHighlightWidth = screenWidth

            // nothingBig is filled field by field like big, but from its own nothing_big
            // dimensions. The two share only the centre X.
            nothingBig.uRainbowRect1 = ballCenterX
            nothingBig.uRainbowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_big_rainbow_rect2
            ) + screenOffsetY
            nothingBig.uRainbowRect3 = resources.getDimension(R.dimen.hm_ball_nothing_big_rainbow_rect3)
            nothingBig.uRainbowRect4 = resources.getDimension(R.dimen.hm_ball_nothing_big_rainbow_rect4)
            nothingBig.uPrimaryGlowRect1 = ballCenterX
            nothingBig.uPrimaryGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_big_primary_glow_rect2
            ) + screenOffsetY
            nothingBig.uPrimaryGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_big_primary_glow_rect3)
            nothingBig.uPrimaryGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_big_primary_glow_rect4)
            nothingBig.uAmbientGlowRect1 = ballCenterX
            nothingBig.uAmbientGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_big_ambient_glow_rect2
            ) + screenOffsetY
            nothingBig.uAmbientGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_big_ambient_glow_rect3)
            nothingBig.uAmbientGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_big_ambient_glow_rect4)
            nothingBig.uInnerGlowRect1 = ballCenterX
            nothingBig.uInnerGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_big_inner_glow_rect2
            ) + screenOffsetY
            nothingBig.uInnerGlowRect3 = resources.getDimension(R.dimen.hm_ball_nothing_big_inner_glow_rect3)
            nothingBig.uInnerGlowRect4 = resources.getDimension(R.dimen.hm_ball_nothing_big_inner_glow_rect4)
            nothingBig.uHighlightRect1 = ballCenterX
            nothingBig.uHighlightRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_big_highlight_rect2
            ) + screenOffsetY
            nothingBig.uHighlightRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_big_highlight_rect3)
            nothingBig.uHighlightRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_big_highlight_rect4)
            nothingBig.uHighlightThickness =
                resources.getDimension(R.dimen.hm_ball_nothing_big_highlight_thickness)
            nothingBig.uHighlightWidth = screenWidth

            // Small states use smallCenterX, and these are the only presets here that depend on
            // layout direction.
            small.uRainbowRect1 = smallCenterX
            small.uRainbowRect2 = resources.getDimension(
                R.dimen.hm_ball_small_rainbow_rect2
            ) + screenOffsetY
            small.uRainbowRect3 = resources.getDimension(R.dimen.hm_ball_small_rainbow_rect3)
            small.uRainbowRect4 = resources.getDimension(R.dimen.hm_ball_small_rainbow_rect4)
            small.uPrimaryGlowRect1 = smallCenterX
            small.uPrimaryGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_small_primary_glow_rect2
            ) + screenOffsetY
            small.uPrimaryGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_small_primary_glow_rect3)
            small.uPrimaryGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_small_primary_glow_rect4)
            small.uAmbientGlowRect1 = smallCenterX
            small.uAmbientGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_small_ambient_glow_rect2
            ) + screenOffsetY
            small.uAmbientGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_small_ambient_glow_rect3)
            small.uAmbientGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_small_ambient_glow_rect4)
            small.uInnerGlowRect1 = smallCenterX
            small.uInnerGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_small_inner_glow_rect2
            ) + screenOffsetY
            small.uInnerGlowRect3 = resources.getDimension(R.dimen.hm_ball_small_inner_glow_rect3)
            small.uInnerGlowRect4 = resources.getDimension(R.dimen.hm_ball_small_inner_glow_rect4)
            small.uHighlightRect1 = smallCenterX
            small.uHighlightRect2 = resources.getDimension(
                R.dimen.hm_ball_small_highlight_rect2
            ) + screenOffsetY
            small.uHighlightRect3 = resources.getDimension(R.dimen.hm_ball_small_highlight_rect3)
            small.uHighlightRect4 = resources.getDimension(R.dimen.hm_ball_small_highlight_rect4)
            small.uHighlightThickness =
                resources.getDimension(R.dimen.hm_ball_small_highlight_thickness)
            small.uHighlightWidth = resources.getDimension(R.dimen.hm_ball_small_highlight_width)

            // nothingSmall shares smallCenterX with small and differs only through its own
            // nothing_small dimensions.
            nothingSmall.uRainbowRect1 = smallCenterX
            nothingSmall.uRainbowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_small_rainbow_rect2
            ) + screenOffsetY
            nothingSmall.uRainbowRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_rainbow_rect3)
            nothingSmall.uRainbowRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_rainbow_rect4)
            nothingSmall.uPrimaryGlowRect1 = smallCenterX
            nothingSmall.uPrimaryGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_small_primary_glow_rect2
            ) + screenOffsetY
            nothingSmall.uPrimaryGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_primary_glow_rect3)
            nothingSmall.uPrimaryGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_primary_glow_rect4)
            nothingSmall.uAmbientGlowRect1 = smallCenterX
            nothingSmall.uAmbientGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_small_ambient_glow_rect2
            ) + screenOffsetY
            nothingSmall.uAmbientGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_ambient_glow_rect3)
            nothingSmall.uAmbientGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_ambient_glow_rect4)
            nothingSmall.uInnerGlowRect1 = smallCenterX
            nothingSmall.uInnerGlowRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_small_inner_glow_rect2
            ) + screenOffsetY
            nothingSmall.uInnerGlowRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_inner_glow_rect3)
            nothingSmall.uInnerGlowRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_inner_glow_rect4)
            nothingSmall.uHighlightRect1 = smallCenterX
            nothingSmall.uHighlightRect2 = resources.getDimension(
                R.dimen.hm_ball_nothing_small_highlight_rect2
            ) + screenOffsetY
            nothingSmall.uHighlightRect3 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_highlight_rect3)
            nothingSmall.uHighlightRect4 =
                resources.getDimension(R.dimen.hm_ball_nothing_small_highlight_rect4)
            nothingSmall.uHighlightThickness =
                resources.getDimension(R.dimen.hm_ball_nothing_small_highlight_thickness)
            nothingSmall.uHighlightWidth =
                resources.getDimension(R.dimen.hm_ball_nothing_small_highlight_width)
        }
    }

    /**
     * Makes the view as wide as the display and centres it horizontally. It does nothing while
     * layoutParams is null, and it throws ClassCastException if the params are not
     * FrameLayout.LayoutParams.
     */
    private fun updateLayoutParams() {
        layoutParams?.let {
            with(it as FrameLayout.LayoutParams) {
                width = resources.displayMetrics.widthPixels
                gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }


    /**
     * Only this view's fields are reset. renderer.scrollDistance and the two alpha uniforms keep
     * their values until the next onScrollDistanceChanged call.
     */
    fun resetScrollState() {
        hmViewScrolldistance = 0
        hmBallAlpha = 1f
    }

    override fun w() {
        super.w()
    }

    internal fun moveToState(toState: AnimState2) {
        // Clearing every callback and message on mainHandler first removes the pending move to BIG
        // from init, so that move cannot later override the state requested here.
        mainHandler.removeCallbacksAndMessages(null)
        viewWeakRef.get()?.run {
            v {
                hmAnimController.animateTo(toState = toState)
            }
        }
    }

    /**
     * uniformName must be a key in renderer.uniforms whose value is an AnimatableUniform. Inside
     * the v block, a missing key throws NullPointerException at !!, and a value of another type
     * fails the cast.
     */
    internal fun animateUniform(
        uniformName: String,
        animatableInfoWithTo: HMAnimController.AnimatableInfo
    ) {
        v {
            hmAnimController.renderer.animate(
                hmAnimController.renderer.uniforms[uniformName]!! as AnimatableUniform,
                animatableInfoWithTo
            )
        }
    }

    /**
     * Used by triggerGoAway with GoAway. Like the other controller calls, it goes through v rather
     * than calling the controller inline.
     */
    internal fun startStateAnimation(stateAnimationKey: StateAnimationKey) {
        v {
            hmAnimController.startStateAnimation(
                stateAnimationKey
            )
        }
    }

    /**
     * Acts only while the ball is fully opaque. With a positive threshold, that means the last
     * scroll distance was zero or below. Otherwise the request is dropped, not queued. A true
     * isNormal picks SMALL and false picks NOTHING_SMALL.
     */
    fun setSmallState(isNormal: Boolean) {
        if (hmBallAlpha == 1f) {
            if (isNormal) {
                moveToState(AnimState2.SMALL)
            } else {
                moveToState(AnimState2.NOTHING_SMALL)
            }
        }
    }

    /**
     * Starts GoAway only once the fade has begun, that is with alpha below 1. At full opacity the
     * call does nothing.
     */
    fun triggerGoAway() {
        if (hmBallAlpha < 1.0) {
            startStateAnimation(StateAnimationKey.GoAway)
        }
    }

    /**
     * Expects an absolute scroll distance, not a delta. With a stored 100 and a new 130, deltaY is
     * 30 and renderer.scrollDistance drops by 30.
     */
    fun onScrollDistanceChanged(scrollDistance: Int) {
        val deltaY = scrollDistance - hmViewScrolldistance

        hmViewScrolldistance = scrollDistance

        hmAnimController.renderer.scrollDistance -= deltaY

        // 球渐隐
        hmBallAlpha = (scrollDistance - 0f) * -1f / (hmBallthreshY - 0f) + 1f
        // Clamps the value into [0,1]. Without the upper clamp, a negative scroll would leave
        // alpha above 1 and fail the exact-1 check in setSmallState.
        when {
            hmBallAlpha >= 1 -> {
                hmBallAlpha =
                    1f
            }
            hmBallAlpha <= 0 -> {
                hmBallAlpha =
                    0f
            }
        }
        // The same alpha drives both the inner-glow alpha and the highlight energy. Each is
        // animated with a new AnimationSpec.Vector3 rather than set through setTo.
        animateUniform(
            "uInnerGlowAlpha",
            HMAnimController.AnimatableInfo(
                hmBallAlpha,
                AnimationSpec.Vector3()
            )
        )
        animateUniform(
            "uHighlightEnergy",
            HMAnimController.AnimatableInfo(
                hmBallAlpha,
                AnimationSpec.Vector3()
            )
        )
    }

    /**
     * Reapplies the full-width, centred layout every time the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateLayoutParams()
    }

    /**
     * Layout and presets are refreshed first, the ball is then placed again, and super runs last.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        updateLayoutParams()
        updateBallParams()

        val currentState = hmAnimController.currentState
        // In BIG, the controller is sent to NOTHING_BIG and then straight back to BIG, so the move
        // to BIG is requested after updateBallParams has rewritten the presets. Every other state,
        // NOTHING_BIG included, takes the else branch.
        if (currentState == AnimState2.BIG) {
            moveToState(AnimState2.NOTHING_BIG)
            moveToState(AnimState2.BIG)
        } else {
            // Outside BIG, only the four Rect1 uniforms change. Each is set through setTo to the
            // small-state X from resources, mirrored for right-to-left. The nothing_small
            // dimensions and the other coordinates are not used here.
            setTo(
                "uAmbientGlowRect1",
                mirrorX(resources.getDimension(R.dimen.hm_ball_small_ambient_glow_rect1))
            )
            setTo("uPrimaryGlowRect1", mirrorX(resources.getDimension(R.dimen.hm_ball_small_primary_glow_rect1)))
            setTo("uHighlightRect1", mirrorX(resources.getDimension(R.dimen.hm_ball_small_highlight_rect1)))
            setTo("uInnerGlowRect1", mirrorX(resources.getDimension(R.dimen.hm_ball_small_inner_glow_rect1)))
        }

        super.onConfigurationChanged(newConfig)
    }

    /**
     * Mirrors an X coordinate against the screen width in right-to-left locales, so a width of
     * 1080 and an x of 200 give 880. In left-to-right locales x comes back unchanged. The rule is
     * the same one smallCenterX follows.
     */
    private fun mirrorX(x: Float): Float =
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            ScreenUtils.getScreenWidth(miuix.mgl.frame.a_2.a.a()) - x
        } else {
            x
        }

    /**
     * Disposes the controller on every detach. Only B assigns hmAnimController, so a new
     * controller exists only if B runs again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hmAnimController.dispose()
    }

    /**
     * Writes the value directly through setValue instead of animating it. The key and
     * AnimatableUniform type requirements are the same as in animateUniform.
     */
    fun setTo(uniformName: String, f: Float) {
        v {
            val anima = hmAnimController
            (anima.renderer.uniforms[uniformName]!! as AnimatableUniform).setValue(f)
        }
    }

    companion object
}
