// Stand-in for the vendor audio-cast client SDK's video-switch-mirror callback: the events the
// audio-cast service reports to a mirror client (circulate, audio devices, init, mirror resume/close).
package com.xiaomi.melmeza.videoswitchmirror;

import android.os.Bundle;
import android.os.RemoteException;

public interface IVideoSwitchMirrorCallback {
    void endCirculate() throws RemoteException;

    void onCirculateResult(Bundle bundle) throws RemoteException;

    void onStartCirculate(Bundle bundle) throws RemoteException;

    void onStopCirculate(Bundle bundle) throws RemoteException;

    void onDeviceFound(Bundle bundle) throws RemoteException;

    void onDeviceLost(Bundle bundle) throws RemoteException;

    void onDeviceUpdate(Bundle bundle) throws RemoteException;

    void onInitError() throws RemoteException;

    void onInitSuccess() throws RemoteException;

    void resumeMirror() throws RemoteException;

    void closeMirror() throws RemoteException;

    void startCirculate() throws RemoteException;
}
