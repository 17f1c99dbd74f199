/*
 * Receives bind callbacks for MessengerClientByService. On connect it wraps the binder in a
 * Messenger, stores it on the client and releases the latch that the binding task waits on. A
 * disconnect is only logged and leaves the stored messenger in place.
 */
package com.drariro.kit.messenger.impl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.drariro.base.utils.Logger2;

import java.util.concurrent.CountDownLatch;

class BindConnection implements ServiceConnection {

    final MessengerClientByService owner;
    final CountDownLatch latch;

    BindConnection(MessengerClientByService owner, CountDownLatch latch) {
        this.owner = owner;
        this.latch = latch;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.warn(TAG, "MessengerService Connected!!");
        owner.messenger = new Messenger(service);
        // The store comes before countDown, so a thread returning from await sees the new
        // messenger.
        latch.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Logger2.warn(TAG, "MessengerService Disconnected!!");
    }

    private static final String TAG = "MessengerClientByService";
}
