/*
 * Draws a radial gradient glow that pulses by scaling its shader around the middle of the view's
 * top edge. onSizeChanged builds the gradient and the drawing rectangle from the view size; until
 * it runs with a positive width and height, the rectangle is empty and nothing shows. On each
 * frame the animator stores the current scale in a field and invalidates the view, and onDraw then
 * rebuilds the shader's local matrix from that scale. Callers drive the pulse with the start,
 * pause, resume and cancel methods, and each one checks the animator's state first.
 */
package com.drariro.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class AnimateShadowView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyle, defStyleRes) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * This filter adds anti-aliasing to every paint drawn through the canvas while it is set, and
     * it clears no flags.
     */
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG)

    private val bounds = RectF()
    /**
     * These are the gradient stops from the centre outward. The last stop is transparent, so the
     * glow fades to nothing at the gradient radius.
     */
    private val colors = intArrayOf(
        Color.parseColor("#FF22a9e0"),
        Color.parseColor("#CC3b6fe5"),
        Color.parseColor("#CC6581f7"),
        Color.TRANSPARENT
    )

    /**
     * There is one position for each colour, and RadialGradient needs the two arrays to be the
     * same length.
     */
    private val positions = floatArrayOf(0.0f, 0.3f, 0.6f, 1.0f)
    private var shader: RadialGradient? = null
    private var centerX = 0.0f
    private var centerY = 0.0f

    private val matrix = Matrix()
    private var scale = 1.0f
    private val animator = ValueAnimator().apply {
        // Over 1000 ms the scale goes 1.0, 0.8, 0.7, 0.8, then back to 1.0. Because the last value
        // equals the first, each RESTART begins with no visible jump.
        setFloatValues(1.0f, 0.8f, 0.7f, 0.8f, 1.0f)
        duration = 1000
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.RESTART
        addUpdateListener { animator ->
            scale = animator.animatedValue as Float
            invalidate()
        }
    }

    /**
     * A paused animator still counts as started, so cancel also works on a paused pulse.
     */
    fun cancelPulse() {
        if (animator.isStarted) {
            animator.cancel()
        }
    }

    fun pausePulse() {
        if (animator.isRunning) {
            animator.pause()
        }
    }

    fun resumePulse() {
        if (animator.isPaused) {
            animator.resume()
        }
    }

    fun startPulse() {
        // Calling start on an animator that has already started would restart it from the first
        // value, so this guard leaves an existing pulse alone.
        if (!animator.isStarted) {
            animator.start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawFilter = drawFilter

        paint.style = Paint.Style.FILL

        shader?.let {
            paint.shader = it
            // The pivot is the gradient centre, so only the radius changes. For example, with a
            // width of 400 and a height of 200, the radius is 200, and a scale of 0.7 draws it as
            // 140 around (200, 0).
            matrix.setScale(scale, scale, centerX, centerY)
            it.setLocalMatrix(matrix)
        }

        canvas.drawRect(bounds, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A zero size skips the rebuild and keeps the previous shader and bounds.
        if (w > 0 && h > 0) {
            // The rectangle spans -h to h vertically, so its middle row is y = 0, the top edge.
            // Only the part from 0 to h lies inside the view's area, which gives a half-disc
            // hanging from the top.
            bounds.set(0.0f, -h.toFloat(), w.toFloat(), h.toFloat())
            centerX = bounds.width() / 2
            centerY = 0.0f
            // The radius is bounds.height() / 2, which equals h. With CLAMP, everything beyond the
            // radius takes the last colour, which is transparent.
            shader = RadialGradient(
                centerX, centerY, bounds.height() / 2, colors, positions, Shader.TileMode.CLAMP
            )
        }
    }
}
