package com.miui.circulate.world.headset.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of HeadSetsDetail. Every constructor injects, so the fields are set before the HeadSetsDetail
 * constructor body and onFinishInflate.
 */
public abstract class Hilt_HeadSetsDetail extends FrameLayout implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected;

    Hilt_HeadSetsDetail(Context context) {
        super(context);
        inject();
    }

    Hilt_HeadSetsDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    Hilt_HeadSetsDetail(Context context, AttributeSet attrs, int defStyleAttr) {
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
            ((HeadSetsDetail_GeneratedInjector) generatedComponent()).injectHeadSetsDetail(UnsafeCasts.<HeadSetsDetail>unsafeCast(this));
        }
    }
}
