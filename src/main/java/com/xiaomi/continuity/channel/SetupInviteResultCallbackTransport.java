/*
 * Binder-side receiver for the result of an invite-setup request: the remote side calls onResult
 * through the stub, and this object passes status, message and result unchanged to the callback
 * given at construction, which getCallback returns.
 */
package com.xiaomi.continuity.channel;

import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.continuity.netbus.ISetupInviteResultCallback;
import com.xiaomi.continuity.netbus.SetupInviteResultCallback;
import com.xiaomi.continuity.netbus.SetupInviteResultData;

public class SetupInviteResultCallbackTransport extends ISetupInviteResultCallback.Stub
        implements IBinder.DeathRecipient {
    private SetupInviteResultCallback mCallback;

    public SetupInviteResultCallbackTransport(ContinuityConnectionManager manager, SetupInviteResultCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onResult(int status, String message, SetupInviteResultData result)
            throws RemoteException {
        // Runs on whatever thread delivers the call; no handler switch happens here.
        mCallback.onResult(status, message, result);
    }

    @Override
    public void binderDied() {

    }

    public SetupInviteResultCallback getCallback() {
        return this.mCallback;
    }
}
