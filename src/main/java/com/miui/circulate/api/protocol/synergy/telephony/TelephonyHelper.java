/*
 * Binds to a relay service in the com.android.phone package and forwards the device id list it
 * reports to one ChangeListener2. Once the service connects, the connection stores the ISynergy
 * proxy, registers deviceChangeCallback and sends the current list; each later onDeviceChange
 * sends a freshly fetched list. setListener must run before the connection completes, and
 * unbindRelayService unregisters, unbinds and clears the connection so a later bind starts anew.
 */
package com.miui.circulate.api.protocol.synergy.telephony;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.services.telephony.relay.IDeviceChangeCallback;
import com.android.services.telephony.relay.ISynergy;

import java.util.ArrayList;
import java.util.List;

import circulate.logutil.CirculateLog;

public class TelephonyHelper {

    private ISynergy synergy;
    private ChangeListener2 listener;
    private ServiceConnection serviceConnection;
    /**
     * The relay service calls this only after onServiceConnected registers it. Each call fetches
     * the whole list again rather than receiving a change, and does nothing once the proxy is
     * cleared or while no listener is set.
     */
    private final IDeviceChangeCallback deviceChangeCallback = new IDeviceChangeCallback.Stub() {
        @Override
        public void onDeviceChange() {
            CirculateLog.logDebug("TelephonyHelper",
                    "callback: " + (listener != null && synergy != null));
            if (listener != null && synergy != null) {
                listener.onChange(getIdList());
            }
        }
    };

    public TelephonyHelper() {
        this.serviceConnection = createServiceConnection();
    }

    private static void logListId(String id) {
        CirculateLog.logDebug("TelephonyHelper", "list id: " + CirculateLog.sanitize(id));
    }

    /**
     * Targets the service by explicit package and class. A connection is rebuilt when a previous
     * unbind cleared it, so bind, unbind, bind works; any exception from binding is logged and not
     * rethrown.
     */
    public void bindRelayService(Context cxt) {
        try {
            Intent intent = new Intent();
            intent.setClassName("com.android.phone",
                    "com.android.services.telephony.relay.RelayStateService");
            if (serviceConnection == null) {
                serviceConnection = createServiceConnection();
            }
            cxt.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            CirculateLog.logDebug("TelephonyHelper", "bindService");
        } catch (Exception e) {
            CirculateLog.logError("TelephonyHelper", "bindService fail", e);
        }
    }

    /**
     * Expects synergy to be set, and both callers here check that first. Returns the service's
     * list as it comes, or a new empty ArrayList when the remote call throws RemoteException.
     */
    public List getIdList() {
        try {
            List ids = synergy.getSynergyDeviceList();
            CirculateLog.logDebug("TelephonyHelper", "getIdListSize: " + ids.size());
            ids.forEach(id -> logListId((String) id));
            return ids;
        } catch (RemoteException e) {
            CirculateLog.logWarning("TelephonyHelper", "getIdList Error"
                    + e.getMessage());
        }
        return new ArrayList();
    }

    public ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The proxy is stored before registering so that getIdList below can use it. If no
                // listener is set yet, nothing is registered on this connection and later device
                // changes are not reported.
                synergy = ISynergy.Stub.asInterface(service);
                try {
                    if (listener != null && synergy != null) {
                        synergy.registerSynergyDeviceChangeCallback(deviceChangeCallback);
                        listener.onChange(getIdList());
                    }
                } catch (Exception e) {
                    CirculateLog.logError("TelephonyHelper",
                            "ServiceConnection exception catch", e);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synergy = null;
                CirculateLog.logDebug("TelephonyHelper", "onServiceDisconnected");
            }
        };
    }

    /**
     * True from construction until unbindRelayService clears the connection, whether or not the
     * service is actually bound or connected.
     */
    public boolean isConnected() {
        boolean result = serviceConnection != null;
        CirculateLog.logDebug("TelephonyHelper", "isConnect : result " + result);
        return result;
    }

    public void setListener(ChangeListener2 listener) {
        this.listener = listener;
    }

    public void unbindRelayService(Context cxt) {
        try {
            // With synergy null, for example after onServiceDisconnected, only the unregister
            // step is skipped; the service is still unbound.
            if (serviceConnection != null) {
                try {
                    if (synergy != null) {
                        synergy.unregisterSynergyDeviceChangeCallback(deviceChangeCallback);
                    }
                } catch (Exception e) {
                    CirculateLog.logError("TelephonyHelper", "unregister callback fail", e);
                }
                cxt.unbindService(serviceConnection);
                // Clearing it makes a repeated unbind a no-op and lets bindRelayService create a
                // fresh connection.
                serviceConnection = null;
                CirculateLog.logDebug("TelephonyHelper", "unbindService");
            }
        } catch (Exception e) {
            CirculateLog.logError("TelephonyHelper", "unbindService fail", e);
        }
    }

    public interface ChangeListener2 {
        void onChange(List<String> devices);
    }
}
