/*
 * Empty abstract class with no fields or methods to inherit.
 */
package com.miui.circulateplus.world.ui.appcirculate;

public abstract class AppCirculateUnusedHolder {
}
