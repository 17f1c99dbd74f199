/*
 * Empty abstract class that declares no members, bindings or state.
 */
package com.miui.circulateplus.world.ui.appcirculate;

public abstract class AppCirculateUnusedModule {
}
