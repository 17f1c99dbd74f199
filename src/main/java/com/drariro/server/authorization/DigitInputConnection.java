/*
 * Wraps an input connection so that committed text starting with a non-digit is refused, while
 * accepted text is first reported to an optional listener.
 */
package com.drariro.server.authorization;

import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DigitInputConnection extends InputConnectionWrapper {

    private DigitCommitListener listener;

    public DigitInputConnection(InputConnection target, boolean mutable, DigitCommitListener listener) {
        super(target, mutable);
        this.listener = listener;
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // Only digits are accepted.
        if (text.length() > 0 && !Character.isDigit(text.charAt(0))) {
            // Only the first character is checked, so "5a" passes, and empty text skips the check.
            // A refusal neither notifies the listener nor reaches the wrapped target.
            return false;
        }
        if (listener != null) {
            listener.onDigitCommitted(text);
        }
        return super.commitText(text, newCursorPosition);
    }
}
