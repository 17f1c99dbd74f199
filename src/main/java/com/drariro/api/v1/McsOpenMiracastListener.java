/*
 * Binder stub for open success and failure reports that carry device, session and related state
 * strings; its methods have empty bodies, so incoming calls and the setter have no effect.
 */
package com.drariro.api.v1;

import android.os.RemoteException;

import com.drariro.api.v1.aidl.IMcsOpenMiracastListener;

public class McsOpenMiracastListener extends IMcsOpenMiracastListener.Stub {
    private OpenMiracastListener mOpenMiracastListener;

    public void setOpenMiracastListener(OpenMiracastListener openMiracastListener) {
    }

    @Override
    public void openFailure(String deviceState, String sessionState, String securityCode, String requestState) throws RemoteException {
    }

    @Override
    public void openSuccess(String deviceState, String sessionState, String distanceState) throws RemoteException {
    }
}
