/*
 * Listener pair with show and hide callbacks that take no arguments and return nothing.
 */
package com.miui.circulate.world.melmeza;

public interface VideoCardCallback {
    void onShow();

    void onHide();
}
