/*
 * Shows a row of single-digit boxes for a numeric verification code and reports the code to a
 * listener as it fills. The boxes are built once at construction, one EditText per position.
 * Digits arrive through the exposed DigitCommitListener: each committed digit goes into the
 * leftmost empty box, and an input-finished signal clears the rightmost filled box unless that box
 * is the last one. On every text change the full code is rebuilt by joining the boxes in order and
 * passed to onCodeChanged, and also to onCodeComplete once the last box holds a digit.
 */
package com.drariro.server.authorization

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.core.view.get
import androidx.core.view.updateMarginsRelative

import com.drariro.service.R

class VerifyCodeInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each box's text watcher calls this, and onCodeComplete fires again on every edit while the
     * final box is non-empty.
     */
    var onCodeChangeListener: OnCodeChangeListener? = null

    /**
     * Read only by init and the loops, so the row always has four children and the index-based
     * lookups below depend on that count.
     */
    private var codeLength = 4
    private var cursorVisible = false
    private var backgroundRes = R.drawable.verifycode_board_static
    private var textColor = R.color.cast_auth_verify_code_color
    /**
     * Other code picks this up and feeds it input: a committed digit appends to the code and a
     * finished signal removes one digit.
     */
    var verifyInputChangeListener: DigitCommitListener = object : DigitCommitListener {
        override fun onDigitCommitted(digit: CharSequence) {
            fillFirstEmptyBox(digit = digit)
        }

        override fun onInputFinished() {
            clearLastFilledInput()
        }
    }

    interface OnCodeChangeListener {
        fun onCodeChanged(view: View, content: String)
        fun onCodeComplete(view: View, content: String)
    }

    init {
        for (i in 0 until codeLength) {
            createCodeBox(i).apply {
                addView(this)
            }
        }
        gravity = Gravity.CENTER
    }

    /**
     * Scans from the right for the first non-empty box: with boxes "1","2","3","" it clears the
     * third and stops, and with all boxes empty it does nothing.
     */
    private fun clearLastFilledInput() {
        for (i in codeLength - 1 downTo 0) {
            (get(i) as EditText).apply {
                if (text.isNullOrEmpty().not()) {
                    // Nothing is cleared while the last box is filled.
                    if (i != codeLength - 1) {
                        this.setText("")
                        this.isCursorVisible = cursorVisible
                    }
                    return
                }
            }
        }
    }

    /**
     * The id argument is the box's position in the row and becomes its view id.
     */
    private fun createCodeBox(id: Int): EditText {
        val editText = EditText(context)

        val params = LayoutParams(
            dpToPx(52), dpToPx(56)
        )
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.updateMarginsRelative(
            start = dpToPx(5.5), end = dpToPx(5.5)
        )

        editText.apply {
            layoutParams = params
            this.id = id
            setPadding(0, 0, 0, 0)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            maxEms = 1
            maxLines = 1
            // LengthFilter(1) caps each box at one character, so getContent yields exactly one
            // character per filled position.
            filters = arrayOf(InputFilter.LengthFilter(1))
            inputType = InputType.TYPE_CLASS_NUMBER
            imeOptions = EditorInfo.IME_ACTION_NONE
            isCursorVisible = cursorVisible
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            setTextColor(
                ContextCompat.getColor(
                    context, textColor
                )
            )
            setTypeface(null, Typeface.BOLD)

            isFocusable = true
            isClickable = true
            isLongClickable = true
            isFocusableInTouchMode = true

            setBackgroundResource(backgroundRes)

            // The watcher also runs for the setText("") calls that clear boxes, so listeners see
            // the code shrink as well as grow.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    s?.let {
                        onCodeChangeListener?.let {
                            it.onCodeChanged(this@apply, verifyCodeContent)
                            // Completion is judged only by the last box, which is the last to fill
                            // because fillFirstEmptyBox works left to right.
                            if ((get(codeLength - 1) as EditText).text.isNotEmpty()) {
                                it.onCodeComplete(this@apply, verifyCodeContent)
                            }
                        }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?, start: Int, count: Int, after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?, start: Int, before: Int, count: Int
                ) {
                }
            })
        }
        return editText
    }

    private fun getContent(): String {
        val content = StringBuilder()
        // Empty boxes add nothing, so boxes "4","7","","" give "47".
        for (i in 0 until codeLength) {
            content.append((get(i) as EditText).text)
        }
        return content.toString()
    }

    private val verifyCodeContent: String
        get() = getContent()

    /**
     * Converts to whole pixels by truncating: at density 2.0, 5.5dp gives 11 and 52dp gives 104.
     */
    private fun dpToPx(dp: Number): Int {
        val res = context.resources
        val px: Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), res.displayMetrics)
        return px.toInt()
    }

    /**
     * Only the first empty box is filled; when all boxes are full the digit is dropped.
     */
    private fun fillFirstEmptyBox(digit: CharSequence) {
        for (i in 0 until childCount) {
            (getChildAt(i) as EditText).apply {
                if (text.isEmpty()) {
                    this.isCursorVisible = cursorVisible
                    this.setText(digit)
                    return
                }
            }
        }
    }

    /**
     * Clears from the last box backwards, so after the first step the last box is already empty
     * and no watcher call reports a partial code as complete.
     */
    fun clearAllInputs() {
        for (i in childCount - 1 downTo 0) {
            (get(i) as EditText).apply {
                setText("")
                if (i == 0) {
                    this.isCursorVisible = cursorVisible
                }
            }
        }
    }

    /**
     * Also stores the retry drawable in backgroundRes, then applies it to every box and redraws.
     */
    fun setRetryInputEditBackground() {
        for (i in 0 until childCount) {
            (getChildAt(i) as EditText).apply {
                backgroundRes = R.drawable.verifycode_board_static_retry
                setBackgroundResource(backgroundRes)
                invalidate()
            }
        }
    }
}
