package com.drariro.sdk.client;

import android.os.RemoteException;

import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.cast.IDrariRoCastCallback;

/**
 * Cast callback of an SDK caller; connection-change and privacy-protect reports are optional.
 */
public abstract class DrariRoCastCallback extends IDrariRoCastCallback.Stub {

    @Override
    public void onConnectionChange(int state, DrariRoDevice device, int flag) throws RemoteException {
    }

    @Override
    public void onPrivateProtectChange(int state, int flag) throws RemoteException {
    }
}
