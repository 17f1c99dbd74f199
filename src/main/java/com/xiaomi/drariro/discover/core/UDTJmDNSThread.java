/*
 * Runs one looper thread that owns a single JmDNS instance, used to register local services and to
 * discover services of subscribed types over multicast DNS. Public post* methods queue work onto
 * this thread's Handler. On that thread, startJmDNS picks a local IPv4 address through one of two
 * nested resolvers and creates the instance, while registration and removal act on it under a
 * shared lock object. The inner listener reduces discovery events to name and type and reposts
 * them to the same handler, which looks up full details and reports them to the discovery manager.
 * run() sets up the looper and the multicast lock, and after postCloseJmDNS quits the loop it
 * closes the instance and releases the lock.
 */
package com.xiaomi.drariro.discover.core;

import quasanix.service.ServiceData;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import network.IpAddressUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;
import javax.jmdns.impl.HostInfo;
import javax.jmdns.impl.JmDNSImpl;

public class UDTJmDNSThread extends Thread {
    public static final String TAG = "UDTJmDNSThread";
    /**
     * True only while run() is inside Looper.loop(). It is set after the handler exists and the
     * start task is queued, and cleared once the loop returns.
     */
    private volatile AtomicBoolean mIsRunning = new AtomicBoolean(false);
    /**
     * A zero-length array used only as a monitor. startJmDNS, closeJmDNS, registService,
     * removeService and isJmDNSServiceAlive all synchronize on it while reading or replacing
     * mJmDNS.
     */
    private byte[] mJmDNSLock = new byte[0];
    /**
     * Non-null from acquireWiFiMulticastLock until releaseWiFiMulticastLock clears it.
     */
    private WifiManager.MulticastLock mMulticastLock = null;
    /**
     * One listener instance is shared by every subscribed type, so removeServiceListener can
     * detach it with the same object that was added.
     */
    private JmDNSListener mJmDNSListener = new JmDNSListener();
    /**
     * Holds the address last resolved by startJmDNS or isJmDNSServiceAlive. It can be null when no
     * address was found.
     */
    private InetAddress mLocalAddress = null;
    private final Context mContext;
    /**
     * Created inside run() on this thread. Until then every post* method finds it null and only
     * logs, returning -1 where it returns a value.
     */
    private Handler mJmDNSHandler = null;
    /**
     * Null before startJmDNS succeeds, after a failed create, and after closeJmDNS.
     */
    private JmDNS mJmDNS = null;
    private final UDTDiscoverManager mDiscoverManager;

    /**
     * Fixed at construction. It chooses which resolver supplies the local address.
     */
    private final boolean mIsSupportEthernet;

