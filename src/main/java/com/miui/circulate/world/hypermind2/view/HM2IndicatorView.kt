/*
 * Draws a centred row of itemCount filled circles and paints the one at currentSelectedPosition in
 * the selected colour. Colours come from XML attributes read in init. onMeasure works out the dot
 * size and start offset from the measured size and itemCount, and onDraw uses those values.
 */
package com.miui.circulate.world.hypermind2.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.miui.circulate.world.R

@SuppressLint("Recycle")
class HM2IndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    /**
     * 视图宽
     */
    private var viewWidth: Int = 0

    /**
     * 视图高
     */
    private var viewHeight: Int = 0

    /**
     * 点间的间距
     */
    private var itemSpacing: Int = 0

    /**
     * 点的大小
     */
    private var dotSize: Int = 0

    /**
     * Set to dotSize on every loop pass, so the gap between dots always equals the dot diameter.
     */
    private var lastDotSize: Int = 0

    /**
     * 开始位置
     */
    private var startX: Float = 0f

    /**
     * Dot size depends on the count, so changing it clamps the selection and asks for a new
     * measure pass.
     */
    var itemCount:Int=0
    set(value) {
        field=value
        updateSelection()
        requestLayout()
    }

    var currentSelectedPosition:Int = 0
    set(value) {
        field=value
        invalidate()
    }

    /**
     * 选中点的颜色
     */
    private var selectedColor: Int = Color.WHITE

    /**
     * 未选中点的颜色
     */
    private var unSelectedColor: Int = Color.GRAY

    /**
     * The colour is captured on first draw, after init has read the XML attributes. Later colour
     * changes would not reach the paint.
     */
    private val mSelectedPaint: Paint by lazy { // 不使用get/set 使用懒加载
        Paint().also {
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
            it.color = selectedColor
        }
    }

    private val mUnSelectedPaint: Paint by lazy { // 不使用get/set 使用懒加载
        Paint().also {
            it.style = Paint.Style.FILL
            it.isAntiAlias = true
            it.color = unSelectedColor
        }
    }


    /**
     * With itemCount 0 the selection becomes -1, so no dot matches it. The assignment goes through
     * the setter and redraws the view.
     */
    private fun updateSelection() {
        // 如果当前选择的索引比数量还大，则自动更新
        if (currentSelectedPosition >= itemCount) {
            currentSelectedPosition = itemCount - 1
        }
        visibility = VISIBLE
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val centerY = viewHeight / 2f
        val radius = dotSize / 2f
        for (i in 0 until itemCount) {
            lastDotSize = dotSize
            // Example: with startX 20 and dotSize 12, the dot centres fall at 26, 50 and 74.
            val centerX = startX + i * lastDotSize + i * dotSize + radius
            canvas?.drawCircle(
                centerX,
                centerY,
                radius,
                if (i == currentSelectedPosition) mSelectedPaint else mUnSelectedPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Example: a width of 100 with 3 items gives 100 / 5 = 20. With a height of 12, the dot
        // size is capped at 12, and startX = 50 - 5 * 12 / 2 = 20.
        itemSpacing =
            (viewWidth / (itemCount * 2 - 1)) // 两个点加一个点间的间距就是总长度 每个点和点间有个间距(itemCount - 1) 所以总长度为itemCount * 2 - 1
        dotSize = itemSpacing.coerceAtMost(viewHeight)
        startX =
            (viewWidth.toFloat() / 2) - ((itemCount * 2 - 1) * dotSize).toFloat() / 2 // 从左到右画点 开始位置是viewWidth的一半减去总宽度的一半
        setMeasuredDimension(viewWidth, viewHeight)
    }

    init {
        // Without these attributes the colours stay white for selected and gray for unselected.
        context.obtainStyledAttributes(attrs, R.styleable.HM2IndicatorView).apply {
            selectedColor = getColor(R.styleable.HM2IndicatorView_colorSelected, selectedColor)
            unSelectedColor =
                getColor(R.styleable.HM2IndicatorView_colorUnSelected, unSelectedColor)
            recycle()
        }

    }


}
