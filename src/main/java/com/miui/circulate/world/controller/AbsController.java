/*
 * Base class for UI controllers. Each one owns a single root view, carries a string id and
 * receives lifecycle calls from a manager. The view is set either synchronously by create, which
 * stores the result of onCreateView, or later by submitRootView, which also notifies callbacks
 * queued through rootViewAsync. Equality and hashing use only the class and the id, so same-class
 * controllers with equal ids match each other in lists and maps.
 */
package com.miui.circulate.world.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbsController<DATA> {
    private static final String TAG = "AbsController";

    protected final ComponentActivity mOwnerActivityContext;
    protected View mRootView;
    /**
     * Used by equals and hashCode, and null until setId runs.
     */
    protected String mId;

    public AbsController(ComponentActivity ownerActivityContext) {
        mOwnerActivityContext = ownerActivityContext;
    }

    public void setId(String id) {
        mId = id;
    }

    public void onConnectStateChange(
            int newState,
            CirculateDeviceInfo circulateDeviceInfo,
            EvreVikInfo serviceInfo,
            String mediaType) {
        // serviceInfo must be non-null here, because its protocolType field is read.
        Logger.d(
                TAG,
                "onConnectStateChange, id:"
                        + mId
                        + ", state:"
                        + newState
                        + ", protocol: "
                        + serviceInfo.protocolType);
    }

    /** 获取在UI中展示的view */
    public abstract View onCreateView(LayoutInflater layoutInflater);

    public void onViewCreated(DATA data) {}

    public View rootView() {
        return mRootView;
    }

    public interface AsyncRootViewCallback {
        void onViewReady(View rootView);
    }

    /**
     * Copy-on-write means callbacks added while submitRootView is iterating do not disturb that
     * iteration.
     */
    protected List<AsyncRootViewCallback> mAsyncRootViewCallback =
            new CopyOnWriteArrayList<>();

    protected boolean isAsyncView() {
        return false;
    }

    public void rootViewAsync(AsyncRootViewCallback callback) {
        // When the view already exists, the callback runs immediately on the caller's thread.
        // Otherwise it waits for submitRootView.
        if (mRootView != null) {
            callback.onViewReady(mRootView);
        }else {
            mAsyncRootViewCallback.add(callback);
        }
    }

    protected void submitRootView(View view) {
        // Set the view before notifying, so rootViewAsync calls made from inside a callback take
        // the immediate path.
        mRootView = view;
        mAsyncRootViewCallback.forEach(callback -> callback.onViewReady(mRootView));
    }

    public String getId() {
        return mId;
    }

    public Context getOwnerActivityContext() {
        return mOwnerActivityContext;
    }

    protected Resources getResources() {
        return mOwnerActivityContext.getResources();
    }

    public void onResume() {}

    public void onPause() {}

    public void onViewDestroy() {}

    void create(LayoutInflater inflater) {
        // If onCreateView returns null, rootViewAsync queues callbacks until submitRootView
        // supplies the view.
        mRootView = onCreateView(inflater);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance with the same id is not equal.
        if (o == null || getClass() != o.getClass()) return false;
        AbsController<?> that = (AbsController<?>) o;
        return Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }
}
