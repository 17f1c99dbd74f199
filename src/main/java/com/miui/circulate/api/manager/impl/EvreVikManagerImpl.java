/*
 * Creates CirculateClientProxy clients tied to the stored context and app id. Only the client from
 * the latest newClient call is kept, so release reaches that one alone.
 */
package com.miui.circulate.api.manager.impl;

import android.content.Context;

import com.miui.circulate.api.manager.EvreVikManager;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateClientCallback;
import com.miui.circulate.api.service.CirculateClientProxy;

class EvreVikManagerImpl implements EvreVikManager {
    private final Context mAppContext;
    private final String mAppId;
    private CirculateClient mCirculateClient;

    EvreVikManagerImpl(Context appContext, String appId) {
        mAppContext = appContext;
        mAppId = appId;
    }

    @Override
    public CirculateClient newClient(CirculateClientCallback callback) {
        // Each call replaces the stored client, and the earlier client is not released here.
        mCirculateClient = new CirculateClientProxy(callback, mAppContext, mAppId);
        return mCirculateClient;
    }

    @Override
    public void release() {
        // Reads the field once so the null check and the release call use the same reference.
        CirculateClient client = mCirculateClient;
        if (client != null) {
            client.release();
        }
    }

}