    /**
     * Reached from both serviceAdded and serviceResolved. The lookup runs later on the handler
     * thread, and the manager hears of the service only when that lookup returns details.
     */
    private void onServiceInform(final ServiceData inServiceData) {
        mJmDNSHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UDTJmDNSThread.this.mJmDNS == null) {
                    Log.i(UDTJmDNSThread.TAG, "JmDNS not available");
                    return;
                }
                // A fresh object holding only type and name from the event. Port, addresses and
                // text come from getServiceInfo, and the event itself is not changed.
                ServiceData serviceData = new ServiceData();
                serviceData.type = inServiceData.type;
                serviceData.name = inServiceData.name;
                // The cast assumes mJmDNS is the JmDNSImpl that JmDNS.create returns.
                // getServiceInfo is keyed by the type and name copied from the event.
                ServiceInfo serviceInfo = ((JmDNSImpl) UDTJmDNSThread.this.mJmDNS).getServiceInfo(serviceData.type, serviceData.name);
                if (serviceInfo != null) {
                    serviceData.port = serviceInfo.getPort();
                    serviceData.ips = serviceInfo.getHostAddresses();
                    // The TXT bytes are decoded with the platform default charset.
                    serviceData.extraText = new String(serviceInfo.getTextBytes());
                    Log.i(UDTJmDNSThread.TAG, "ADD SERVICE: name[" + serviceData.name + "] type[" + serviceData.type + "] ip[" + serviceData.lastIp() + "] port[" + serviceData.port + "] text[" + serviceData.extraText + "]");
                    UDTJmDNSThread.this.mDiscoverManager.onServiceAdded(serviceData);
                    return;
                }
                // A failed lookup only logs. The service is not reported as added, and no retry is
                // queued.
                Log.w(UDTJmDNSThread.TAG, "Service information is null");
            }
        });
    }

    /**
     * Unlike the add path, a removal is always reported to the manager, even when the service can
     * no longer be looked up.
     */
    private void onServiceRemove(final ServiceData inServiceData) {
        mJmDNSHandler.post(new Runnable() {
            @Override
            public void run() {
                if (UDTJmDNSThread.this.mJmDNS == null) {
                    Log.e(UDTJmDNSThread.TAG, "JmDNS not available");
                    return;
                }
                ServiceData serviceData = new ServiceData();
                serviceData.type = inServiceData.type;
                serviceData.name = inServiceData.name;
                ServiceInfo serviceInfo = ((JmDNSImpl) UDTJmDNSThread.this.mJmDNS).getServiceInfo(serviceData.type, serviceData.name);
                if (serviceInfo != null) {
                    serviceData.port = serviceInfo.getPort();
                    serviceData.ips = serviceInfo.getHostAddresses();
                } else {
                    // Without details, port 0 and a one-element address array are filled in, so
                    // ips is never null when handed to onServiceRemoved.
                    serviceData.port = 0;
                    serviceData.ips = new String[1];
                    serviceData.ips[0] = "0.0.0.0";
                }
                Log.i(UDTJmDNSThread.TAG, "REMOVE SERVICE: name[" + serviceData.name + "] type[" + serviceData.type + "] ip[" + serviceData.lastIp() + "] port[" + serviceData.port + "]");
                UDTJmDNSThread.this.mDiscoverManager.onServiceRemoved(serviceData);
            }
        });
    }

    /**
     * Runs on the handler thread through postRegistService, whose own 0 means only that the task
     * was queued. This method returns 0 when the service is registered or already present. It
     * returns -1 when no instance exists, when the key is null, or when creation or registration
     * throws.
     */
    private int registService(ServiceData inServiceData) {
        Log.d(TAG, "To REGIST: " + inServiceData.name + "." + inServiceData.type + " port:" + inServiceData.port + " text:" + inServiceData.extraText);
        synchronized (this.mJmDNSLock) {
            if (this.mJmDNS != null) {
                if (isServiceAlreadyRegist(inServiceData)) {
                    Log.i(TAG, "Service already registered");
                    return 0;
                }
                try {
                    // Dots and backslashes in the name become spaces, so "Living.Room" is
                    // registered as "Living Room". The caller's ServiceData is changed in place
                    // and keeps the rewritten name.
                    String tmpName = inServiceData.name.replaceAll("\\.", " ");
                    inServiceData.name = tmpName.replaceAll("\\\\", " ");
                    // The arguments are type, name, port, weight 0, priority 0, not persistent,
                    // and the extra text as the TXT value.
                    ServiceInfo serviceInfo = ServiceInfo.create(inServiceData.type, inServiceData.name, inServiceData.port, 0, 0, false, inServiceData.extraText);
                    // A null getKey() is treated as a failure (-1), and nothing is handed to registerService.
                    if (serviceInfo.getKey() != null) {
                        Log.i(TAG, "Service info key: " + serviceInfo.getKey());
                        Log.d(TAG, "REGIST SERVICE: " + inServiceData.name + "." + inServiceData.type);
                        // Any exception thrown here is caught below and turned into -1, so the
                        // caller gets no exception.
                        this.mJmDNS.registerService(serviceInfo);
                        Log.d(TAG, "REGISTER DONE: " + inServiceData.name + "." + inServiceData.type + " port:" + inServiceData.port + " text:" + inServiceData.extraText);
                        return 0;
                    }
                    Log.w(TAG, "Service info key is null");
                    return -1;
                } catch (Exception e) {
                    Log.e(TAG, "Regist service error: " + e.toString());
                    return -1;
                }
            }
            Log.w(TAG, "JmDNS not available");
            return -1;
        }
    }

    /**
     * Subscribes the shared listener to one service type, after which add, remove and resolve
     * events for that type reach JmDNSListener. It runs on the handler thread and does not take
     * mJmDNSLock.
     */
    private void registSubscibedService(String inDstServiceType) {
        if (this.mJmDNS != null) {
            this.mJmDNS.addServiceListener(inDstServiceType, this.mJmDNSListener);
        } else {
            Log.e(TAG, "JmDNS not available!");
        }
    }

    /**
     * Walks the instance's registered services and unregisters each match. It returns -1 only when
     * no instance exists.
     */
    private int removeService(ServiceData inServiceData) {
        Log.d(TAG, "To REMOVE: " + inServiceData.name + "." + inServiceData.type + " port:" + inServiceData.port + " text:" + inServiceData.extraText);
        synchronized (this.mJmDNSLock) {
            if (this.mJmDNS != null) {
                for (ServiceInfo info : ((JmDNSImpl) this.mJmDNS).getServices().values()) {
                    String name = info.getName();
                    String type = info.getType();
                    // Same name rule as isServiceAlreadyRegist, so every matching entry is
                    // passed to unregisterService, not just one. Returns 0 even when nothing matched.
                    if (name.equalsIgnoreCase(inServiceData.name) && type.equalsIgnoreCase(inServiceData.type)) {
                        Log.d(TAG, "REMOVE SERVICE: " + name + "." + type);
                        this.mJmDNS.unregisterService(info);
                        Log.d(TAG, "REMOVE DONE: " + name + "." + type + " port:" + inServiceData.port + " text:" + inServiceData.extraText);
                    }
                }
                return 0;
            }
            Log.w(TAG, "JmDNS not available");
            return -1;
        }
    }

    /**
     * Detaches the shared listener from this type only. Other subscribed types keep receiving
     * events.
     */
    private void removeSubscibedService(String inDstServiceType) {
        if (this.mJmDNS != null) {
            this.mJmDNS.removeServiceListener(inDstServiceType, this.mJmDNSListener);
        } else {
            Log.e(TAG, "JmDNS not available!");
        }
    }

    /**
     * Does nothing when an instance already exists. If no address resolves, or create throws,
     * mJmDNS stays null, and later registrations and removals return -1 until another start or a
     * reset succeeds.
     */
    private void startJmDNS() {
        synchronized (this.mJmDNSLock) {
            if (this.mJmDNS == null) {
                // A one-element array serves as an out-parameter that the resolver fills with the
                // netmask. It stays 0 when the address came from the interface scan.
                int[] netMask = new int[1];
                if (mIsSupportEthernet) {
                    this.mLocalAddress = EthernetWifiAddressProvider.resolveLocalAddress(this.mContext, netMask);
                } else {
                    this.mLocalAddress = WifiAddressProvider.resolveLocalAddress(this.mContext, netMask);
                }
                if (this.mLocalAddress == null) {
                    Log.e(TAG, "Local address is null");
                    return;
                }
                Log.i(TAG, "IP: " + this.mLocalAddress + " NetMask: " + String.format("%08x", Integer.valueOf(netMask[0])));
                // Only the low 32 bits of the clock are kept and may be negative. For example,
                // 4294967396 ms gives "drariro100", and 2147483648 ms gives "drariro-2147483648".
                String mdnsName = "drariro" + Integer.toString((int) System.currentTimeMillis());
                try {
                    // Passes the resolved address, the generated host name and the netmask. A
                    // thrown exception is only logged, and mJmDNS stays null.
                    this.mJmDNS = JmDNS.create(this.mLocalAddress, mdnsName, netMask[0]);
                    Log.i(TAG, "Create JmDNS success");
                } catch (Exception e) {
                    Log.e(TAG, "Create JmDNS failed: " + e.toString());
                }
            } else {
                Log.i(TAG, "JmDNS already available");
            }
        }
    }

    /**
     * The resolver used when ethernet support is off. The active network must exist. A connected
     * Wi-Fi network tries DHCP first, while ethernet or a disconnected network goes straight to
     * the interface scan. Any other connected type returns null.
     */
    public abstract static class WifiAddressProvider {
        private static InetAddress resolveLocalAddress(Context context, int[] outNetMask) {
            ConnectivityManager conManager;
            boolean isWifiActive = false;
            NetworkInfo netInfo;
            if (outNetMask == null) {
                Log.e(TAG, "invalid parameter.");
                return null;
            }
            try {
                conManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (conManager == null) {
                    Log.w(TAG, "connectivity manager is null");
                    return null;
                }
                netInfo = conManager.getActiveNetworkInfo();
                // Set before the type check, so only a connected Wi-Fi network keeps it true. The
                // ethernet case and the not-connected branch clear it.
                isWifiActive = true;
                if (netInfo == null) {
                    Log.e(TAG, "There is no activeConnectivity");
                    return null;
                }
                if (netInfo.isConnected()) {
                    switch (netInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            Log.d(TAG, "Wifi is active connectivity");
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            isWifiActive = false;
                            Log.d(TAG, "Ethernet is active connectivity");
                            break;
                        default:
                            Log.e(TAG, "Unknown active connectivity: " + netInfo.getType());
                            return null;
                    }
                } else {
                    isWifiActive = false;
                }
                try {
                    InetAddress selectLocalAddr = null;
                    if (isWifiActive) {
                        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                        if (wifiManager == null) {
                            Log.i(TAG, "wifi manager is not ready, ignore");
                        } else if (3 == wifiManager.getWifiState()) {
                            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                            selectLocalAddr = InetAddress.getByAddress(UDTJmDNSThread.int2bytes(dhcpInfo.ipAddress));
                            outNetMask[0] = dhcpInfo.netmask;
                            Log.d(TAG, "get wifi IP: " + selectLocalAddr);
                            return selectLocalAddr;
                        } else {
                            Log.i(TAG, "wifi not enabled, ignore");
                        }
                    }
                    // The fallback scan covers every non-loopback interface and keeps the first
                    // IPv4 address of each. The outer loop never breaks, so the result comes from
                    // the last interface in enumeration order that has one, and interfaces without
                    // IPv4 leave it unchanged.
                    Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
                    while (nifs.hasMoreElements()) {
                        NetworkInterface nif = nifs.nextElement();
                        Log.d(TAG, "DisplayName:" + nif.getDisplayName());
                        Log.d(TAG, "Name:" + nif.getName());
                        if (!nif.isLoopback()) {
                            Enumeration<InetAddress> inetAddrs = nif.getInetAddresses();
                            while (inetAddrs.hasMoreElements()) {
                                InetAddress inetAddr = inetAddrs.nextElement();
                                if (inetAddr instanceof Inet4Address) {
                                    selectLocalAddr = inetAddr;
                                    Log.d(TAG, "IP:" + inetAddr.getHostAddress());
                                    // Take the first IPv4 address of this interface
                                    break;
                                } else if (inetAddr instanceof Inet6Address) {
                                    Log.d(TAG, "IPv6:" + inetAddr.getHostAddress());
                                } else {
                                    Log.w(TAG, "invalid ip");
                                }
                            }
                        }
                    }
                    Log.d(TAG, "IP: " + selectLocalAddr);
                    // No mask is known for a scanned address, so 0 is reported.
                    outNetMask[0] = 0;
                    return selectLocalAddr;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The resolver used when ethernet support is on. It tries Wi-Fi DHCP, then ethernet DHCP
     * through reflection, then the interface scan. A disconnected active network skips both DHCP
     * branches, and a connected network of another type returns null.
     */
    public abstract static class EthernetWifiAddressProvider {
        private static InetAddress resolveLocalAddress(Context context, int[] outNetMask) {
            NetworkInfo netInfo;
            boolean isWifiActive = false;
            boolean isEthernetActive = false;
            if (outNetMask == null) {
                Log.e(TAG, "invalid parameter.");
                return null;
            }
            try {
                ConnectivityManager conManager = (ConnectivityManager) context.getSystemService("connectivity");
                if (conManager == null) {
                    Log.w(TAG, "connectivity manager is null");
                    return null;
                }
                netInfo = conManager.getActiveNetworkInfo();
                if (netInfo == null) {
                    Log.e(TAG, "There is no activeConnectivity");
                    return null;
                }
                isEthernetActive = false;
                if (netInfo.isConnected()) {
                    switch (netInfo.getType()) {
                        case ConnectivityManager.TYPE_WIFI:
                            isWifiActive = true;
                            Log.d(TAG, "Wifi is active connectivity");
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            isEthernetActive = true;
                            Log.d(TAG, "Ethernet is active connectivity");
                            break;
                        default:
                            Log.e(TAG, "Unknown active connectivity: " + netInfo.getType());
                            return null;
                    }
                }
                boolean isWifiActive2 = isWifiActive;
                InetAddress selectLocalAddr = null;
                if (isWifiActive2) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                    if (wifiManager == null) {
                        Log.i(TAG, "wifi manager is not ready, ignore");
                    } else if (3 == wifiManager.getWifiState()) {
                        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                        selectLocalAddr = InetAddress.getByAddress(UDTJmDNSThread.int2bytes(dhcpInfo.ipAddress));
                        outNetMask[0] = dhcpInfo.netmask;
                        Log.d(TAG, "get wifi IP: " + selectLocalAddr);
                        return selectLocalAddr;
                    } else {
                        Log.i(TAG, "wifi not enabled, ignore");
                    }
                }
                if (isEthernetActive) {
                    // The ethernet manager is a platform class only reachable through reflection
                    Class<?> clazz = Class.forName("mitv.network.ethernet.EthernetManager");
                    Method method = clazz.getDeclaredMethod("getInstance", new Class[0]);
                    method.setAccessible(true);
                    Object ethernetManager = method.invoke(null, new Object[0]);
                    if (ethernetManager == null) {
                        Log.i(TAG, "ethernet manager is not ready, ignore");
                    } else {
                        Method method2 = clazz.getDeclaredMethod("getState", new Class[0]);
                        // getState's result is compared with the static ETHERNET_STATE_ENABLED
                        // field read by reflection. Because the field is static, the object passed
                        // to getInt is ignored. A reflective failure, such as a missing class,
                        // method or field, jumps to the catch below and returns null without
                        // running the interface scan.
                        int installStatus = ((Integer) method2.invoke(ethernetManager, new Object[0])).intValue();
                        Field field = clazz.getDeclaredField("ETHERNET_STATE_ENABLED");
                        field.setAccessible(true);
                        if (field.getInt(clazz) == installStatus) {
                            // The ethernet DhcpInfo is read with the same lowest-byte-first
                            // layout, and its netmask is returned alongside the address.
                            DhcpInfo dhcpInfo2 = (DhcpInfo) clazz.getDeclaredMethod("getDhcpInfo", new Class[0]).invoke(ethernetManager, new Object[0]);
                            InetAddress selectLocalAddr2 = InetAddress.getByAddress(UDTJmDNSThread.int2bytes(dhcpInfo2.ipAddress));
                            outNetMask[0] = dhcpInfo2.netmask;
                            Log.d(TAG, "get ethernet IP:" + selectLocalAddr2);
                            return selectLocalAddr2;
                        }
                        Log.i(TAG, "ethernet not enabled, ignore");
                    }
                }
                // Same scan as the Wi-Fi resolver: the last non-loopback interface in enumeration
                // order with an IPv4 address decides the result.
                Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
                while (nifs.hasMoreElements()) {
                    NetworkInterface nif = nifs.nextElement();
                    Log.d(TAG, "DisplayName:" + nif.getDisplayName());
                    Log.d(TAG, "Name:" + nif.getName());
                    if (!nif.isLoopback()) {
                        Enumeration<InetAddress> inetAddrs = nif.getInetAddresses();
                        while (inetAddrs.hasMoreElements()) {
                            InetAddress inetAddr = inetAddrs.nextElement();
                            if (inetAddr instanceof Inet4Address) {
                                selectLocalAddr = inetAddr;
                                Log.d(TAG, "IP:" + inetAddr.getHostAddress());
                                // Take the first IPv4 address of this interface
                                break;
                            } else if (inetAddr instanceof Inet6Address) {
                                Log.d(TAG, "IPv6:" + inetAddr.getHostAddress());
                            } else {
                                Log.w(TAG, "invalid ip");
                            }
                        }
                    }
                }
                Log.d(TAG, "IP: " + selectLocalAddr);
                outNetMask[0] = 0;
                return selectLocalAddr;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    // Converts an IPv4 address int (lowest byte first, as in DhcpInfo) to its byte form
    private static byte[] int2bytes(int v) {
        // For example, 0x0101A8C0 gives the bytes C0 A8 01 01, which is 192.168.1.1.
        return new byte[]{(byte) (v & 255), (byte) ((v >> 8) & 255), (byte) ((v >> 16) & 255), (byte) ((v >> 24) & 255)};
    }

    /**
     * Each step has its own try, so close still runs when unregistering fails. mJmDNS is cleared
     * either way, so the next startJmDNS builds a fresh instance.
     */
    private void closeJmDNS() {
        synchronized (this.mJmDNSLock) {
            if (this.mJmDNS != null) {
                try {
                    this.mJmDNS.unregisterAllServices();
                } catch (Exception e) {
                    Log.e(TAG, "unregisterAllServices error:" + e.toString());
                }
                try {
                    ((JmDNSImpl) this.mJmDNS).close();
                    Log.i(TAG, "Close JmDNS success");
                } catch (Exception e2) {
                    Log.e(TAG, "Close JmDNS failed: " + e2.toString());
                }
                this.mJmDNS = null;
            } else {
                Log.i(TAG, "JmDNS not available");
            }
        }
    }

    /**
     * Called once from run() before the looper starts. On Android a multicast lock lets the Wi-Fi
     * interface receive multicast packets, which mDNS discovery needs. A lock is created and
     * acquired only when none is held in the field, so a single acquire pairs with the single
     * release.
     */
    private void acquireWiFiMulticastLock() {
        WifiManager wifiManager = (WifiManager) this.mContext.getSystemService("wifi");
        if (this.mMulticastLock == null) {
            this.mMulticastLock = wifiManager.createMulticastLock("UDTDiscover");
            this.mMulticastLock.setReferenceCounted(true);
            Log.d(TAG, "Try To acquire WiFi lock!");
            this.mMulticastLock.acquire();
            Log.d(TAG, "Acquire WiFi lock success");
        }
    }

    /**
     * Releases only a held lock, then clears the field so a later acquire creates a new one.
     */
    private void releaseWiFiMulticastLock() {
        if (this.mMulticastLock != null) {
            if (this.mMulticastLock.isHeld()) {
                Log.d(TAG, "mlocking, release");
                this.mMulticastLock.release();
            }
            this.mMulticastLock = null;
            return;
        }
        Log.d(TAG, "mlock already unlocked");
    }

    /**
     * The caller must hold mJmDNSLock with mJmDNS non-null. Names match whole and types ignore
     * case, so "TV" does not match a registered "TV 2" of the same type.
     */
    private boolean isServiceAlreadyRegist(ServiceData inService) {
        for (ServiceInfo info : ((JmDNSImpl) this.mJmDNS).getServices().values()) {
            if (info.getName().equalsIgnoreCase(inService.name) && inService.type.equalsIgnoreCase(info.getType())) {
                Log.i(TAG, "Exist: " + info.getName() + info.getType() + info.getPort());
                return true;
            }
        }
        return false;
    }

    /**
     * The ServiceListener callbacks forward to the handler. The type and subtype callbacks only
     * log.
     */
    public class JmDNSListener implements ServiceListener, ServiceTypeListener {
        /**
         * Copies only name and type from the event. Port, addresses and text are left for the
         * handler-side lookup to fill.
         */
        private ServiceData toServiceData(ServiceEvent event) {
            ServiceData serviceData = new ServiceData();
            serviceData.name = event.getName();
            serviceData.type = event.getType();
            return serviceData;
        }

        @Override
        public void serviceRemoved(ServiceEvent event) {
            ServiceData service = toServiceData(event);
            Log.d(UDTJmDNSThread.TAG, "Service Removed: " + service.name + "." + service.type);
            UDTJmDNSThread.this.onServiceRemove(service);
        }

        @Override
        public void serviceAdded(ServiceEvent event) {
            ServiceData service = toServiceData(event);
            Log.d(UDTJmDNSThread.TAG, "Service Added: " + service.name + "." + service.type);
            UDTJmDNSThread.this.onServiceInform(service);
        }

        @Override
        public void subTypeForServiceTypeAdded(ServiceEvent event) {
            Log.d(UDTJmDNSThread.TAG, "SUBTYPE: " + event.getType());
        }

        @Override
        public void serviceTypeAdded(ServiceEvent event) {
            Log.d(UDTJmDNSThread.TAG, "TYPE: " + event.getType());
        }

        /**
         * Both serviceAdded and serviceResolved forward to onServiceInform, so onServiceAdded can be reached twice for one
         * service.
         */
        @Override
        public void serviceResolved(ServiceEvent event) {
            ServiceData service = toServiceData(event);
            Log.d(UDTJmDNSThread.TAG, "Service Resolved: " + service.name + "." + service.type);
            UDTJmDNSThread.this.onServiceInform(service);
        }
    }

    /**
     * Does not start the thread. The handler exists only after start() has run run().
     */
    public UDTJmDNSThread(Context context, UDTDiscoverManager manager) {
        this.mContext = context;
        this.mDiscoverManager = manager;
        this.mIsSupportEthernet = IpAddressUtil.isSupportEthernet();
    }

    /**
     * Reads the flag that run() sets around Looper.loop(), so it is false both before the loop
     * starts and after it ends.
     */
    public boolean isRunning() {
        return this.mIsRunning.get();
    }

    /**
     * Also refreshes mLocalAddress as a side effect. Returns true when the current address cannot
     * be resolved. Returns false only when the instance is missing or not alive, getLocalHost or its address
     * is null, or that address differs from the current local address.
     */
    public boolean isJmDNSServiceAlive() {
        synchronized (this.mJmDNSLock) {
            if (this.mJmDNS == null) {
                Log.d(TAG, "JmDNS not alive");
                return false;
            } else if (((JmDNSImpl) this.mJmDNS).isClosed()) {
                Log.d(TAG, "JmDNS not alive");
                return false;
            } else {
                int[] netmask = new int[1];
                if (mIsSupportEthernet) {
                    this.mLocalAddress = EthernetWifiAddressProvider.resolveLocalAddress(this.mContext, netmask);
                } else {
                    this.mLocalAddress = WifiAddressProvider.resolveLocalAddress(this.mContext, netmask);
                }
                if (this.mLocalAddress == null) {
                    Log.e(TAG, "Local address is null");
                    return true;
                }
                Log.d(TAG, "Local address: " + this.mLocalAddress);
                HostInfo hostInfo = ((JmDNSImpl) this.mJmDNS).getLocalHost();
                if (hostInfo == null) {
                    Log.d(TAG, "HostInfo is null");
                    return false;
                }
                InetAddress addr = hostInfo.getInetAddress();
                if (addr == null) {
                    Log.d(TAG, "JmDNS address is null");
                    return false;
                }
                Log.d(TAG, "JmDNS address:" + addr);
                if (this.mLocalAddress.equals(addr)) {
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * The 0 returned here means only that the task was queued. registService's own result is
     * discarded inside the runnable.
     */
    public int postRegistService(final ServiceData inServiceData) {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    UDTJmDNSThread.this.registService(inServiceData);
                }
            });
            return 0;
        }
        Log.e(TAG, "Handler not available, regist service failed!");
        return -1;
    }

    public int postRemoveService(final ServiceData inServiceData) {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    UDTJmDNSThread.this.removeService(inServiceData);
                }
            });
            return 0;
        }
        Log.e(TAG, "Handler not available, remove service failed!");
        return -1;
    }

    /**
     * Queues startJmDNS on the handler thread. run() already calls this once before the loop
     * starts.
     */
    public void postStartJmDNS() {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    UDTJmDNSThread.this.startJmDNS();
                }
            });
        } else {
            Log.e(TAG, "Handler not available, start JmDNS service failed!");
        }
    }

    /**
     * Close and start run in one task, so no queued task runs between them. The new instance
     * starts with no registered services and no subscribed listeners; both must be posted again.
     */
    public void postResetJmDNS() {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    UDTJmDNSThread.this.closeJmDNS();
                    UDTJmDNSThread.this.startJmDNS();
                }
            });
        } else {
            Log.e(TAG, "Handler not available, reset JmDNS service failed!");
        }
    }

    /**
     * Quits the loop from a queued task, so tasks queued before it run first. With quit(), tasks
     * queued after it are not run. run() then closes the instance and releases the multicast lock.
     */
    public void postCloseJmDNS() {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable runs on the handler's own thread, so myLooper() here is this
                    // thread's looper.
                    Looper.myLooper().quit();
                }
            });
        } else {
            Log.e(TAG, "Handler not available, close JmDNS service failed!");
        }
    }

    /**
     * Queues a listener subscription. The 0 only means the task was queued, and nothing is added
     * if the instance does not exist by the time it runs.
     */
    public int postRegistSubscibedService(final String inDstServiceType) {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    UDTJmDNSThread.this.registSubscibedService(inDstServiceType);
                }
            });
            return 0;
        }
        Log.e(TAG, "Handler not available, regist subscribed service failed!");
        return -1;
    }

    /**
     * Queues a listener removal for one type. The 0 means the task was queued, not that a listener
     * was removed.
     */
    public int postRemoveSubscibedService(final String inDstServiceType) {
        if (this.mJmDNSHandler != null) {
            this.mJmDNSHandler.post(new Runnable() {
                @Override
                public void run() {
                    UDTJmDNSThread.this.removeSubscibedService(inDstServiceType);
                }
            });
            return 0;
        }
        Log.e(TAG, "Handler not available, remove subscribed service failed!");
        return -1;
    }

    /**
     * The order matters here. Looper.prepare must precede new Handler(), which binds to the
     * current thread's looper. postStartJmDNS is queued before loop() so creation is the first
     * task. Cleanup runs only after the loop has been quit.
     */
    @Override
    public void run() {
        Log.i(TAG, "JmDNS thread started");
        acquireWiFiMulticastLock();
        Looper.prepare();
        this.mJmDNSHandler = new Handler();
        postStartJmDNS();
        this.mIsRunning.set(true);
        Looper.loop();
        this.mIsRunning.set(false);
        closeJmDNS();
        releaseWiFiMulticastLock();
        Log.i(TAG, "JmDNS thread stopped");
    }
}
