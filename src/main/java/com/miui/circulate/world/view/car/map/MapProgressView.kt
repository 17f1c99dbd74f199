/*
 * Draws a horizontal route-progress bar coloured by traffic state. Distances arrive through
 * updateDistance and segments through updateList. A redraw is requested only when the summed
 * segment lengths equal totalDistance and both distances are set. onDraw keeps only the trailing
 * segments that cover restDistance and paints the travelled share as the leftmost rectangle. It
 * then paints one rectangle per remaining segment, each scaled by totalDistance. The offline flag
 * only takes effect at the next redraw; it recolours traffic segments but not the travelled part.
 */
package com.miui.circulate.world.view.car.map

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.miui.circulate.api.protocol.car.bean.NavigationTmcState
import circulate.logutil.CirculateLog
import com.miui.circulate.world.R

class MapProgressView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    /**
     * -1 marks a distance as not yet known, and reset restores that state for all three.
     */
    var countListDistance = -1L
    var totalDistance = -1L
    var restDistance = -1L
    var viewWidth = 0
    var viewHeight = 0
    var offline = false
    var list = arrayListOf<NavigationTmcState>()
    var paint = Paint()
    private val segments = ArrayList<ColorSegment>()
    private val viewRect = RectF()

    private val tmcStates = ArrayList<NavigationTmcState>()
    /**
     * One reused object holds the trimmed first segment; each draw adds it at most once, because
     * the loop breaks right after adding it.
     */
    private val tmpState = NavigationTmcState()

    companion object {
        private const val TAG = "MapProgressView"
    }

    fun reset() {
        list.clear()
        totalDistance = -1
        restDistance = -1
        countListDistance = -1
    }

    fun refresh() {
        invalidate()
    }

    fun updateList(list: List<NavigationTmcState>?) {
        CirculateLog.d(
            TAG,
            "update list  restDistance $restDistance totalDistance $totalDistance"
        )
        this.list.clear()
        countListDistance = -1
        if (list != null) {
            this.list.addAll(list)
            var count = 0L
            list.forEach { count += it.length }
            countListDistance = count
            CirculateLog.d(TAG, "countListDistance $countListDistance")
        }
        // Segments are drawn only if their lengths sum to totalDistance. For example, segments
        // summing to 1000 against a total of 1200 leave the view as it is.
        if (countListDistance != totalDistance) {
            CirculateLog.v(TAG, "invalidate distance")
            return
        }
        // This is reached with both distances at -1 when the list is null and no distance has
        // arrived yet, because countListDistance then also stays -1 and matches.
        if (totalDistance == -1L && restDistance == -1L) {
            CirculateLog.w(TAG, "totalDistance and restDistance has not init!!")
            return
        }
        if (totalDistance != -1L && restDistance != -1L) {
            CirculateLog.d(TAG, "update list, onDraw")
            invalidate()
        }
    }

    fun updateDistance(totalDistance: Long, restDistance: Long) {
        CirculateLog.d(
            TAG,
            "updateDistance totalDistance: $totalDistance restDistance: $restDistance countListDistance: $countListDistance " +
                    "preTotalDistance: ${this.totalDistance} preRestListDistance: ${this.restDistance}"
        )
        // A remaining distance longer than the total is dropped, and the previous state is kept.
        if (restDistance > totalDistance) {
            return
        }
        // When the total is unchanged or matches the current list sum, the list is kept. The
        // distances are stored and redrawn only if the total equals the list sum.
        if (this.totalDistance == totalDistance || totalDistance == countListDistance) {
            if (totalDistance == countListDistance) {
                this.totalDistance = totalDistance
                this.restDistance = restDistance
                invalidate()
            }
            return
        }
        CirculateLog.v(TAG, "distance not match, clear data")
        // A new total that matches neither clears the list without redrawing, so updateList must
        // supply matching segments before anything is drawn.
        reset()
        this.totalDistance = totalDistance
        this.restDistance = restDistance
    }

    fun setOfflineState(offline: Boolean) {
        this.offline = offline
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (totalDistance != -1L && list.isNotEmpty()) {
            // search lack part
            if (restDistance > totalDistance) return
            tmcStates.clear()
            var lastAddDistance = 0f
            // The walk runs from the last segment backwards. With lengths [300, 500, 200] and
            // restDistance 600, the last segment (200) is kept whole. The middle one is cut to 600
            // - 200 = 400, giving [400, 200].
            for (i in list.indices.reversed()) {
                lastAddDistance += list[i].length
                if (restDistance < lastAddDistance) {
                    tmpState.length = (restDistance - (lastAddDistance - list[i].length)).toLong()
                    tmpState.status = list[i].status
                    tmcStates.add(0, tmpState)
                    break
                } else {
                    tmcStates.add(0, list[i])
                }
            }
            CirculateLog.d(TAG, "invalidate restDistance $restDistance totalDistance $totalDistance")
            // The travelled share fills the left side. With width 500, total 1000 and rest 600,
            // startX = 500 * 0.4 = 200.
            var startX = width * (1 - (restDistance.toFloat() / totalDistance))
            val firstRect = RectF(0f, 0f, startX, height.toFloat())
            segments.clear()
            segments.add(ColorSegment(firstRect, statusColor(-1)))
            tmcStates.forEach { tmcState ->
                val endX = width * (tmcState.length.toFloat() / totalDistance) + startX
                val rect = RectF(startX, 0f, endX, height.toFloat())
                segments.add(ColorSegment(rect, statusColor(tmcState.status)))
                startX = endX
            }

            for (segment in segments) {
                paint.color = segment.getColor2()
                canvas.drawRect(segment.getRect(), paint)
            }
        } else {
            // Colour 0 has zero alpha, so the view shows nothing until data is complete.
            paint.color = 0
            viewRect.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRect(viewRect, paint)
        }
    }

    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // These record the measure-spec sizes; onDraw uses width and height instead.
        viewWidth = width
        viewHeight = height
    }

    /**
     * Status -1 is the travelled part. Offline mode overrides every other status. Statuses 0 and 1
     * share a colour, and any other value falls back to the status 5 colour.
     */
    private fun statusColor(status: Int): Int {
        return if (offline && status != -1) {
            context.getColor(R.color.car_map_navi_status_offline)
        } else if (status == -1) {
            context.getColor(R.color.car_map_navi_status_0)
        } else {
            when (status) {
                0 -> context.getColor(R.color.car_map_navi_status_1)
                1 -> context.getColor(R.color.car_map_navi_status_1)
                2 -> context.getColor(R.color.car_map_navi_status_2)
                3 -> context.getColor(R.color.car_map_navi_status_3)
                4 -> context.getColor(R.color.car_map_navi_status_4)
                5 -> context.getColor(R.color.car_map_navi_status_5)
                else -> context.getColor(R.color.car_map_navi_status_5)
            }
        }
    }

    class ColorSegment(private val rect: RectF, private val color: Int) {
        fun getRect(): RectF = rect
        fun getColor2(): Int = color
    }

}
