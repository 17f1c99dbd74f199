/*
 * Keeps this device's "_drariro._tcp.local." record and its feature list published over JmDNS,
 * along with client-registered services and subscriptions to service types. Every JmDNS start,
 * reset and close is posted to a Handler on a looper thread created in start(), and each of those
 * calls runs under the shared lock. After each start or reset, the device record, the stored
 * service registry and the subscribed types are replayed into the UDTJmDNSThread. Network and
 * screen broadcasts trigger resets and periodic health checks. start() must run before stop(),
 * because stop() blocks until the handler exists.
 */
package com.xiaomi.drariro.discover.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evlerio.quasanix.common.aidl.ParcelService;
import com.xiaomi.drariro.discover.aidl.IUDTDiscoverCallback;

import quasanix.service.ServiceData;
import quasanix.service.ServiceList;
import network.IpAddressUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UDTDiscoverManager {
    private static final String TAG = UDTDiscoverManager.class.getName();

    private final Context context;

    /**
     * Maps a client ID (boxed Integer) to its IUDTDiscoverCallback, which is handed to listeners
     * when that client subscribes.
     */
    private Map callbacks;

    /**
     * Maps a feature ID to its length-prefixed "id=name" entry. Iterating the values gives
     * Hashtable order, not insertion order.
     */
    private Map features;

    /**
     * Copy of the device record last posted for registration, kept so the next refresh can post
     * its removal first.
     */
    private ServiceData registeredServiceInfo;

    /**
     * Working device record that is rebuilt and posted on each refresh. Its extraText is
     * featureText followed by the "feature=" entry.
     */
    private ServiceData drariroServiceInfo;

    /**
     * Maps a service type string to the UdtListenManager that holds that type's callbacks and
     * discovered services.
     */
    private Map subscribedServices;

    /**
     * Client services kept across JmDNS restarts so refreshRegistService can register them again.
     */
    private ServiceList serviceRegistry;

    private UDTJmDNSThread jmDnsThread;

    /**
     * Fixed TXT prefix (mac, tcp and udp entries) built once in initServiceInfo.
     */
    private String featureText;

    private TimerTask checkTask;

    private Timer checkTimer;

    /**
     * Handler of the looper thread started in start(). It stays null until that thread runs, and
     * the async methods drop their work while it is null.
     */
    private Handler handler;

    /**
     * Monitor for the JmDNS thread lifecycle, the device-record refresh and the handler handoff
     * between start() and stop().
     */
    private byte[] lock;

    private BroadcastReceiver ethReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Receive eth broadcast");
            int state = intent.getIntExtra("eth_state", -1);
            // 1: ethernet interface configuration succeeded
            if (1 == state) {
                Log.w(TAG, "Eth network connected, reset JmDNS");
                resetJmDNSAsync();
            } else {
                Log.w(TAG, "State is not EVENT_INTERFACE_CONFIGURATION_SUCCEEDED, ignore!");
            }
        }
    };

    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Receive wifi broadcast");
            NetworkInfo wifiNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if ((wifiNetworkInfo != null) && wifiNetworkInfo.isConnected()) {
                Log.w(TAG, "Wifi network connected, reset JmDNS");
                resetJmDNSAsync();
            } else {
                Log.w(TAG, "No network info in extra data, ignore!");
            }
        }
    };

    /**
     * Screen-on only (re)schedules the health check; it does not reset JmDNS directly.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Receive screen on broadcast");
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                Log.i(TAG, "SCREEN ON, schedule the network check");
                startJmDNSCheckTimer();
            } else {
                Log.w(TAG, "State is not ACTION_SCREEN_ON, ignore!");
            }
        }
    };

    private BroadcastReceiver deviceNameReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "Receive device name changed broadcast");
            String action = intent.getAction();
            if (action.equals("com.evlerio.duokantv.DEVICE_NAME_CHANGED")) {
                Log.i(TAG, "Device name changed, refresh service");
                // The new name goes into the working record, and the refresh removes the old
                // published copy before the record is registered again.
                drariroServiceInfo.name = IpAddressUtil.getDeviceName(UDTDiscoverManager.this.context);
                refreshDrariroService();
            } else {
                Log.i(TAG, "Not device name chenged action, ignore!");
            }
        }
    };

    public UDTDiscoverManager(Context context) {
        callbacks = new Hashtable();
        features = new Hashtable();
        registeredServiceInfo = new ServiceData();
        drariroServiceInfo = new ServiceData();
        subscribedServices = new Hashtable();
        serviceRegistry = new ServiceList();
        jmDnsThread = null;
        featureText = "";
        checkTask = null;
        checkTimer = null;
        handler = null;
        lock = new byte[0];
        this.context = context;
    }

    /**
     * Posts removal of the last published record, then rebuilds the TXT data and registers it
     * again. If no features are registered, it returns after the removal, so the device record
     * stays unpublished until a feature is added.
     */
    private void refreshDrariroService() {
        synchronized (lock) {
            if (jmDnsThread != null) {
                jmDnsThread.postRemoveService(registeredServiceInfo);
                if (features.isEmpty()) {
                    Log.i(TAG, "No feature regist in DrariRo service!");
                    return;
                }
                drariroServiceInfo.extraText = featureText;
                String featureContent = new String("feature=");
                // Appends every feature entry after "feature=". One entry, char 5 plus "3=abc",
                // gives "feature=" plus 6 chars, which is 14 chars in total.
                for (Iterator i = features.values().iterator(); i.hasNext(); featureContent = (new StringBuilder(String.valueOf(featureContent))).append((String) i.next()).toString())
                    ;
                ServiceData drariroInfo = drariroServiceInfo;
                // Prefixes the whole feature block with a char whose code is its length, so 14
                // chars get char 14. The format stays valid only while the block is short enough
                // for that one-char length prefix.
                drariroInfo.extraText = (new StringBuilder(String.valueOf(drariroInfo.extraText))).append(String.format("%c%s", new Object[]{
                        Integer.valueOf(featureContent.length()), featureContent
                })).toString();
                // A fresh object is built here, so later edits to drariroServiceInfo (for example
                // a rename) do not change the record that the next refresh will remove.
                registeredServiceInfo = new ServiceData();
                registeredServiceInfo.name = new String(drariroServiceInfo.name);
                registeredServiceInfo.type = new String(drariroServiceInfo.type);
                registeredServiceInfo.port = drariroServiceInfo.port;
                registeredServiceInfo.ips = (new String[]{
                    "127.0.0.1"
                });
                registeredServiceInfo.extraText = new String(drariroServiceInfo.extraText);
                // The working record itself is posted, while the copy above is kept for the later
                // removal.
                jmDnsThread.postRegistService(drariroServiceInfo);
            } else {
                Log.e(TAG, "UDTJmDNSThread not available, refresh drariro service failed!");
            }
        }
    }

    /**
     * Replays every stored client service into the JmDNS thread, which is needed after a start or
     * reset.
     */
    private void refreshRegistService() {
        if (jmDnsThread != null) {
            for (Iterator iterator = serviceRegistry.getServices().iterator(); iterator.hasNext(); )
            {
                ServiceData service = (ServiceData) iterator.next();
                jmDnsThread.postRegistService(service);
            }

        } else {
            Log.e(TAG, "UDTJmDNSThread not available, refresh regist service failed!");
        }
    }

    /**
     * Called from start() before the looper thread exists, so a broadcast that arrives early is
     * logged and dropped by resetJmDNSAsync.
     */
    private void registReceivers() {
        if (context != null) {
            registEthReceiver();
            registWifiReceiver();
            registScreenReceiver();
            registDeviceNameReceiver();
            Log.d(TAG, "Regist BroadcastReceiver success");
        } else {
            Log.e(TAG, "Regist BroadcastReceiver faield!");
        }
    }

    private void registDeviceNameReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evlerio.duokantv.DEVICE_NAME_CHANGED");
        // 0x7fffffff is the highest int, so this receiver gets the highest filter priority.
        filter.setPriority(0x7fffffff);
        context.registerReceiver(deviceNameReceiver, filter);
        Log.d(TAG, "Register device name changed BCR success");
    }

    private void registEthReceiver() {
        IntentFilter filter = new IntentFilter("android.net.ethernet.ETH_STATE_CHANGED");
        context.registerReceiver(ethReceiver, filter);
        Log.d(TAG, "Register eth BCR success");
    }

    private void registScreenReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(screenReceiver, filter);
        Log.d(TAG, "Register screen on BCR success");
    }

    private void registWifiReceiver() {
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
        Log.d(TAG, "Register wifi BCR success");
    }

    private void unregisterReceivers() {
        if (context != null) {
            context.unregisterReceiver(ethReceiver);
            context.unregisterReceiver(wifiReceiver);
            context.unregisterReceiver(screenReceiver);
            context.unregisterReceiver(deviceNameReceiver);
            Log.d(TAG, "Remove BroadcastReceiver success");
        } else {
            Log.e(TAG, "Remove BroadcastReceiver faield!");
        }
    }

    /**
     * Starts the JmDNS thread if none exists, otherwise posts a reset to it. Either way, the
     * device record, the client services and the subscriptions are then published again, in that
     * order. If startup times out, the replay is skipped and jmDnsThread stays set.
     */
    private void resetJmDNS() {
        synchronized (lock) {
            if (jmDnsThread == null) {
                jmDnsThread = new UDTJmDNSThread(context, this);
                jmDnsThread.start();
                if (!waitForJmDNS()) {
                    Log.e(TAG, "Timeout and JmDNS not initiated");
                    return;
                }
                Log.i(TAG, "JmDNS service started");
                refreshDrariroService();
                refreshRegistService();
                refreshSubscribedServices();
            } else {
                jmDnsThread.postResetJmDNS();
                refreshDrariroService();
                refreshRegistService();
                refreshSubscribedServices();
            }
        }
    }

    /**
     * Cancels any previous timer first, so repeated screen-on broadcasts leave only one timer. The
     * first check runs 20 s after scheduling, then every 60 s on the Timer thread.
     */
    private void startJmDNSCheckTimer() {
        stopJmDNSCheckTimer();
        checkTask = new TimerTask() {

            @Override
            public void run() {
                checkJmDNS();
            }

        };
        try {
            checkTimer = new Timer();
            checkTimer.schedule(checkTask, 20000L, 60000L);
        } catch (Exception e) {
            Log.e(TAG, (new StringBuilder("Exception: ")).append(e.toString()).toString());
        }
    }

    /**
     * Same steps as resetJmDNS. checkJmDNS uses it when no thread exists.
     */
    private void startJmDNS() {
        synchronized (lock) {
            if (jmDnsThread == null) {
                jmDnsThread = new UDTJmDNSThread(context, this);
                jmDnsThread.start();
                if (!waitForJmDNS()) {
                    Log.e(TAG, "Timeout and JmDNS not initiated");
                    return;
                }
                Log.i(TAG, "JmDNS service started");
                refreshDrariroService();
                refreshRegistService();
                refreshSubscribedServices();
            } else {
                jmDnsThread.postResetJmDNS();
                refreshDrariroService();
                refreshRegistService();
                refreshSubscribedServices();
            }
        }
    }

    /**
     * Runs on the Timer thread and only posts work to the handler. It starts JmDNS when no thread
     * exists, resets it when the service is not alive, and does nothing without a connected active
     * network.
     */
    private void checkJmDNS() {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if ((networkInfo != null) && networkInfo.isConnected()) {
            if (jmDnsThread == null) {
                Log.i(TAG, "UDTJmDNSThread not available, try to start");
                startJmDNSAsync();
            } else if (!jmDnsThread.isJmDNSServiceAlive()) {
                Log.i(TAG, "UDTJmDNSThread not available, try to reset");
                resetJmDNSAsync();
            } else {
                Log.i(TAG, "UDTJmDNSThread now available, no operation");
            }
        } else {
            Log.i(TAG, "No active network connect");
        }
    }

    private void stopJmDNSCheckTimer() {
        if (checkTimer != null) {
            checkTask.cancel();
            checkTimer.cancel();
            checkTimer.purge();
            checkTimer = null;
            checkTask = null;
        } else {
            Log.i(TAG, "No JmDNSCheckTimer, no need close");
        }
    }

    /**
     * Posts close, then joins, so the calling handler thread blocks until the JmDNS thread has
     * finished. The field is cleared even if the join throws.
     */
    private void stopJmDNS() {
        synchronized (lock) {
            if (jmDnsThread != null) {
                jmDnsThread.postCloseJmDNS();
                try {
                    jmDnsThread.join();
                } catch (Exception e) {
                    Log.e(TAG, (new StringBuilder("Exception: ")).append(e.toString()).toString());
                }
                jmDnsThread = null;
                Log.d(TAG, "JmDNS service stopped");
            } else {
                Log.d(TAG, "JmDNS service already stopped");
            }
        }
    }

    /**
     * Both records start with the same name, type, port and loopback address, so the first refresh
     * has a matching record to remove.
     */
    private void initServiceInfo() {
        drariroServiceInfo.name = IpAddressUtil.getDeviceName(context);
        drariroServiceInfo.type = "_drariro._tcp.local.";
        drariroServiceInfo.port = 6093;
        drariroServiceInfo.ips = (new String[]{
            "127.0.0.1"
        });
        registeredServiceInfo.name = IpAddressUtil.getDeviceName(context);
        registeredServiceInfo.type = "_drariro._tcp.local.";
        registeredServiceInfo.port = 6093;
        registeredServiceInfo.ips = (new String[]{
            "127.0.0.1"
        });
        String featureId = (new StringBuilder("mac=")).append(IpAddressUtil.getMacAddress()).toString();
        // Each value is the length of the entry it prefixes: "tcp=6093" and "udp=6094" are 8 chars
        // each.
        byte udpPort = 8;
        byte tcpPort = 8;
        // Each TXT entry is prefixed with its length written as a single char
        featureText = String.format("%c%s%c%s%c%s", new Object[]{
            Integer.valueOf(featureId.length()), featureId, Integer.valueOf(tcpPort), "tcp=6093", Integer.valueOf(udpPort), "udp=6094"
        });
    }

    /**
     * Polls every 100 ms until the thread reports running. The check comes after each sleep, so
     * failure is reported after 21 sleeps, about 2.1 s. It returns true at once if jmDnsThread is
     * null.
     */
    private boolean waitForJmDNS() {
        for (int i = 1; (jmDnsThread != null) && !jmDnsThread.isRunning(); i++) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                Log.e(TAG, (new StringBuilder("Exception: ")).append(e.toString()).toString());
            }
            if (i > 20) {
                return false;
            }
        }

        return true;
    }

    /**
     * The async methods serialize lifecycle work on the handler's single thread. A post made
     * before start() has created the handler is lost.
     */
    private void closeJmDNSAsync() {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.i(TAG, "Close JmDNS service");
                    stopJmDNS();
                    Log.i(TAG, "Close JmDNS service done");
                }

            });
        } else {
            Log.e(TAG, "Handler not ready, close JmDNS service failed!");
        }
    }

    private void resetJmDNSAsync() {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.i(TAG, "Reset JmDNS service");
                    resetJmDNS();
                    Log.i(TAG, "Reset JmDNS service done");
                }

            });
        } else {
            Log.e(TAG, "Handler not ready, reset JmDNS service failed!");
        }
    }

    private void startJmDNSAsync() {
        if (handler != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    Log.i(TAG, "Start JmDNS service");
                    startJmDNS();
                    Log.i(TAG, "Start JmDNS service done");
                }

            });
        } else {
            Log.e(TAG, "Handler not ready, start JmDNS service failed!");
        }
    }

    /**
     * Asks the JmDNS thread to listen again for every subscribed type, by manager name.
     */
    private void refreshSubscribedServices() {
        if (jmDnsThread != null) {
            for (Iterator iterator = subscribedServices.values().iterator(); iterator.hasNext();) {
                UdtListenManager manager = (UdtListenManager) iterator.next();
                jmDnsThread.postRegistSubscibedService(manager.getManagerName());
            }

        } else {
            Log.e(TAG, "UDTJmDNSThread not available, refresh listen service failed!");
        }
    }

    /**
     * A later registration with the same client ID replaces the earlier callback. The method
     * always returns 0.
     */
    public int registCallback(int clientID, IUDTDiscoverCallback callback) {
        callbacks.put(Integer.valueOf(clientID), callback);
        Log.i(TAG, "Regist call back in UDTDiscoverCallbackManager success");
        return 0;
    }

    /**
     * Returns 0 and republishes when the entry is new or changed, and -1 when the identical entry
     * already exists. For example, ID 3 with "abc" is stored as char 5 followed by "3=abc".
     */
    public int registFeature(int featureID, String featureName) {
        String oldEntry = (String) features.get(Integer.valueOf(featureID));
        String entryName = (new StringBuilder(String.valueOf(Integer.toString(featureID)))).append("=").append(featureName).toString();
        String newEntry = String.format("%c%s", new Object[]{
            Integer.valueOf(entryName.length()), entryName
        });
        if (!newEntry.equals(oldEntry)) {
            features.put(Integer.valueOf(featureID), newEntry);
            refreshDrariroService();
            return 0;
        } else {
            Log.i(TAG, "Feature already registed");
            return -1;
        }
    }

    /**
     * A duplicate returns -1 without posting. Otherwise the service is stored even when no JmDNS
     * thread exists; that case returns -1, but the stored service is published on the next start
     * or reset.
     */
    public int registService(int registID, ParcelService service) {
        ServiceData serviceInfo = new ServiceData(service);
        if (serviceRegistry.find(serviceInfo) != null) {
            Log.i(TAG, "Service already register, regist failed!");
            return -1;
        }
        serviceRegistry.add(serviceInfo);
        // Copied to a local so the null check and the post use the same reference while another
        // thread may clear the field.
        UDTJmDNSThread thread = jmDnsThread;
        if (thread != null) {
            thread.postRegistService(serviceInfo);
            return 0;
        } else {
            Log.e(TAG, "UDTJmDNSThread not ready, regist failed!");
            return -1;
        }
    }

    /**
     * The first subscriber to a type creates its manager and posts a listen request. Later
     * subscribers only add their callback. Both paths return 0.
     */
    public int registSubscribedService(int clientID, String featureType) {
        UdtListenManager manager = (UdtListenManager) subscribedServices.get(featureType);
        if (manager == null) {
            Log.i(TAG, (new StringBuilder(String.valueOf(featureType))).append(" not listened, Try to regist!").toString());
            manager = new UdtListenManager(featureType);
            manager.registerCallback(clientID, (IUDTDiscoverCallback) callbacks.get(Integer.valueOf(clientID)));
            subscribedServices.put(featureType, manager);
            if (jmDnsThread != null) {
                jmDnsThread.postRegistSubscibedService(featureType);
            } else {
                Log.e(TAG, "JmDNS thread not ready!");
            }
            Log.i(TAG, "Regist subscibed service success");
            return 0;
        } else {
            Log.i(TAG, (new StringBuilder(String.valueOf(featureType))).append(" now listened, no need regist").toString());
            manager.registerCallback(clientID, (IUDTDiscoverCallback) callbacks.get(Integer.valueOf(clientID)));
            return 0;
        }
    }

    public int removeCallback(int clientID) {
        callbacks.remove(Integer.valueOf(clientID));
        Log.i(TAG, "Remove call back in UDTDiscoverCallbackManager success");
        return 0;
    }

    /**
     * Removes only when the stored entry matches the given name exactly, so a different name for
     * the same ID returns -1 and leaves the entry in place.
     */
    public int removeFeature(int featureID, String featureName) {
        String oldEntry = (String) features.get(Integer.valueOf(featureID));
        String entryName = (new StringBuilder(String.valueOf(Integer.toString(featureID)))).append("=").append(featureName).toString();
        String newEntry = String.format("%c%s", new Object[]{
            Integer.valueOf(entryName.length()), entryName
        });
        if (newEntry.equals(oldEntry)) {
            features.remove(Integer.valueOf(featureID));
            refreshDrariroService();
            return 0;
        } else {
            Log.i(TAG, "Feature already removed!");
            return -1;
        }
    }

    /**
     * Returns -1 when the service is unknown. The service leaves the registry before the thread
     * check, so with no thread it is still forgotten but -1 is returned.
     */
    public int removeService(int registID, ParcelService service) {
        ServiceData serviceInfo = new ServiceData(service);
        if (serviceRegistry.find(serviceInfo) == null) {
            Log.i(TAG, "Service already removed, remove failed!");
            return -1;
        }
        serviceRegistry.remove(serviceInfo);
        if (jmDnsThread != null) {
            jmDnsThread.postRemoveService(serviceInfo);
            return 0;
        } else {
            Log.e(TAG, "UDTJmDNSThread not ready, remove failed!");
            return -1;
        }
    }

    /**
     * Stops listening for a type only after its last callback is gone. It returns 0 even for an
     * unknown type.
     */
    public int removeSubscribedService(int clientID, String featureType) {
        UdtListenManager manager = (UdtListenManager) subscribedServices.get(featureType);
        if (manager != null) {
            Log.i(TAG, (new StringBuilder(String.valueOf(featureType))).append(" is listening, Try to remove!").toString());
            manager.unregisterCallback(clientID);
            if (manager.hasNoCallbacks()) {
                subscribedServices.remove(featureType);
                if (jmDnsThread != null) {
                    jmDnsThread.postRemoveSubscibedService(featureType);
                } else {
                    Log.e(TAG, "JmDNS thread not ready!");
                }
            }
            Log.i(TAG, "Remove subscibed service success");
            return 0;
        } else {
            Log.i(TAG, (new StringBuilder(String.valueOf(featureType))).append(" not listened, No need remove").toString());
            return 0;
        }
    }

    /**
     * Needs a Context for the receivers, because registReceivers logs and skips all of them when
     * it is null. The looper thread publishes the handler under the lock and wakes stop(), then
     * queues the first JmDNS start.
     */
    public void start() {
        initServiceInfo();
        registReceivers();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (lock) {
                    UDTDiscoverManager.this.handler = (new Handler());
                    lock.notifyAll();
                }
                startJmDNSAsync();
                Looper.loop();
            }
        })).start();
    }

    /**
     * Waits for the handler created by start(). Posts run in order, so the JmDNS close finishes
     * before the looper quits. If the wait is interrupted, the interrupt flag is restored and
     * JmDNS is left running.
     */
    public void stop() {
        unregisterReceivers();
        stopJmDNSCheckTimer();
        synchronized (lock) {
            while (handler == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Log.e(TAG, (new StringBuilder("Exception: ")).append(e.toString()).toString());
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        closeJmDNSAsync();
        handler.post(new Runnable() {

            @Override
            public void run() {
                handler.getLooper().quit();
            }

        });
    }

    /**
     * Passes the discovered service to the listener for its type. A type with no listener is
     * dropped and its JmDNS subscription is removed.
     */
    public void onServiceAdded(ServiceData serviceInfo) {
        UdtListenManager manager = (UdtListenManager) subscribedServices.get(serviceInfo.type);
        if (manager != null) {
            manager.addService(serviceInfo);
        } else {
            Log.e(TAG, (new StringBuilder(String.valueOf(serviceInfo.type))).append(" not in listen list, try to remove!").toString());
            subscribedServices.remove(serviceInfo.type);
            if (jmDnsThread != null) {
                jmDnsThread.postRemoveSubscibedService(serviceInfo.type);
            } else {
                Log.e(TAG, "UDTJmDNSThread not available, no need post regist subscibed service");
            }
        }
    }

    public void onServiceRemoved(ServiceData serviceInfo) {
        UdtListenManager manager = (UdtListenManager) subscribedServices.get(serviceInfo.type);
        if (manager != null) {
            manager.removeService(serviceInfo);
        } else {
            Log.e(TAG, (new StringBuilder(String.valueOf(serviceInfo.type))).append(" not in listen list, try to remove!").toString());
            subscribedServices.remove(serviceInfo.type);
            if (jmDnsThread != null) {
                jmDnsThread.postRemoveSubscibedService(serviceInfo.type);
            } else {
                Log.e(TAG, "UDTJmDNSThread not available, no need post remove subscibed service");
            }
        }
    }

    /**
     * Fills the caller's list through the type's listener. It returns -1 when nothing subscribes
     * to that type.
     */
    public int querySubscribedService(String featureType, List devices) {
        UdtListenManager manager = (UdtListenManager) subscribedServices.get(featureType);
        if (manager != null) {
            manager.collectDevices(devices);
            return 0;
        } else {
            Log.e(TAG, (new StringBuilder(String.valueOf(featureType))).append(" not listened, query failed!").toString());
            return -1;
        }
    }

}
