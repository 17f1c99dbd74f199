package com.miui.circulate.api.focus;

import android.content.Context;

import app.focus.api.FocusProvider;

/**
 * Hands out one shared controller per manager and lets it be released.
 */
class FocusManager implements FocusProvider {
    private Context context;
    private P2pFocusController focus;
    public FocusManager(Context context) {
        this.context = context;
    }

    @Override
    public synchronized FocusController getFocus(String tag) {
        if (focus == null) {
            focus = new P2pFocusController(context, tag);
        }
        return focus;
    }

    /**
     * The controller is not dropped here, so a later getFocus returns the same released instance.
     */
    public void release() {
        if (focus != null) {
            focus.release();
        }
    }
}
