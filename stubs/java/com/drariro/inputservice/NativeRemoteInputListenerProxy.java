// Stand-in for the native RPC library's proxy of a remote IRemoteInputListener: the RPC stand-in has no transport, so no peer is reached and each call fails.
package com.drariro.inputservice;

import android.os.IBinder;
import android.os.RemoteException;

public class NativeRemoteInputListenerProxy implements IRemoteInputListener {
    private long mRef;

    NativeRemoteInputListenerProxy(long ref) {
        mRef = ref;
    }

    public void destroy() {
        mRef = 0;
    }

    private RemoteException noPeer() {
        return new RemoteException("no RPC peer");
    }

    @Override
    public void onCancel() throws RemoteException {
        throw noPeer();
    }

    @Override
    public void onContentChanged(InputContent content) throws RemoteException {
        throw noPeer();
    }

    @Override
    public void onEnd() throws RemoteException {
        throw noPeer();
    }

    @Override
    public void onError(int code, String errorMessage) throws RemoteException {
        throw noPeer();
    }

    @Override
    public void onStart() throws RemoteException {
        throw noPeer();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
