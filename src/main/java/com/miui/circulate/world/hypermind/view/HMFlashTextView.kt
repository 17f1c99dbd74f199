/*
 * Draws its text with a shimmering band that sweeps across, then repeats after a pause. On the
 * first size change, the view builds a horizontal gradient half as wide as the view and sets it as
 * the text paint's shader. It also starts an ObjectAnimator on the "translate" property, which
 * reaches setTranslate by reflection. Each setTranslate stores the offset and redraws, and onDraw
 * shifts the gradient by that offset through gradientMatrix. When a sweep ends, a restart is
 * posted 3 s later; detaching cancels the animator and removes that pending restart.
 */
package com.miui.circulate.world.hypermind.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Shader
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class HMFlashTextView : TextView {

    private lateinit var linearGradient: LinearGradient
    private var translateX = 0f
    private var viewWidth = 0f
    private var halfWidth = 0f
    private var gradientMatrix: Matrix? = null
    private var animator: ObjectAnimator? = null

    /**
     * Lazy, so the same Runnable instance is both posted and later passed to removeCallbacks.
     */
    private val animatorEndCallbackLazy = lazy { Runnable { animator?.start() } }
    private val onAnimatorEndCallBack: Runnable by animatorEndCallbackLazy

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancel() also calls onAnimationEnd, which posts the restart. removeCallbacks must come
        // after it so that this post is dropped.
        animator?.cancel()
        animator = null
        removeCallbacks(onAnimatorEndCallBack)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        gradientMatrix?.let {
            it.setTranslate(translateX, 0f)
            linearGradient.setLocalMatrix(it)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Setup runs only once, the first time a nonzero width is seen. Later size changes keep
        // the first width and gradient.
        if (viewWidth == 0f) {
            viewWidth = measuredWidth.toFloat()
            halfWidth = viewWidth / 2
            linearGradient = LinearGradient(
                -halfWidth,
                0f,
                0f,
                0f,
                intArrayOf(0x33FFFFFF, 0xB5FFFFFF.toInt(), 0x33FFFFFF),
                floatArrayOf(0f, 0.5f, 1f),
                Shader.TileMode.CLAMP
            )
            paint.shader = linearGradient
            gradientMatrix = Matrix()
            if (animator == null) {
                // The band starts at -halfWidth..0, just left of the text, and the end offset
                // moves it fully past the right edge. For example, with a width of 200, the band
                // moves from -100..0 to 200..300.
                animator = ObjectAnimator.ofFloat(this, "translate", 0f, halfWidth + viewWidth)
                animator?.duration = 3000
                animator?.interpolator = AccelerateDecelerateInterpolator()
                animator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        postDelayed(
                            onAnimatorEndCallBack, 3000
                        )
                    }

                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}

                })
                animator?.start()
            }
        }
    }

    /**
     * Called by the animator on every frame; invalidate triggers onDraw, which moves the gradient
     * to the new offset.
     */
    fun setTranslate(b: Float) {
        translateX = b
        invalidate()
    }
}
