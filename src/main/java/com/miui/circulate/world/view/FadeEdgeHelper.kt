/*
 * Erases a gradient-shaped strip along the top or left edge of whatever a ContentDrawer paints, so
 * that content fades out there. setSize supplies the layer bounds. One of the two set*Gradient
 * calls fixes the axis, the gradient span and where the erased strip ends. draw then paints the
 * content into an offscreen layer, erases the strip with the DST_OUT paint and composites the
 * layer back. The paint, its shader and the size fields are state shared across these calls.
 */
package com.miui.circulate.world.view

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.view.View

class FadeEdgeHelper {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Stays 0 until a set*Gradient call, so draw erases an empty rect before then.
     */
    private var fadeEnd = 0f
    private var horizontal = false
    private var width = 0
    private var height = 0

    init {
        paint.style = Paint.Style.FILL
        // DST_OUT removes destination pixels by the source alpha, so the shader's alpha, not its
        // colour, decides how much content is erased.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        paint.shader = LinearGradient(
            0f, 0f, 0f, 0f,
            shadowColors, shadowPositions, Shader.TileMode.CLAMP
        )
    }

    fun draw(canvas: Canvas, target: ContentDrawer, view: View?, t: Long): Boolean {
        // Bounds come from setSize, and width and height start at 0, so setSize needs the view
        // size before drawing. The separate layer confines DST_OUT to this content instead of what
        // lies beneath it on the canvas.
        val layer =
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
        val result = target.draw(canvas, view, t)
        // The erased rect starts at 0 rather than at the gradient start; CLAMP extends the first
        // gradient colour over that gap.
        if (horizontal) {
            canvas.drawRect(0f, 0f, fadeEnd, height.toFloat(), paint)
        } else {
            canvas.drawRect(0f, 0f, width.toFloat(), fadeEnd, paint)
        }
        canvas.restoreToCount(layer)
        return result
    }

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setVerticalGradient(top: Float, height: Float, positions: FloatArray?) {
        // Example: top 10 and height 50 give a gradient over y 10..60, fadeEnd 60, and an erased
        // rect over y 0..60.
        val bottom = top + height
        // A null positions falls back to the default stops; a caller's array must match the five
        // colours in length, as LinearGradient requires.
        val shader = LinearGradient(
            0f, top, 0f, bottom,
            shadowColors, positions ?: shadowPositions, Shader.TileMode.CLAMP
        )
        paint.shader = shader
        fadeEnd = bottom
        horizontal = false
    }

    fun setHorizontalGradient(left: Float, width: Float, positions: FloatArray?) {
        val right = left + width
        val shader = LinearGradient(
            left, 0f, right, 0f,
            shadowColors, positions ?: shadowPositions, Shader.TileMode.CLAMP
        )
        paint.shader = shader
        fadeEnd = right
        horizontal = true
    }

    interface ContentDrawer {
        fun draw(canvas: Canvas?, view: View?, t: Long): Boolean
    }

    companion object {
        private val shadowColors = intArrayOf(
            0xFF000000.toInt(), 0xFF000000.toInt(),
            0xc9000000.toInt(), 0x00000000, 0x00000000
        )
        private val shadowPositions = floatArrayOf(
            0.00f, 0.03f, 0.04f, 0.10f, 1.00f
        )
    }
}
