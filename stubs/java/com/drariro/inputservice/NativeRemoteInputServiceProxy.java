// Stand-in for the native RPC library's proxy of a remote IRemoteInputService: the RPC stand-in has no transport, so no peer is reached and each call fails.
package com.drariro.inputservice;

import android.os.IBinder;
import android.os.RemoteException;

public class NativeRemoteInputServiceProxy implements IRemoteInputService {
    private long mRef;

    NativeRemoteInputServiceProxy(long ref) {
        mRef = ref;
    }

    public void destroy() {
        mRef = 0;
    }

    private RemoteException noPeer() {
        return new RemoteException("no RPC peer");
    }

    @Override
    public void endInput() throws RemoteException {
        throw noPeer();
    }

    @Override
    public void nextInput(InputParams params) throws RemoteException {
        throw noPeer();
    }

    @Override
    public void reInput(String entry) throws RemoteException {
        throw noPeer();
    }

    @Override
    public void requestInput(IRemoteInputListener listener, InputParams params) throws RemoteException {
        throw noPeer();
    }

    @Override
    public void syncContent(InputContent content) throws RemoteException {
        throw noPeer();
    }

    @Override
    public IBinder asBinder() {
        return null;
    }
}
