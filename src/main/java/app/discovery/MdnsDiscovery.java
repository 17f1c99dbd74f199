/*
 * Wraps a native mDNS library to browse for the _mis._tcp.local service and turn its answers into
 * DiscoveryCallback events. A caller gets the single instance; the first query calls init if
 * needed, then startQuery or startQueryForIntent starts the native query and registers the
 * callback under an intent key. The library calls back onQuery, onGoodbye and onStatus, which
 * parse TXT records into MdnsServiceInfo, pick the callbacks to notify, and post each notification
 * to the executor given at first construction. The callback map, init flag and query start time
 * are shared between the query methods and the library callbacks, hence the volatile fields.
 */
package app.discovery;

import android.text.TextUtils;

import com.xiaomi.mis.system_wrapper.MdnsLib;

import com.miui.circulate.log.Logger2;
import circulate.logutil.CirculateLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public class MdnsDiscovery implements MdnsLib.mdns_callback {
    /**
     * Service name that is both queried and required to match in callbacks; onGoodbye also cuts it
     * off instance names to get the device name.
     */
    private static final String MISAIR_MEIJIA_LOCAL_NAME = "_mis._tcp.local";
    /**
     * Maps an intent string to its callback; plain startQuery uses the key "no_intent", which
     * onQuery notifies for every parsed device. Created lazily on the first successful query, so
     * callback handlers check it for null first.
     */
    private volatile ConcurrentHashMap<String, DiscoveryCallback> callbacks = null;
    private volatile boolean initialized = false;
    /**
     * Time of the last successful query start in milliseconds; 0 means no query started or the
     * first-find latency was already logged.
     */
    private volatile long queryStartTime = 0;
    private volatile String pendingName = "";
    private static volatile MdnsDiscovery instance;
    /**
     * Runs every callback notification, so client code runs outside the library's callback call.
     */
    private final Executor executor;

    private MdnsDiscovery(Executor executor) {
        this.executor = executor;
    }

    /**
     * Double-checked creation; the executor passed on the first call is kept and later executor
     * arguments are ignored.
     */
    public static synchronized MdnsDiscovery getInstance(Executor executor) {
        if (MdnsDiscovery.instance == null) {
            synchronized (MdnsDiscovery.class) {
                if (MdnsDiscovery.instance == null) {
                    instance = new MdnsDiscovery(executor);
                }
            }
        }
        return MdnsDiscovery.instance;
    }

    /**
     * Calls init again when an earlier init failed or release ran; returns whether the library is
     * now initialized.
     */
    private boolean ensureInitialized() {
        if (!initialized) {
            Logger2.warn("MdnsProvider", "retry init");
            this.init();
        }
        return initialized;
    }

    /**
     * Goodbye events go to every registered callback, whatever its intent, with code 1.
     */
    private void notifyServiceLost(String devId, String advAddress) {
        for (DiscoveryCallback callback : callbacks.values()) {
            callback.onServiceLost(1, devId, advAddress);
        }
    }

    private static void notifyServiceFound(DiscoveryCallback callback, MdnsServiceInfo serviceInfo, String advAddress) {
        callback.onServiceFound(1, serviceInfo.getDevId(), serviceInfo.getDevName(), serviceInfo.getDevType(), advAddress);
    }

    private void notifyStatus(int status) {
        for (DiscoveryCallback callback : callbacks.values()) {
            callback.onStatusChanged(1, status);
        }
    }

    /**
     * Returns the native result; initialized becomes true only when it is 0, and a failed re-init
     * leaves it false.
     */
    public int init() {
        int ret;
        synchronized(this) {
            Logger2.debug("MdnsProvider", "init");
            ret = MdnsLib.mdns_init();
            initialized = (ret == 0);
        }
        return ret;
    }

    public int startQuery(DiscoveryCallback callback) {
        return startQueryForIntent("no_intent", callback);
    }

    /**
     * Returns -1 for null arguments or failed init, otherwise the native query's result; the
     * callback is stored only when that result is 0, and a second call with the same intent
     * replaces the earlier callback.
     */
    public int startQueryForIntent(String intent, DiscoveryCallback callback) {
        Logger2.debug("MdnsProvider", "startQuery: enter");
        if (intent == null || callback == null) {
            Logger2.error("MdnsProvider", "intent or callback is null");
            return -1;
        } else if (!ensureInitialized()) {
            return -1;
        } else {
            Logger2.debug("MdnsProvider", "before invoke startQuery _mis._tcp.local");
            int ret = MdnsLib.mdns_start_query(null, MISAIR_MEIJIA_LOCAL_NAME, 12, 0, this);
            Logger2.debug("MdnsProvider", "startQuery: exit with " + ret);
            if (ret == 0) {
                // Reset to 0 by the first onQuery service that has an address and TXT records,
                // which logs the elapsed time.
                queryStartTime = System.currentTimeMillis();
                // Creation under the lock keeps two concurrent first queries from each installing
                // their own map and losing a callback.
                synchronized (this) {
                    if (callbacks == null) {
                        callbacks = new ConcurrentHashMap<>();
                    }
                }
                callbacks.put(intent, callback);
                Logger2.debug("MdnsProvider", "add intent " + intent);
            }
            return ret;
        }
    }

    /**
     * Uninitializes the library and clears the flag, so the next query triggers init again;
     * registered callbacks remain in the map.
     */
    public int release() {
        int ret;
        synchronized(this) {
            Logger2.debug("MdnsProvider", "unInit");
            ret = MdnsLib.mdns_uninit();
            initialized = false;
        }
        return ret;
    }

    /**
     * Handled only for the _mis._tcp.local name with a non-empty callback map and services; each
     * service also needs an address, instance and type.
     */
    @Override
    public void onGoodbye(int ifIndex, String name, MdnsLib.mdns_rs_service[] services) {
        int i;

        if (TextUtils.equals(name, MISAIR_MEIJIA_LOCAL_NAME)) {
            if (callbacks != null && !callbacks.isEmpty()) {
                if (services != null && services.length > 0) {
                    for(i = 0; i < services.length; ++i) {
                        MdnsLib.mdns_rs_service service = services[i];
                        if (service.ipv4 != null && service.instance != null && service.type != null) {
                            Logger2.info("MdnsProvider", "onGoodbye: " + services[i].instance + " from " + CirculateLog.maskIp(services[i].ipv4));
                            // Device name is the instance text before the service name minus the
                            // separating dot: "Living Room._mis._tcp.local" gives index 12 and
                            // name "Living Room". An index of 0 or -1 skips the entry.
                            int index = services[i].instance.indexOf(MISAIR_MEIJIA_LOCAL_NAME);
                            if (index > 0) {
                                String devName = services[i].instance.substring(0, index - 1);
                                String advAddress = services[i].ipv4;
                                // The device name is passed as the devId argument of
                                // onServiceLost.
                                executor.execute(() -> notifyServiceLost(devName, advAddress));
                            }
                        }
                    }
                    return;
                }
                Logger2.error("MdnsProvider", "onQuery, services is invalid");
            } else {
                Logger2.error("MdnsProvider", "onQuery, user discoveryCallback is null");
            }
        } else {
            Logger2.warn("MdnsProvider", "onQuery, qName not match:" + name);
        }
    }

    /**
     * Each service's TXT records become a key-value map parsed into MdnsServiceInfo; a null parse
     * result is skipped, otherwise notifications are posted to the executor.
     */
    @Override
    public void onQuery(int ifIndex, String queryName, MdnsLib.mdns_rs_service[] services) {
        int i;
        int j;
        if (TextUtils.equals(queryName, MISAIR_MEIJIA_LOCAL_NAME)) {
            if (callbacks != null && !callbacks.isEmpty()) {
                if (services != null && services.length > 0) {
                    for(j = 0; j < services.length; ++j) {
                        // A fresh map per service so TXT keys of one device never leak into the
                        // next.
                        Map<String, String> map = new HashMap();
                        MdnsLib.mdns_rs_service service = services[j];
                        // Services lacking an IPv4 address or TXT records are skipped without a
                        // log entry.
                        if (service.ipv4 != null && service.txt != null && service.txt.length > 0) {
                            for(i = 0; i < services[j].txt.length; ++i) {
                                // Bytes decode with the platform default charset.
                                String txt = new String(services[j].txt[i]);
                                // Splits at the first '=': "dev_id=a=b" gives key "dev_id" and
                                // value "a=b"; entries with no '=' or starting with '=' are logged
                                // and dropped, and a repeated key keeps its last value.
                                int index = txt.indexOf("=");
                                if (index > 0) {
                                    map.put(txt.substring(0, index), txt.substring(index + 1));
                                } else {
                                    Logger2.error("MdnsProvider", "invalid txt: " + txt);
                                }
                            }
                            // Logged once per successful query start, since the time is then set
                            // to 0.
                            if (queryStartTime > 0) {
                                long elapsed = System.currentTimeMillis() - queryStartTime;
                                queryStartTime = 0;
                                Logger2.debug("MdnsProvider", "takes " + elapsed + " ms to first find");
                            }
                            Logger2.info("MdnsProvider", "onQuery: " + services[j].instance + " from " + CirculateLog.maskIp(services[j].ipv4));
                            MdnsServiceInfo serviceInfo = MdnsServiceInfo.parse(map);
                            if (serviceInfo != null) {
                                String advAddress = services[j].ipv4;
                                // The "no_intent" callback hears about every parsed device, even
                                // one that advertises no intents.
                                DiscoveryCallback callbackInitiative = callbacks.get("no_intent");
                                if (callbackInitiative != null) {
                                    executor.execute(() -> notifyServiceFound(callbackInitiative, serviceInfo, advAddress));
                                }
                                // Explicit callbacks fire only when the device's intent set
                                // contains their exact key; the no_intent key is excluded so that
                                // callback is not notified twice.
                                if (serviceInfo.getIntents() != null && !serviceInfo.getIntents().isEmpty()) {
                                    Iterator<String> it = callbacks.keySet().iterator();
                                    while(it.hasNext()) {
                                        String intent = it.next();
                                        if (!intent.equals("no_intent") && serviceInfo.getIntents().contains(intent)) {
                                            DiscoveryCallback callbackExplicit = callbacks.get(intent);
                                            if (callbackExplicit != null) {
                                                executor.execute(() -> notifyServiceFound(callbackExplicit, serviceInfo, advAddress));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
                Logger2.error("MdnsProvider", "onQuery, services is invalid");
            } else {
                Logger2.error("MdnsProvider", "onQuery, user discoveryCallback is null");
            }
        } else {
            Logger2.warn("MdnsProvider", "onQuery, queryName not match\uff1a" + queryName);
        }
    }

    @Override
    public void onStatus(int status) {
        Logger2.debug("MdnsProvider", "onStatus " + status);
        // Status reaches every callback through the executor and is dropped when none is
        // registered.
        if (callbacks != null && !callbacks.isEmpty()) {
            executor.execute(() -> notifyStatus(status));
        }
    }
}
