/*
 * Static setters that each write one dependency directly into a field of an existing
 * HeadsetContentController, with no null checks and no required order. A second call for the same
 * field replaces the first value.
 */
package com.miui.circulate.world.headset.ui;

import androidx.fragment.app.FragmentManager;

import com.miui.circulate.world.headset.HeadsetContentManager;

import dagger.MembersInjector;

import quasanix.api.DeviceSynergyService;

public abstract class HeadsetFragmentPresenterInjector implements MembersInjector {
    public static void injectFragmentManager(HeadsetContentController controller, FragmentManager fragmentManager) {
        controller.fragmentManager = fragmentManager;
    }

    public static void injectNameIdResolver(HeadsetContentController controller, NameIdResolver resolver) {
        controller.nameIdResolver = resolver;
    }

    /**
     * The controller takes the same HeadsetContentManager type that HeadsetContentManagerInjector
     * fills, so both injectors may have to run before the controller is fully wired.
     */
    public static void injectContentManager(HeadsetContentController controller, HeadsetContentManager contentManager) {
        controller.contentManager = contentManager;
    }

    public static void injectSynergyService(HeadsetContentController controller, DeviceSynergyService service) {
        controller.synergyService = service;
    }
}
