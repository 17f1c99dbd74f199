package com.miui.quasanix.bonjour;

import android.content.Context;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.ui.DrariRoApplication;
import com.miui.quasanix.miracast.QuasanixClientManager;

import java.util.HashMap;
import java.util.Map;

import device.api.DeviceEndpoint;
import discovery.BonjourDevice;

/**
 * Process-wide Bonjour (DNS-SD) discovery through the platform's NsdManager. Each resolved service
 * is reported to the one registered BonjourListener as a BonjourDevice whose type is the
 * discovered service type; a connect goes to the device over the quasanix RC channel.
 */
public class BonjourAdmin extends BonjourBase {
    private static final String TAG = "ML::BonjourAdmin";
    private static volatile BonjourAdmin instance;

    private final Context context;
    private final NsdManager nsdManager;
    private BonjourListener listener;
    private final Map<String, NsdManager.DiscoveryListener> discoveries = new HashMap<>();
    private final Map<String, BonjourDevice> foundDevices = new HashMap<>();

    private BonjourAdmin(Context context) {
        this.context = context;
        this.nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
    }

    public static BonjourAdmin getInstance() {
        if (instance == null) {
            synchronized (BonjourAdmin.class) {
                if (instance == null) {
                    instance = new BonjourAdmin(DrariRoApplication.getSharedAppContext());
                }
            }
        }
        return instance;
    }

    public synchronized void registerListener(BonjourListener listener) {
        this.listener = listener;
    }

    /**
     * Reports onStarted when DNS-SD is available (discoveries may then be started), else onFailed.
     */
    public void startScan() {
        BonjourListener l = listener;
        if (l == null) {
            return;
        }
        if (nsdManager == null) {
            l.onFailed();
        } else {
            l.onStarted();
        }
    }

    /**
     * Stops every running discovery and forgets the devices found, then reports onStopped.
     */
    public void stopScan() {
        synchronized (this) {
            for (NsdManager.DiscoveryListener discovery : discoveries.values()) {
                try {
                    nsdManager.stopServiceDiscovery(discovery);
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "stopServiceDiscovery: " + e);
                }
            }
            discoveries.clear();
            foundDevices.clear();
        }
        BonjourListener l = listener;
        if (l != null) {
            l.onStopped();
        }
    }

    /**
     * Starts discovering the given service type (e.g. "_quasanix._tcp."); a type already being
     * discovered is not started twice.
     */
    public synchronized void startDiscovery(final String type) {
        if (nsdManager == null || discoveries.containsKey(type)) {
            return;
        }
        NsdManager.DiscoveryListener discovery = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "start discovery " + serviceType + " failed: " + errorCode);
                synchronized (BonjourAdmin.this) {
                    discoveries.remove(type);
                }
                BonjourListener l = listener;
                if (l != null) {
                    l.onFailed();
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                Log.e(TAG, "stop discovery " + serviceType + " failed: " + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                Log.i(TAG, "discovery started: " + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                Log.i(TAG, "discovery stopped: " + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                nsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                        Log.e(TAG, "resolve " + info.getServiceName() + " failed: " + errorCode);
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo info) {
                        BonjourDevice device = toDevice(info, type);
                        synchronized (BonjourAdmin.this) {
                            foundDevices.put(type + "/" + info.getServiceName(), device);
                        }
                        BonjourListener l = listener;
                        if (l != null) {
                            l.onServiceFound(device);
                        }
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                BonjourDevice device;
                synchronized (BonjourAdmin.this) {
                    device = foundDevices.remove(type + "/" + serviceInfo.getServiceName());
                }
                BonjourListener l = listener;
                if (device != null && l != null) {
                    l.onServiceLost(device);
                }
            }
        };
        discoveries.put(type, discovery);
        nsdManager.discoverServices(type, NsdManager.PROTOCOL_DNS_SD, discovery);
    }

    private static BonjourDevice toDevice(NsdServiceInfo info, String type) {
        BonjourDevice device = new BonjourDevice();
        device.setName(info.getServiceName());
        device.setType(type);
        device.setIp(info.getHost() == null ? null : info.getHost().getHostAddress());
        device.setPort(info.getPort());
        Map<String, String> extras = new HashMap<>();
        for (Map.Entry<String, byte[]> entry : info.getAttributes().entrySet()) {
            extras.put(entry.getKey(), entry.getValue() == null ? null : new String(entry.getValue()));
        }
        device.setExtras(extras);
        return device;
    }

    /**
     * Connects to the device's address over the quasanix RC channel.
     */
    public void connectDevice(DeviceEndpoint device) {
        Log.i(TAG, "connectDevice: " + device);
        connectRc(device.getIp());
    }

    /**
     * Asks the TV at location (a URL or a plain address) to open Miracast over the RC channel.
     */
    public void startTvMiracast(String name, String location, String udn, String skey) {
        Log.i(TAG, "startTvMiracast: name=" + name + ", udn=" + udn);
        String host = Uri.parse(location).getHost();
        connectRc(TextUtils.isEmpty(host) ? location : host);
    }

    private void connectRc(String ip) {
        QuasanixClientManager manager = QuasanixClientManager.getInstance();
        manager.init(context);
        manager.connect(ip, null);
    }
}
