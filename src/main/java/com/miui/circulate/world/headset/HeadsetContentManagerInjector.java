/*
 * Static setters that each write one dependency straight into a field of an existing
 * HeadsetContentManager, one method per field. The methods keep no order between them and check
 * nothing, so a null argument is stored as given and a repeated call overwrites the earlier value.
 * The manager must already exist, for example from HeadsetContentManagerFactory, and each target
 * field must be reachable from this package, because the assignment goes to the field directly.
 */
package com.miui.circulate.world.headset;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.base.CirculateStateHolder;
import com.miui.circulate.world.ui.devicelist.DeviceContentManager;
import com.miui.circulate.world.ui.devicelist.DeviceListAnimator;

import playback.PlaybackController;

import dagger.MembersInjector;

import quasanix.api.DeviceSynergyService;

public abstract class HeadsetContentManagerInjector implements MembersInjector {
    /**
     * Every setter follows this shape: plain assignment, with no return value and no check of the
     * manager or the argument.
     */
    public static void injectContext(HeadsetContentManager manager, Context context) {
        manager.context = context;
    }

    public static void injectPlaybackController(HeadsetContentManager manager, PlaybackController controller) {
        manager.playbackController = controller;
    }

    public static void injectDeviceContentManager(HeadsetContentManager manager, DeviceContentManager contentManager) {
        manager.deviceContentManager = contentManager;
    }

    public static void injectFragmentManager(HeadsetContentManager manager, FragmentManager fragmentManager) {
        manager.fragmentManager = fragmentManager;
    }

    public static void injectSynergyService(HeadsetContentManager manager, DeviceSynergyService service) {
        manager.synergyService = service;
    }

    public static void injectDeviceListAnimator(HeadsetContentManager manager, DeviceListAnimator animator) {
        manager.deviceListAnimator = animator;
    }

    /**
     * The tag is a plain String and is stored exactly as passed, including null or an empty value.
     */
    public static void injectTag(HeadsetContentManager manager, String tag) {
        manager.tag = tag;
    }

    public static void injectStateHolder(HeadsetContentManager manager, CirculateStateHolder stateHolder) {
        manager.stateHolder = stateHolder;
    }
}
