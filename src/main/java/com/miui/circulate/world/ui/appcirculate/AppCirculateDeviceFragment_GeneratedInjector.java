/*
 * Hook through which Dagger injects dependencies into an AppCirculateDeviceFragment.
 */
package com.miui.circulate.world.ui.appcirculate;

public interface AppCirculateDeviceFragment_GeneratedInjector {
    public abstract void injectAppCirculateDeviceFragment(AppCirculateDeviceFragment appCirculateDeviceFragment);
}
