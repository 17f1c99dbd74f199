package com.miui.circulate.world.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of MainStickerView. Every constructor injects, so the fields are set before the MainStickerView
 * constructor body and onFinishInflate.
 */
public abstract class Hilt_MainStickerView extends FrameLayout implements GeneratedComponentManagerHolder {
    private ViewComponentManager componentManager;
    private boolean injected;

    Hilt_MainStickerView(Context context) {
        super(context);
        inject();
    }

    Hilt_MainStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inject();
    }

    Hilt_MainStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            ((MainStickerView_GeneratedInjector) generatedComponent()).injectMainStickerView(UnsafeCasts.<MainStickerView>unsafeCast(this));
        }
    }
}
