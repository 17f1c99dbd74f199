package com.xiaomi.miplay.mylibrary.circulate;

import com.xiaomi.miplay.mylibrary.MiDevice;
import com.xiaomi.miplay.videoswitchmirror.IVideoSwitchMirrorCallback;

public class MelmeZaMirrorClientInfo {
    String id;
    public
    IVideoSwitchMirrorCallback callback;
    MiDevice device;

    /**
     * The constructor leaves device unset, so it stays null until assigned directly.
     */
    public MelmeZaMirrorClientInfo(String id, IVideoSwitchMirrorCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
