package com.miui.circulateplus.world.ui.appcirculate;

/**
 * Abstract listener with one method that receives an integer state and a visibility flag;
 * subclasses supply the handling.
 */
public abstract class StateCallback {
    public abstract void onStateChanged(int state, boolean visible);
}
