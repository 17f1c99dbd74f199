/*
 * Android Service that exposes one UDTDiscoverManager to clients over the IUDTDiscoverService AIDL
 * binder. The manager is created and started in onCreate and stopped in onDestroy. Each bind
 * returns a new stub, but every stub forwards its calls to the same manager, so all clients share
 * one set of callbacks, features, services and subscriptions.
 */
package com.xiaomi.drariro.discover.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.common.aidl.ParcelService;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverService;

import java.util.List;

public class UDTDiscoverService extends Service {

    /**
     * Binder stub whose methods forward directly to discoverManager and return its status code.
     * The AIDL names keep the "Subscibed" spelling.
     */
    public class UDTDiscoverServiceImpl extends IUDTDiscoverService.Stub {

        public int queryService(String featureType, List<ParcelDeviceData> devices) throws RemoteException {
            return discoverManager.querySubscribedService(featureType, devices);
        }

        public int registCallback(int clientID, IUDTDiscoverCallback callback) throws RemoteException {
            return discoverManager.registCallback(clientID, callback);
        }

        public int registFeature(int featureID, String featureName) throws RemoteException {
            return discoverManager.registFeature(featureID, featureName);
        }

        public int registService(int registID, ParcelService service) throws RemoteException {
            return discoverManager.registService(registID, service);
        }

        public int registSubscibedService(int clientID, String featureType) throws RemoteException {
            return discoverManager.registSubscribedService(clientID, featureType);
        }

        public int removeCallback(int clientID) throws RemoteException {
            return discoverManager.removeCallback(clientID);
        }

        public int removeFeature(int featureID, String featureName) throws RemoteException {
            return discoverManager.removeFeature(featureID, featureName);
        }

        public int removeService(int registID, ParcelService service) throws RemoteException {
            return discoverManager.removeService(registID, service);
        }

        public int removeSubscibedService(int clientID, String featureType) throws RemoteException {
            return discoverManager.removeSubscribedService(clientID, featureType);
        }

        public UDTDiscoverServiceImpl() {
        }
    }


    /**
     * Stays null until onCreate, so the binder methods depend on onCreate having run first.
     */
    private UDTDiscoverManager discoverManager = null;

    public UDTDiscoverService() {
    }

    /**
     * A new stub is returned on each bind; all of them share the same manager.
     */
    public IBinder onBind(Intent intent) {
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onBind");
        return new UDTDiscoverServiceImpl();
    }

    public void onCreate() {
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onCreate");
        // The manager is started before super.onCreate. Its start() only spawns a thread and posts
        // work, so onCreate returns without waiting for JmDNS.
        discoverManager = new UDTDiscoverManager(this);
        discoverManager.start();
        super.onCreate();
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onCreate done");
    }

    public void onDestroy() {
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onDestroy");
        // stop() may block until the manager's handler exists and posts the JmDNS shutdown to run
        // asynchronously.
        discoverManager.stop();
        super.onDestroy();
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onDestroy done");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onStartCommand");
        super.onStartCommand(intent, flags, startId);
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onStartCommand done");
        // 1 is Service.START_STICKY, so the system recreates the service after killing it.
        return 1;
    }

    public boolean onUnbind(Intent intent) {
        Log.i("UDTDiscoverService", " ==  ==  ==  ==  ==  == > onUnbind");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }
}
