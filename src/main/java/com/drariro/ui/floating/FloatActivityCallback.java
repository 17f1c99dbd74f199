/*
 * Callback interface with separate methods for a success outcome and a failure outcome.
 */
package com.drariro.ui.floating;

public interface FloatActivityCallback {

    void onSuccess();

    void onFail();
}
