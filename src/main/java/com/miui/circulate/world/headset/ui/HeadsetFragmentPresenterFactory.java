/*
 * Abstract holder of one static method that wraps the given activity in a new
 * HeadsetContentController on every call.
 */
package com.miui.circulate.world.headset.ui;

import androidx.activity.ComponentActivity;

import dagger.internal.Factory;

public abstract class HeadsetFragmentPresenterFactory implements Factory {

    public static HeadsetContentController createPresenter(ComponentActivity activity) {
        return new HeadsetContentController(activity);
    }
}
