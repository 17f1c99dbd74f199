/*
 * Gives empty default bodies for the callback methods of IMelmeZaTVClientCallback.Stub, so a
 * concrete subclass overrides only the notifications it handles and inherits silent no-ops for the
 * rest. Nothing is stored or forwarded here, and each default ignores its arguments and returns
 * without throwing.
 */
package com.xiaomi.melmeza.audioclient.tv;

import android.os.RemoteException;

/**
 * Declared abstract, so it cannot be instantiated itself; a subclass is needed even if it
 * overrides nothing.
 */
public abstract class MelmeZaTVClientCallback extends IMelmeZaTVClientCallback.Stub {

    @Override
    public void onHandSetDataRecive(byte[] data) throws RemoteException {

    }

    @Override
    public void onMediaInfoAck(TVMediaMetaData tvMediaMetaData) throws RemoteException {

    }

    @Override
    public void onMediaInfoChange(TVMediaMetaData tvMediaMetaData) throws RemoteException {

    }

    @Override
    public void onDurationUpdated(long duration) throws RemoteException {

    }

    @Override
    public void onPositionAck(long position) throws RemoteException {

    }

    @Override
    public void onPlayStateChange(int playState) throws RemoteException {

    }

    @Override
    public void onPlayStateAck(int playState) throws RemoteException {

    }

    @Override
    public void onMirrorModeNotify(int state) throws RemoteException {

    }

    @Override
    public void onVolumeChange(int curVolume) throws RemoteException {

    }

    @Override
    public void onVolumeAck(int volume) throws RemoteException {

    }

    @Override
    public void onPauseNotify() throws RemoteException {

    }

    @Override
    public void onResumeNotify() throws RemoteException {

    }

    @Override
    public void onSeekNotify(long position) throws RemoteException {

    }

    @Override
    public void onNextNotify() throws RemoteException {

    }

    @Override
    public void onPrevNotify() throws RemoteException {

    }

    /**
     * The content array is dropped by default; a subclass must override this to read it.
     */
    @Override
    public void onReceiveCustomProtocol(byte[] content) throws RemoteException {

    }

    /**
     * The error and success session callbacks both default to no-ops, so without overrides neither
     * outcome is visible.
     */
    @Override
    public void onCmdSessionError() throws RemoteException {

    }

    @Override
    public void onCmdSessionSuccess() throws RemoteException {

    }

    @Override
    public void onRandomPlay() throws RemoteException {

    }

    @Override
    public void onDeviceInfo(String content) throws RemoteException {

    }

    @Override
    public void onSourceNameChange(String sourceName) throws RemoteException {

    }

    /**
     * Init success and init error are likewise ignored unless overridden.
     */
    @Override
    public void onInitSuccess() throws RemoteException {

    }

    @Override
    public void onInitError() throws RemoteException {

    }
}
