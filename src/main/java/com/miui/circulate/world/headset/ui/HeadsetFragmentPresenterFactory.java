package com.miui.circulate.world.headset.ui;

import androidx.activity.ComponentActivity;

import module.ModuleMarker;

public abstract class HeadsetFragmentPresenterFactory implements ModuleMarker {

    /**
     * Builds a new controller bound to the given activity on each call.
     */
    public static HeadsetContentController createPresenter(ComponentActivity activity) {
        return new HeadsetContentController(activity);
    }
}
