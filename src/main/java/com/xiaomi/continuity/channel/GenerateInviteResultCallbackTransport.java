/*
 * Binder-side receiver for the result of an invite-generation request: the remote side calls
 * onResult through the stub, and this object hands status, message and result unchanged to the
 * callback given at construction, which getCallback exposes.
 */
package com.xiaomi.continuity.channel;

import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.continuity.netbus.GenerateInviteResultCallback;
import com.xiaomi.continuity.netbus.GenerateInviteResultData;
import com.xiaomi.continuity.netbus.IGenerateInviteResultCallback;

public class GenerateInviteResultCallbackTransport extends IGenerateInviteResultCallback.Stub
        implements IBinder.DeathRecipient {
    private GenerateInviteResultCallback mCallback;

    public GenerateInviteResultCallbackTransport(ContinuityConnectionManager manager, GenerateInviteResultCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onResult(int status, String message, GenerateInviteResultData result)
            throws RemoteException {
        // Runs on whatever thread delivers the call; no handler switch happens here.
        mCallback.onResult(status, message, result);
    }

    @Override
    public void binderDied() {

    }

    public GenerateInviteResultCallback getCallback() {
        return this.mCallback;
    }
}
