/*
 * Static setters that assign each injected dependency to the matching field of a MainFragment, one
 * method per field. Each setter takes the fragment and the value and writes the field directly, so
 * those fields must be accessible from this package. No setter checks its value, so a null
 * argument is stored as null. The class is abstract and has only static methods, so it is called
 * without an instance.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.world.api.BluetoothManager2;
import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.headset.HeadsetContentManager;
import com.miui.circulate.world.milerio.MileRioDeviceManager;

import app.executors.AppExecutors;

import dagger.MembersInjector;

import playback.PlaybackController;
import plugin.PluginLifecycle;

public abstract class MainFragmentMembersInjector implements MembersInjector {

    public static void injectApiManager(MainFragment fragment, BluetoothManager2 apiManager) {
        // Each setter touches a separate field, so the order in which they are called does not
        // matter.
        fragment.apiManager = apiManager;
    }

    public static void injectDeviceManager(MainFragment fragment, PlaybackController deviceManager) {
        fragment.deviceManager = deviceManager;
    }

    public static void injectSessionController(MainFragment fragment, DeviceContentManager sessionController) {
        fragment.sessionController = sessionController;
    }

    public static void injectAudioRouter(MainFragment fragment, AppExecutors audioRouter) {
        fragment.audioRouter = audioRouter;
    }

    public static void injectHeadsetManager(MainFragment fragment, HeadsetContentManager headsetManager) {
        fragment.headsetManager = headsetManager;
    }

    public static void injectMediaManager(MainFragment fragment, PluginLifecycle mediaManager) {
        fragment.mediaManager = mediaManager;
    }

    public static void injectMileRioManager(MainFragment fragment, MileRioDeviceManager mileRioManager) {
        fragment.mileRioManager = mileRioManager;
    }

    public static void injectStateHolder(MainFragment fragment, DeviceListAnimator stateHolder) {
        fragment.stateHolder = stateHolder;
    }

    public static void injectBaseService(MainFragment fragment, CirculateStateHolder baseService) {
        fragment.baseService = baseService;
    }
}
