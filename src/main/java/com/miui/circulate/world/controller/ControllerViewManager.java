/*
 * Builds controllers from a type key through an injected factory. Each new controller gets an id
 * and an inflated view, and is tracked both in a creation-ordered list and in a view-to-controller
 * map. Lifecycle calls fan out to every tracked controller. The resumed flag makes controllers
 * created during the resumed period start resumed. Async controllers enter the map only when their
 * view is submitted, and only if they have not been removed before then.
 */
package com.miui.circulate.world.controller;

import android.view.LayoutInflater;
import android.view.View;

import com.miui.circulate.api.log.Logger;
import com.miui.circulate.world.api.DeviceCategory;
import com.miui.circulate.world.api.MediaType;
import com.miui.circulate.world.di.ControllerModule;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerViewManager {
    private static final String TAG = ControllerViewManager.class.getSimpleName();
    /**
     * Keyed by root view for findControllerByView. Async controllers are added only once their
     * view arrives.
     */
    private final Map<View, AbsController<?>> mControllerViews = new HashMap<>();
    /**
     * Creation order, which the lifecycle fan-out follows.
     */
    private final List<AbsController<?>> mControllers = new ArrayList<>();
    private static final String CREATE_METHOD_FORMAT = "create%sController";
    private final ControllerModule.ControllerFactory mControllerFactory;
    private final LayoutInflater mInflater;
    private final Map<String, Method> mCreateMethodCache = new HashMap<>();
    /**
     * Between onResume and onPause: a controller created then is resumed at once.
     */
    private boolean mResumed;

    public ControllerViewManager(
            ControllerModule.ControllerFactory controllerFactory,
            LayoutInflater mInflater) {
        mControllerFactory = controllerFactory;
        this.mInflater = mInflater;
    }

    public <D, T extends AbsController<D>> T createMediaContentController(
            String controllerType, D data) {
        // Unchecked cast. If the caller's T does not match the controller the factory returns, a
        // ClassCastException surfaces at the caller's assignment.
        T controller = (T) create(controllerType);
        // The media type doubles as the id. Two "video" controllers are therefore equal, and
        // removeController's indexOf will find the first of them.
        setupController(controller, controllerType, data);
        return controller;
    }

    public <D, T extends AbsController<D>> T createDeviceController(
            String controllerType, String id, D data) {
        T controller = (T) create(controllerType);
        setupController(controller, id, data);
        return controller;
    }

    private <D> void setupController(AbsController<D> controller, String id, D data) {
        // The id must be set before the controller enters the list, since list lookups compare
        // ids.
        controller.setId(id);
        mControllers.add(controller);
        controller.create(mInflater);
        if (controller.isAsyncView()) {
            controller.rootViewAsync(
                    (rootView) -> {
                        // Compares by identity, so a removed controller whose view arrives late is
                        // skipped even if an equal one remains.
                        if (mControllers.stream().noneMatch(c -> c == controller)) {
                            return;
                        }
                        mControllerViews.put(rootView, controller);
                        controller.onViewCreated(data);
                    });
        } else {
            mControllerViews.put(controller.rootView(), controller);
            controller.onViewCreated(data);
        }
        // Brings a controller created after onResume into the resumed state.
        if (mResumed) {
            controller.onResume();
        }
    }

    private AbsController<?> create(String types) {
        // Example: "audio" builds an audio controller. Any other string, including "Audio",
        // throws, and null throws NullPointerException from the switch.
        switch (types) {
            case MediaType.VIDEO:
                return mControllerFactory.createVideoController();
            case MediaType.AUDIO:
                return mControllerFactory.createAudioController();
            case DeviceCategory.HEADSET:
                return mControllerFactory.createHeadsetController();
            case DeviceCategory.GROUP:
                return mControllerFactory.createGroupController();
            case DeviceCategory.SELF:
                return mControllerFactory.createSelfController();
            case DeviceCategory.REMOTE:
                return mControllerFactory.createRemoteController();
            default:
                throw new IllegalArgumentException("invalid controller type");
        }
    }

    private String upperCaseFirst(String src) {
        // Example: "video" becomes "Video". An empty string throws
        // StringIndexOutOfBoundsException.
        return src.substring(0, 1).toUpperCase() + src.substring(1);
    }

    public void removeController(AbsController<?> controller) {
        if (controller == null) {
            return;
        }

        // indexOf relies on equals (class plus id), so the first equal controller is removed, not
        // necessarily this exact instance.
        int index = mControllers.indexOf(controller);
        if (index < 0) {
            return;
        }

        AbsController<?> removed = mControllers.remove(index);
        Logger.d(TAG, "removeController, removed:" + removed);
        if (removed != null) {
            // The view mapping is dropped before onViewDestroy runs. For an async controller with
            // no view yet, this removes the null key.
            mControllerViews.remove(removed.rootView());
            removed.onViewDestroy();
        }
    }

    public void onResume() {
        mResumed = true;
        mControllers.forEach(AbsController::onResume);
    }

    public void onPause() {
        mResumed = false;
        mControllers.forEach(AbsController::onPause);
    }

    public void destroyControllers() {
        // Destroys the views but keeps both collections filled, so later onResume or onPause calls
        // still reach these controllers.
        mControllers.forEach(AbsController::onViewDestroy);
    }

    public AbsController<?> findControllerByView(View view) {
        // Returns null for unregistered views, including async views that have not been submitted
        // yet.
        return mControllerViews.get(view);
    }
}
