/*
 * Base RelativeLayout that turns a card view into a Hilt injection target. Each constructor calls
 * injectComponent, which gets the component from a lazily created ViewComponentManager and injects
 * the instance. The injected flag makes that work run only once, even if injectComponent is called
 * again. Injection runs inside the superclass constructor, so a subclass's field initializers run
 * afterwards and reassign their fields. The casts to VideoCard mean every concrete subclass must
 * be a VideoCard.
 */
package com.miui.circulate.world.melmeza;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;

import di.support.ComponentSource;
import di.support.Identities;

abstract class AbstractHiltCardLayout extends RelativeLayout implements ComponentSource {

    private ViewComponentManager componentManager;


    private boolean injected;

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ViewComponentManager getComponentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    /**
     * Subclasses may override this to supply another manager; getComponentManager calls it while
     * its field is still null.
     */
    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    AbstractHiltCardLayout(Context context) {
        super(context);
        injectComponent();
    }

    AbstractHiltCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectComponent();
    }

    AbstractHiltCardLayout(Context context, AttributeSet attrs, int attrsRes) {
        super(context, attrs, attrsRes);
        injectComponent();
    }

    protected void injectComponent() {
        if (!injected) {
            injected = true;
            VideoCard_GeneratedInjector injector = ((VideoCard_GeneratedInjector) generatedComponent());
            VideoCard self = (VideoCard) Identities.identity(this);
            injector.injectVideoCard(self);
        }
    }
}
