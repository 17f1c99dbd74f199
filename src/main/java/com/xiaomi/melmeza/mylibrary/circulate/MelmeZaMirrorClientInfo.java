/*
 * Holds a mirror client's id and callback; the constructor leaves the device field null until code
 * in this package sets it.
 */
package com.xiaomi.melmeza.mylibrary.circulate;

import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.videoswitchmirror.IVideoSwitchMirrorCallback;

public class MelmeZaMirrorClientInfo {
    String id;
    public
    IVideoSwitchMirrorCallback callback;
    MiDevice device;

    public MelmeZaMirrorClientInfo(String id, IVideoSwitchMirrorCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
