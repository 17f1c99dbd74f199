package com.miui.circulate.api.focus;

import android.content.Context;

import app.focus.api.FocusProvider;

/**
 * Hands out one shared controller per manager and lets it be released; as the
 * CirculateFocusManager registered under the same name, it hands out the p2p focus.
 */
class FocusManager implements FocusProvider, CirculateFocusManager {
    private Context context;
    private P2pFocusController focus;
    private final CirculateFocusManagerImpl p2pFocusManager;
    public FocusManager(Context context) {
        this.context = context;
        this.p2pFocusManager = new CirculateFocusManagerImpl(context);
    }

    @Override
    public CirculateP2pFocus requireP2pFocus(String tag) {
        return p2pFocusManager.requireP2pFocus(tag);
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
        p2pFocusManager.release();
    }
}
