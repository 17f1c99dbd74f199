/*
 * Holds the context, listener and availability flag shared by clients. clientInstall stores the
 * first two. The flag starts false and is read and written atomically, so threads see a single
 * value.
 */
package com.miui.circulate.api.protocol.impl;

import android.content.Context;

import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ClientBase implements CirculateClient {
    public Context mContext;
    protected CirculateEventListener mCallback;
    private AtomicBoolean mAvailable = new AtomicBoolean(false);

    @Override
    public void clientInstall(Context context, CirculateEventListener listener, String packageName) {
        mContext = context;
        mCallback = listener;
    }

    @Override
    public boolean isAvailable() {
        return mAvailable.get();
    }

    public void setAvailable(boolean available) {
        mAvailable.set(available);
    }
}
