package com.miui.circulate.world.milerio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MileRioPanelView. Every constructor injects, so the fields are set before the MileRioPanelView
 * constructor body and onFinishInflate.
 */
public abstract class Hilt_MileRioPanelView extends FrameLayout implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected;

    Hilt_MileRioPanelView(Context context) {
        super(context);
        inject();
    }

    Hilt_MileRioPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    Hilt_MileRioPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inject();
    }

    @Override
    public final ViewComponentManager componentManager() {
        if (componentManager == null) {
            componentManager = createComponentManager();
        }
        return componentManager;
    }

    protected ViewComponentManager createComponentManager() {
        return new ViewComponentManager(this, false);
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((MileRioPanelView_GeneratedInjector) generatedComponent()).injectMileRioPanelView(UnsafeCasts.<MileRioPanelView>unsafeCast(this));
        }
    }
}
