// Stand-in for the vendor Bonjour (mDNS) library: discovery and service registration handed on to
// JmDNS. Types are given as "_name._tcp." and reported back in that form.
package com.miui.bonjour;

import android.content.Context;
import android.util.Log;

import com.miui.bonjour.serviceinfo.BonjourServiceInfo;
import com.miui.bonjour.serviceinfo.impl.DacpServiceInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class Bonjour {
    private static final String TAG = "Bonjour";
    private static final String DOMAIN = "local.";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, ServiceListener> discoveries = new HashMap<>();
    private final Map<String, ServiceInfo> registered = new HashMap<>();
    private volatile BonjourListener listener;
    private volatile JmDNS jmdns;

    Bonjour(Context context) {
    }

    public void setListener(BonjourListener listener) {
        this.listener = listener;
    }

    /** Opens JmDNS on a worker thread, then reports onStarted or onStartFailed. */
    public void start() {
        executor.execute(() -> {
            try {
                jmdns = JmDNS.create();
            } catch (IOException e) {
                Log.e(TAG, "start failed: " + e);
                BonjourListener l = listener;
                if (l != null) {
                    l.onStartFailed();
                }
                return;
            }
            BonjourListener l = listener;
            if (l != null) {
                l.onStarted();
            }
        });
    }

    public void stop() {
        executor.execute(() -> {
            JmDNS j = jmdns;
            jmdns = null;
            if (j != null) {
                try {
                    j.close();
                } catch (IOException e) {
                    Log.e(TAG, "stop: " + e);
                }
            }
            BonjourListener l = listener;
            if (l != null) {
                l.onStopped();
            }
        });
    }

    public void startDiscovery(final String type) {
        executor.execute(() -> {
            JmDNS j = jmdns;
            if (j == null || discoveries.containsKey(type)) {
                return;
            }
            ServiceListener discovery = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    event.getDNS().requestServiceInfo(event.getType(), event.getName());
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    BonjourListener l = listener;
                    if (l != null) {
                        l.onServiceLost(toServiceInfo(type, event.getName(), event.getInfo()));
                    }
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    BonjourListener l = listener;
                    if (l != null) {
                        l.onServiceFound(toServiceInfo(type, event.getName(), event.getInfo()));
                    }
                }
            };
            discoveries.put(type, discovery);
            j.addServiceListener(type + DOMAIN, discovery);
        });
    }

    public void stopAllDiscovery() {
        executor.execute(() -> {
            JmDNS j = jmdns;
            for (Map.Entry<String, ServiceListener> entry : discoveries.entrySet()) {
                if (j != null) {
                    j.removeServiceListener(entry.getKey() + DOMAIN, entry.getValue());
                }
            }
            discoveries.clear();
        });
    }

    public void registerService(DacpServiceInfo info) {
        final String type = info.getType();
        final String name = info.getName();
        final int port = info.getPort();
        executor.execute(() -> {
            JmDNS j = jmdns;
            if (j == null) {
                return;
            }
            ServiceInfo serviceInfo = ServiceInfo.create(type + DOMAIN, name, port, "");
            try {
                j.registerService(serviceInfo);
                registered.put(type + name, serviceInfo);
            } catch (IOException e) {
                Log.e(TAG, "registerService: " + e);
            }
        });
    }

    public void unregisterService(DacpServiceInfo info) {
        final String key = info.getType() + info.getName();
        executor.execute(() -> {
            ServiceInfo serviceInfo = registered.remove(key);
            JmDNS j = jmdns;
            if (serviceInfo != null && j != null) {
                j.unregisterService(serviceInfo);
            }
        });
    }

    private static BonjourServiceInfo toServiceInfo(String type, String name, ServiceInfo info) {
        String ip = null;
        int port = 0;
        Map<String, Object> properties = new HashMap<>();
        if (info != null) {
            InetAddress[] addresses = info.getInet4Addresses();
            if (addresses.length > 0) {
                ip = addresses[0].getHostAddress();
            }
            port = info.getPort();
            Enumeration<String> names = info.getPropertyNames();
            while (names.hasMoreElements()) {
                String key = names.nextElement();
                properties.put(key, info.getPropertyString(key));
            }
        }
        return new BonjourServiceInfo(name, type, ip, port, properties);
    }
}
