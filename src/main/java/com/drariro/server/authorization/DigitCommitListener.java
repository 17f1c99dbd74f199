/*
 * Callback notified of each accepted committed text and of the end of input.
 */
package com.drariro.server.authorization;

public interface DigitCommitListener {
    void onDigitCommitted(CharSequence text);
    void onInputFinished();
}
