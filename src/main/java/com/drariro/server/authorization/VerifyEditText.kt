/*
 * Provides the field that actually receives keyboard input for the verification code and passes it
 * on through a DigitCommitListener. The input connection it creates wraps the base connection in a
 * DigitInputConnection that carries the listener, and a delete key-down also calls
 * onInputFinished. On creation it takes focus and, once it is attached to a window, asks for the
 * soft keyboard after 500 ms. Later clicks and touch releases ask for the keyboard again.
 */
package com.drariro.server.authorization

import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager

import androidx.core.view.WindowInsetsCompat

import miuix.androidbasewidget.widget.EditText
import miuix.view.HapticCompat
import miuix.view.h_2

class VerifyEditText(
    context: Context?, attrs: AttributeSet?
) : EditText(context, attrs) {
    var verifyInputChangeListener: DigitCommitListener? = null
    /**
     * The listener is read when the keyboard connects, so it has to be set before that happens to
     * reach the connection.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val baseCon = super.onCreateInputConnection(outAttrs) as InputConnection
        return DigitInputConnection(baseCon, true, verifyInputChangeListener)
    }

    fun clearText() {
        setText("")
        requestFocus()
    }

    private class AttachStateListener(
        private val view: View, private val text: VerifyEditText
    ) : View.OnAttachStateChangeListener {
        /**
         * Removes itself first, so the delayed keyboard request runs only on the first attach.
         */
        override fun onViewAttachedToWindow(v: View) {
            view.removeOnAttachStateChangeListener(this)
            text.showIme(delayMillis = 500)
        }

        override fun onViewDetachedFromWindow(v: View) {}
    }

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        imeOptions = EditorInfo.IME_ACTION_NONE
        isCursorVisible = false
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        setOnClickListener { showIme() }
        // Returns false so the delete key still gets its default handling after the listener is
        // told.
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event != null && event.action == KeyEvent.ACTION_DOWN) {
                verifyInputChangeListener?.onInputFinished()
            }
            return@setOnKeyListener false
        }
        setOnTouchListener { _, event ->
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                showIme()
            }
            // Returning true consumes every touch event, so the field's own touch handling never
            // runs and only ACTION_UP brings up the keyboard.
            return@setOnTouchListener true
        }
        if (isAttachedToWindow) {
            showIme(delayMillis = 500)
        } else {
            addOnAttachStateChangeListener(AttachStateListener(this, this))
        }
    }

    /**
     * Acts on whichever view in this hierarchy currently has focus; if none has focus, nothing is
     * posted.
     */
    fun showIme(delayMillis: Long = 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            findFocus()?.let {
                it.postDelayed(
                    {
                        val insets = it.rootWindowInsets
                        // On API 30 and above the keyboard is requested, with haptic feedback,
                        // only when the insets are missing or show no IME.
                        if (insets == null || !insets.isVisible(WindowInsetsCompat.Type.ime())) {
                            HapticCompat.performHapticFeedbackAsync(
                                it, h_2.z, h_2.g
                            )
                            it.windowInsetsController?.show(WindowInsetsCompat.Type.ime())
                        }
                    }, delayMillis
                )
            }
        } else {
            findFocus()?.let {
                it.postDelayed(
                    {
                        (it.context.applicationContext.getSystemService(
                            Context.INPUT_METHOD_SERVICE
                        ) as InputMethodManager).showSoftInput(it, 0)
                    }, delayMillis
                )
            }
        }
    }
}
