// Stand-in for the vendor audio-cast client SDK's MiPlayClientManage, the mirror client's link to
// the audio-cast service for switching a mirror to audio. No audio-cast service hands out its
// binder here: init reports an init error, the mirror mode is idle (0) and requests do nothing.
package com.xiaomi.melmeza.videoswitchmirror;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

public class MiPlayClientManage {
    private static final String TAG = "MiPlayClientManage";
    private final Context mContext;

    public MiPlayClientManage(Context context) {
        mContext = context;
    }

    public void initAsync(MiplayVideoSwitchMirrorCallback callback, String clientName) {
        Log.i(TAG, "initAsync " + clientName + ": no audio-cast service");
        try {
            callback.onInitError();
        } catch (RemoteException e) {
            Log.e(TAG, "onInitError", e);
        }
    }

    public void unInit() {
    }

    public int startDiscoveryWithCaller(int type, int caller) {
        return -1;
    }

    public int getMirrorMode(String mac) {
        return 0;
    }

    public void connectMirrorSuccess(String mac) {
    }

    public void resumeMirrorSuccess() {
    }

    public void resumeMirrorFail() {
    }

    public void disconnectMirror(String mac) {
    }

    public void userDisconnectMirror(String mac) {
    }
}
