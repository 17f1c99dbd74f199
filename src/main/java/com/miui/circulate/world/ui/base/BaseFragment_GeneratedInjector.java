/*
 * Declares the one method a Dagger component uses to inject a BaseFragment.
 */
package com.miui.circulate.world.ui.base;

public interface BaseFragment_GeneratedInjector {
    void injectBaseFragment(BaseFragment baseFragment);
}
