/*
 * A row of single-character EditText boxes that together collect a verification code. The
 * constructor reads the box count from android:maxLength (default 4), builds each box with
 * createCodeEditText, focuses the first empty box and asks for the soft keyboard once the view is
 * attached. After an edit, focus jumps to the first empty box, and the delete key clears the last
 * filled box through backFocus. Every edit sends the joined text to onCodeChangeListener, and
 * onCodeFilled also fires while the last box holds a character. Touches on any box are consumed
 * and forwarded to onContentListener.
 */
package com.drariro.tvremote.authorization

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.get
import androidx.core.view.updateMarginsRelative
import com.drariro.tvremote.service.R
import circulate.logutil.CirculateLog
import miuix.view.HapticCompat
import miuix.view.h_2

class VerifyCodeInputView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * onCodeChanged fires after every text change in any box; onCodeFilled follows it whenever the
     * last box is non-empty, so it can fire more than once.
     */
    interface OnCodeChangeListener {
        fun onCodeChanged(sender: View, content: String)
        fun onCodeFilled(sender: View, content: String)
    }

    /**
     * Removes every character outside ASCII letters and digits, e.g. "a-1" becomes "a1".
     */
    class AlphanumericInputFilter : InputFilter {
        private val pattern = Regex("[^a-zA-Z0-9]")

        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            val input = source.toString()
            val formatInput = pattern.replace(input, "")
            // Returning null tells the framework to keep the source unchanged.
            return if (input == formatInput) {
                null
            } else {
                formatInput
            }
        }
    }

    /**
     * Concatenates the boxes in child order and skips empty ones, so "1", "", "3" yields "13" and
     * positions are not preserved. Every child must be an EditText or the cast throws.
     */
    private val verifyCodeContent: String
        get() {
            val s = StringBuilder()
            val count = childCount
            if (count > 0) {
                for (i in 0 until count) {
                    val et = getChildAt(i) as EditText
                    s.append(et.text)
                }
            }

            return s.toString()
        }

    /**
     * Scans from the last box backward to the last filled box, clears it and focuses it. With
     * "1","2","","" it stops at index 1 and clears the "2". If the last box is filled it stops
     * without clearing, and if all boxes are empty nothing changes.
     */
    private fun backFocus() {
        CirculateLog.info(TAG, "backFocus")
        var i = childCount - 1
        while (i >= 0) {
            val et = this[i] as EditText
            val s = et.text
            if (s.isNotEmpty()) {
                if (i == (childCount - 1)) {
                    break
                }
                et.setText("")
                et.isCursorVisible = cursorVisible
                et.requestFocus()
                break
            }
            i -= 1
        }
    }

    /**
     * The index becomes the view id. Each box is 52.5dp by 56dp with 5dp start and end margins.
     */
    private fun createCodeEditText(index: Int): EditText {
        val editText = EditText(context)
        val lv = LayoutParams(
            /* width = */ 52.5.dp.toInt(),
            /* height = */ 56.dp.toInt()
        ).apply {
            gravity = Gravity.CENTER_HORIZONTAL
            updateMarginsRelative(start = 5.dp.toInt(), end = 5.dp.toInt())
        }
        editText.layoutParams = lv
        editText.id = index
        editText.setPadding(0, 0, 0, 0)
        editText.textAlignment = TEXT_ALIGNMENT_CENTER
        editText.gravity = Gravity.CENTER
        editText.maxEms = 1
        editText.maxLines = 1
        // Filters run in array order, so pasting "-5" is first cut to "-" and then stripped to
        // nothing.
        editText.filters = arrayOf(InputFilter.LengthFilter(1),
            AlphanumericInputFilter()
        )
        editText.inputType = EditorInfo.TYPE_CLASS_NUMBER
        editText.imeOptions = EditorInfo.IME_ACTION_NONE
        editText.isCursorVisible = cursorVisible
        editText.isSingleLine = true
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
        editText.setTextColor(ContextCompat.getColor(editText.context, textColor))
        editText.setTypeface(null, Typeface.BOLD)
        editText.setBackgroundResource(backgroundRes)
        // Returning true consumes every editor action, so the IME action key does nothing here.
        editText.setOnEditorActionListener { _, actionId, event ->
            CirculateLog.info(TAG, "setOnEditorActionListener $actionId  $event")
            true
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                CirculateLog.info(TAG, "beforeTextChanged $s")
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                CirculateLog.info(TAG, "onTextChanged $s")
            }

            override fun afterTextChanged(s: Editable) {
                CirculateLog.info(TAG, "afterTextChanged $s")
            }

        })
        // Only the delete key's down event is consumed and handled by backFocus. All other events
        // return false and keep their default handling.
        editText.setOnKeyListener { view, keyCode, keyEvent: KeyEvent? ->
            CirculateLog.info(TAG, "setOnKeyListener $keyCode  $keyEvent")
            if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent?.action == KeyEvent.ACTION_DOWN) {
                backFocus()
                return@setOnKeyListener true
            } else {
                CirculateLog.info(TAG, "$keyCode  ${keyEvent?.action}")
            }
            return@setOnKeyListener false
        }
        // Any box that gains focus hands it on to the first empty box, so input always fills from
        // the left.
        editText.setOnFocusChangeListener { v: View?, hasFocus: Boolean ->
            if (hasFocus) {
                focusFirstEmpty()
            }
        }
        // Consuming every touch keeps boxes from taking focus or moving the cursor on tap. Only
        // ACTION_UP is forwarded as a click.
        editText.setOnTouchListener { view, motionEvent: MotionEvent ->
            CirculateLog.info(TAG, "setOnTouchListener $motionEvent")
            if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                onContentListener?.onClick(view)
            }
            return@setOnTouchListener true
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Text with a space is cleared; setText("") re-enters this watcher with empty text,
            // which only notifies. Whitespace-only text steps back, and any other character moves
            // focus on.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.isNotEmpty()) {
                        if (s.contains(" ")) {
                            editText.setText("")
                        } else if (s.isBlank()) {
                            backFocus()
                        } else {
                            CirculateLog.info(TAG, "nextFocus + $s")
                            focusFirstEmpty()
                        }
                    }
                    onCodeChangeListener?.let { listener ->
                        listener.onCodeChanged(
                            sender = editText, content = verifyCodeContent
                        )
                        // The last box is index codeLength - 1, so a non-empty last box counts as
                        // a filled code.
                        val lastEditText = this@VerifyCodeInputView[codeLength - 1] as EditText
                        if (lastEditText.text.isNotEmpty()) {
                            listener.onCodeFilled(
                                sender = editText,
                                content = verifyCodeContent
                            )
                        }
                    }
                }
            }
        })

        return editText
    }

    /**
     * Converts dp to pixels with the display density. On a density-2 screen, 52.5 gives 105 px;
     * callers truncate with toInt.
     */
    private val Number.dp
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), context.resources.displayMetrics
        )

    /**
     * Hides the cursor on filled boxes and focuses the first empty one. The check at the last
     * index is reached only when every box is filled, and then the last box takes focus.
     */
    private fun focusFirstEmpty() {
        val count = childCount
        if (count > 0) {
            for (i in 0 until count) {
                val et = getChildAt(i) as EditText
                val s = et.text
                if (s.isEmpty()) {
                    et.isCursorVisible = cursorVisible
                    et.requestFocus()
                    break
                } else {
                    et.isCursorVisible = false
                }
                if (i == (childCount - 1)) {
                    et.requestFocus()
                }
            }
        }
    }

    /**
     * Stays false, so boxes never show a cursor.
     */
    private val cursorVisible = false
    // The layout sets the number of boxes with android:maxLength; without it there are 4.
    private var codeLength = context.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.maxLength))
        .run { getInt(0, 4).also { recycle() } }

    /**
     * Read only when a box is created, so changing it later does not recolour existing boxes.
     */
    private var textColor = R.color.controller_auth_verify_code_color
    private var backgroundRes = R.drawable.verifycode_board_static
    var onCodeChangeListener: OnCodeChangeListener? = null
    var onContentListener: OnClickListener? = null


    /**
     * Clears from last to first. The last box empties first, so none of the notifications fired by
     * setText report onCodeFilled. Box 0 then takes focus.
     */
    fun clearAll() {
        var i = childCount - 1
        while (i >= 0) {
            val et = this[i] as EditText
            et.setText("")
            if (i == 0) {
                et.isCursorVisible = cursorVisible
                et.requestFocus()
            }
            i -= 1
        }
    }

    /**
     * Stores the retry drawable in backgroundRes and applies it to every box.
     */
    fun setRetryInputEditBackground() {
        val childCount = childCount
        var i = 0
        while (i < childCount) {
            val view = getChildAt(i)
            backgroundRes = R.drawable.verifycode_board_static_retry
            (view as EditText).apply {
                setBackgroundResource(backgroundRes)
                invalidate()
            }
            ++i
        }
    }

    /**
     * Does nothing if no child has focus. On Android 11 and later, it shows the keyboard through
     * window insets, with haptic feedback, only when the keyboard is not already visible. Older
     * versions call InputMethodManager.showSoftInput. Both paths wait for the given delay.
     */
    fun showIme(delay: Long) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val view = this.findFocus()
            view?.postDelayed({
                val insets = view.rootWindowInsets
                if (insets == null || !insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    HapticCompat.performHapticFeedbackAsync(
                        view, h_2.z, h_2.g
                    )
                    view.windowInsetsController?.show(WindowInsetsCompat.Type.ime())
                }
            }, delay)
        } else {
            val v = this.findFocus()
            v?.postDelayed({
                val imm = v.context.applicationContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, 0)
            }, delay)
        }
    }

    /**
     * Must stay below the property declarations, because Kotlin runs initializers in textual order
     * and createCodeEditText reads cursorVisible, textColor and backgroundRes.
     */
    init {
        // add child view and update them
        for (i in 0 until codeLength) {
            val editText = createCodeEditText(i)
            addView(editText)
        }

        gravity = Gravity.CENTER
        // All boxes start empty, so this focuses box 0.
        focusFirstEmpty()
        setOnClickListener { v -> onContentListener?.onClick(v) }

        // The keyboard request needs an attached view. Otherwise a one-shot listener removes
        // itself and shows the keyboard on first attach.
        if (ViewCompat.isAttachedToWindow(this)) {
            showIme(150L)
        } else {
            addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    removeOnAttachStateChangeListener(this)
                    showIme(150L)
                }

                override fun onViewDetachedFromWindow(v: View) {
                }

            })
        }
    }

    companion object {
        private const val TAG = "AuthDialog"
    }
}
