package com.miui.circulate.world.view.ball;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import dagger.hilt.android.components.ViewComponent;

/**
 * Entry point that injects a {@link RootLayout}.
 */
@GeneratedEntryPoint
@InstallIn(ViewComponent.class)
@OriginatingElement(topLevelClass = RootLayout.class)
public interface RootLayoutInjector {
    /**
     * Installed in ViewComponent. InjectableFrameLayout casts its generated component to this
     * interface to call it.
     */
    void injectRootLayout(RootLayout rootLayout);
}
