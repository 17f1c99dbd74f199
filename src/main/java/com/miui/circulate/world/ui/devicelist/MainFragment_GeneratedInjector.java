/*
 * Declares the Dagger entry point that injects dependencies into a MainFragment.
 */
package com.miui.circulate.world.ui.devicelist;

public interface MainFragment_GeneratedInjector {
    void injectMainFragment(MainFragment mainFragment);
}
