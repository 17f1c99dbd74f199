package com.miui.circulate.world.view.ball;

import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

import components.VideoCardComponent;

/**
 * Entry point that injects a {@link RootLayout}.
 */
@GeneratedEntryPoint
@InstallIn(VideoCardComponent.class)
@OriginatingElement(topLevelClass = RootLayout.class)
public interface RootLayoutInjector {
    /**
     * Installed in VideoCardComponent. InjectableFrameLayout casts its generated component to this
     * interface to call it.
     */
    void injectRootLayout(RootLayout rootLayout);
}
