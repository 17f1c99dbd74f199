/*
 * Binds to a service in the com.android.systemui package and forwards expand-mode calls to it
 * through IMultiTaskingStateManager. bind starts the connection. onServiceConnected stores the
 * interface in mService, notifies the optional ConnectionListener and links a death recipient,
 * which clears mService and binds again. Calls made while mService is null are dropped and remote
 * failures are only logged, so isConnected is the only sign that a call was skipped.
 */
package com.android.wm.shell.multitasking.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class MultiTaskingStateClient {
    /**
     * Volatile because the death recipient runs on a binder thread while other code reads this
     * field; null means not connected.
     */
    private volatile IMultiTaskingStateManager mService;

    private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            // Reads the field once into a local so that a concurrent reset cannot leave it null
            // between the check and the unlink.
            IMultiTaskingStateManager service = MultiTaskingStateClient.this.mService;
            if (service == null) {
                return;
            }
            Log.i("MultiTaskingStateManager", "binderDied, rebind service");
            // mService must be cleared before rebinding, because bind calls bindService only while
            // mService is null.
            service.asBinder().unlinkToDeath(MultiTaskingStateClient.this.deathRecipient, 0);
            MultiTaskingStateClient.this.mService = null;
            MultiTaskingStateClient.this.bind();
        }
    };

    private Context context;

    private ConnectionListener listener;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i("MultiTaskingStateManager", "onServiceConnected");
            // Stored before the listener runs, so onConnected can already make calls.
            MultiTaskingStateClient.this.mService = IMultiTaskingStateManager.Stub.asInterface(iBinder);

            if(listener != null){
                listener.onConnected();
            }
            Log.i("MultiTaskingStateManager", "onServiceConnected mService = " + MultiTaskingStateClient.this.mService);
            try {
                // linkToDeath throws when the target has already died, and that case is only
                // logged.
                iBinder.linkToDeath(MultiTaskingStateClient.this.deathRecipient, 0);
            } catch (RemoteException e) {
                Log.e("MultiTaskingStateManager", "linkToDeath failed", e);
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i("MultiTaskingStateManager", "onServiceDisconnected");
            // Only clears the reference; no rebind is started here.
            MultiTaskingStateClient.this.mService = null;
        }
    };

    public MultiTaskingStateClient(Context context) {
        this.context = context;
    }

    /**
     * Does nothing while connected. BIND_AUTO_CREATE creates the service if needed, and the logged
     * result is false when the system cannot bind.
     */
    public void bind() {
        if (this.mService == null) {
            Intent intent = new Intent();
            intent.setClassName("com.android.systemui", "com.android.wm.shell.multitasking.common.MultiTaskingStateManager$OutMultiTaskingStateManagerService");
            Log.i("MultiTaskingStateManager", "bindService result = " + this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE));
        }
    }

    public void disableExpandMode() {
        if (this.mService != null) {
            try {
                Log.i("MultiTaskingStateManager", "disableExpandMode");
                this.mService.disableExpandMode();
            } catch (RemoteException e) {
                Log.e("MultiTaskingStateManager", "disableExpandMode failed", e);
            }
        }
    }

    public void enableExpandMode(Bitmap bitmap, String str, IMultiTaskingExtendModeCallback extendModeCb) {
        // The service's enableExpandMode is a synchronous call, so this blocks until the service
        // returns; a RemoteException is only logged.
        if (this.mService != null) {
            try {
                Log.i("MultiTaskingStateManager", "enableExpandMode");
                this.mService.enableExpandMode(bitmap, str, extendModeCb);
            } catch (RemoteException e) {
                Log.e("MultiTaskingStateManager", "enableExpandMode failed", e);
            }
        }
    }

    public boolean isConnected() {
        return this.mService != null;
    }

    /**
     * Only one listener is kept and a later call replaces it. It is read when the connection
     * arrives, so setting it after bind still takes effect if it is set before the connection.
     */
    public void setListener(ConnectionListener listener2) {
        this.listener = listener2;
    }

    public interface ConnectionListener {
        void onConnected();
    }

}
