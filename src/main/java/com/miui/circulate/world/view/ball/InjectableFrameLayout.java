package com.miui.circulate.world.view.ball;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.support.ComponentSource;
import di.support.Identities;

/**
 * Base of {@link RootLayout} that injects it through its view component when constructed.
 */
abstract class InjectableFrameLayout extends FrameLayout implements ComponentSource {

    private ViewComponentManager componentManager;
    private boolean injected;

    /**
     * Injection runs inside the constructor, before any subclass field initializers. An injected
     * RootLayout field that also has an initializer would have the injected value overwritten.
     */
    InjectableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    public final ViewComponentManager getComponentManager() {
        // Created lazily on first use, because inject() needs it while the object is still being
        // constructed.
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    /** Override to create your own ComponentManager. */
    protected ViewComponentManager createComponentManager() {
        // false means this view's component is built without fragment bindings.
        return new ViewComponentManager(this, false);
    }

    /** Override to do your own injection rather that crafting ComponentManager. */
    protected void inject() {
        // The flag makes repeated calls, such as an override calling super, inject only once.
        if (!injected) {
            injected = true;
            ((RootLayout_GeneratedInjector) generatedComponent()).injectRootLayout((RootLayout) Identities.identity(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
