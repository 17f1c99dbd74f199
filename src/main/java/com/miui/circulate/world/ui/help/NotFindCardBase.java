/*
 * Provides Hilt view injection for NotFindCard. Each constructor calls inject(), which lazily
 * builds a ViewComponentManager for this view and asks its generated component to fill
 * NotFindCard's injected fields. The injected flag keeps injection to once per instance even if
 * inject() is called again.
 */
package com.miui.circulate.world.ui.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.support.ComponentSource;
import di.support.Identities;

abstract class NotFindCardBase extends FrameLayout implements ComponentSource {
    private ViewComponentManager componentManager;

    NotFindCardBase(Context context) {
        super(context);
        inject();
    }

    NotFindCardBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    NotFindCardBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inject();
    }

    /**
     * Created on first use, which happens during the constructor's call to inject().
     */
    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    private boolean injected;

    protected void inject() {
        if (!injected) {
            injected = true;
            ((NotFindCardComponent) generatedComponent()).injectNotFindCard((NotFindCard) Identities.identity(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }
}
