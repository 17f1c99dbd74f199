/*
 * Fades the leading edge of a view's drawn children by erasing them with a gradient inside an
 * offscreen layer. The owning view passes its size to updateSize, places the gradient band with
 * updateCoordinate (vertical) or updateCoordinateHor (horizontal), and routes its drawChild
 * through drawChild, passing itself as TransparentEdge so normal child drawing runs between saving
 * the layer and applying the mask.
 */
package com.miui.circulate.world.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.view.View

class TransparentEdgeHelper {
    companion object {
        private const val GRADIENT_POSITION_A = 0.0f //透明
        private const val GRADIENT_POSITION_B = 0.03f
        private const val GRADIENT_POSITION_C = 0.04F
        private const val GRADIENT_POSITION_D = 0.1f
        private const val GRADIENT_POSITION_E = 1.0f //不透明
        private const val GRADIENT_COLOR_A = Color.BLACK
        private const val GRADIENT_COLOR_B = Color.BLACK
        private const val GRADIENT_COLOR_C = -0x37000000
        private const val GRADIENT_COLOR_D = 0x00000000
        private const val GRADIENT_COLOR_E = 0x00000000
        private val gradientColors = intArrayOf(
            GRADIENT_COLOR_A,
            GRADIENT_COLOR_B,
            GRADIENT_COLOR_C,
            GRADIENT_COLOR_D,
            GRADIENT_COLOR_E
        )
        private val gradientPosition = floatArrayOf(
            GRADIENT_POSITION_A,
            GRADIENT_POSITION_B,
            GRADIENT_POSITION_C,
            GRADIENT_POSITION_D,
            GRADIENT_POSITION_E
        )
    }

    interface TransparentEdge {
        fun superDrawChild(canvas: Canvas, child: View?, drawingTime: Long): Boolean
    }

    /**
     * With DST_OUT the rect keeps the child's pixels only where the gradient is transparent: the
     * black stops erase them and the zero-alpha stops leave them whole.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        shader = LinearGradient(
            0f, 0f, 0f, 0f,
            gradientColors, gradientPosition, Shader.TileMode.CLAMP
        )
    }

    private var width: Int = 0
    private var height: Int = 0
    private var drawSize: Float = 0f

    fun updateSize(w: Int, h: Int) {
        width = w
        height = h
    }

    fun updateCoordinate(start: Float, distance: Float) {
        val end = start + distance
        // For start 0 and distance 200 the stops fall at 0, 6, 8, 20 and 200 px. Children are
        // fully erased up to 6 px and fade back in by 20 px, and CLAMP erases everything above
        // start.
        paint.shader = LinearGradient(0f, start, 0f, end,
            gradientColors, gradientPosition, Shader.TileMode.CLAMP)
        drawSize = end
    }

    fun updateCoordinateHor(start: Float, distance: Float) {
        val end = start + distance
        paint.shader = LinearGradient(start, 0f, end, 0f,
            gradientColors, gradientPosition, Shader.TileMode.CLAMP)
        drawSize = end
    }

    fun drawChild(canvas: Canvas, target: TransparentEdge, child: View?, drawingTime: Long): Boolean {
        val helperCount = canvas.saveLayer(
            0f, 0f, width.toFloat(), height.toFloat(),
            null, Canvas.ALL_SAVE_FLAG
        )
        // The child is drawn into the layer before the rect so there is content to erase, and the
        // layer keeps the erasing off whatever lies beneath the view.
        val ret = target.superDrawChild(canvas, child, drawingTime)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.restoreToCount(helperCount)
        return ret
    }
}
