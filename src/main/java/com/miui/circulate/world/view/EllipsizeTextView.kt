/*
 * A text view that can shorten a stored full string to a fixed width with a trailing ellipsis and
 * later put it back. setOriginText keeps the full text in a view tag, and ellipsizeOriginText
 * measures it with a separate paint sized from the small_text_size attribute. restoreOriginText
 * shows the tag again. The view can also cap how far the system font scale enlarges its text.
 */
package com.miui.circulate.world.view

import android.content.Context
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.miui.circulate.world.R

class EllipsizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Measures with the view's typeface but at the small_text_size attribute size, so the
     * ellipsized width is computed for that size rather than for the current textSize.
     */
    private val textPaint: TextPaint = TextPaint()
    private val smallWidth: Float
    private var ignoreSystemScale: Boolean = false
    private var maxTextScale: Float = 1.0f

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EllipsizeTextView)
        smallWidth = typedArray.getDimension(R.styleable.EllipsizeTextView_small_width, 0f)
        val smallTextSize = typedArray.getDimension(R.styleable.EllipsizeTextView_small_text_size, 0f)
        ignoreSystemScale = typedArray.getBoolean(R.styleable.EllipsizeTextView_isIgnoreSystemScale, false)
        maxTextScale = typedArray.getFloat(R.styleable.EllipsizeTextView_maxTextScale, 1.0f)

        textPaint.apply {
            typeface = this@EllipsizeTextView.typeface
            textSize = smallTextSize
        }

        if (ignoreSystemScale) {
            applyFontScale()
        }
        typedArray.recycle()
    }

    /**
     * Runs only from init. Example: textSize 42px, fontScale 1.3 and maxTextScale 1.0 give 42 /
     * 1.3 × 1.0 ≈ 32.3px, which removes the system enlargement.
     */
    private fun applyFontScale() {
        val fontScale = context.resources.configuration.fontScale
        if (ignoreSystemScale && fontScale > maxTextScale) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / fontScale * maxTextScale)
        }
    }

    val originText: String?
        get() = (getTag(R.id.text_origin) as? CharSequence)?.toString()

    fun ellipsizeOriginText() {
        // Always starts from the tag, not the current text, so repeated calls do not ellipsize an
        // already shortened string; a missing tag clears the text.
        val originText = originText
        if (originText != null) {
            text = TextUtils.ellipsize(
                originText,
                textPaint,
                resources.getDimension(R.dimen.circulate_audio_card_subtitle_width),
                TextUtils.TruncateAt.END
            )
        } else {
            text = null
        }
    }

    fun setOriginText(text: CharSequence?) {
        setTag(R.id.text_origin, text)
        this.text = text
    }

    fun restoreOriginText() {
        text = getTag(R.id.text_origin) as? CharSequence
    }

}
