/*
 * Wraps a native multicast DNS engine that can advertise a service with startService/closeService
 * and discover services with startDiscovery/stopDiscovery. Instances come only from malloc(),
 * which returns null when native allocation yields 0. Every public instance method returns -1
 * without calling native code while the pointer is 0, which is the state after free(). Discovery
 * results arrive through onServiceFound, which passes a QueryResult to the registered callback and
 * prefers MdnsCallback2.
 */
package com.xiaomi.melmeza.lan;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class Mdns {

    private static final String TAG = "Mdns";
    public static final int MDNS_OK = 0;
    public static final int MDNS_PORT = 5353;
    private long native_ptr = 0;
    private MdnsCallback callback;
    private MdnsCallback2 callback2;
    private QueryResult result = new QueryResult();

    /**
     * The native engine is allocated before the object is returned. On a 0 pointer the unfinished
     * Mdns is dropped and null is returned, so callers must check for null.
     */
    public static Mdns malloc() {
        Mdns mdns = new Mdns();
        long native_ptr = mdns.native_malloc();
        Log.d(TAG, "malloc() called pid = " + Thread.currentThread().getId());
        if (native_ptr == 0) {
            return null;
        } else {
            mdns.native_ptr = native_ptr;
            return mdns;
        }
    }

    /**
     * Works like malloc() but also applies hostIp. The result of setHostIpV4 is ignored, so a null
     * or empty hostIp still gives a usable instance, and no host address reaches the native code.
     */
    public static Mdns malloc(String hostIp) {
        Mdns mdns = new Mdns();
        long native_ptr = mdns.native_malloc();
        if (native_ptr == 0) {
            return null;
        } else {
            mdns.native_ptr = native_ptr;
            mdns.setHostIpV4(hostIp);
            return mdns;
        }
    }

    /**
     * Private, so every instance goes through malloc and holds a pointer that the native side
     * allocated.
     */
    private Mdns() {
    }

    public int setHostIpV4(String host) {
        // A null or empty host returns -1, the same as a freed instance, so the result alone
        // cannot tell the two cases apart.
        if (native_ptr != 0 && !TextUtils.isEmpty(host)) {
            // Logs the host's bytes in the platform default charset; for example "1.2" logs as
            // [49, 46, 50].
            Log.d(TAG, "host " + Arrays.toString(host.getBytes()));
            return native_set_host_ipv4(native_ptr, host);
        } else {
            return -1;
        }
    }

    public int setIfname(String ifname) {
        Log.d(TAG, "setIfname() called with: ifname = [" + ifname + "]");
        if (native_ptr != 0 && !TextUtils.isEmpty(ifname)) {
            return native_set_ifname(native_ptr, ifname);
        } else {
            return -1;
        }
    }

    public int startService(String _host_name, int mdns_port, String service_name, int service_port, String app_data) {
        if (native_ptr == 0) {
            return -1;
        } else {
            Log.i(TAG, "startService() called with: hostname = [" + _host_name + "], mdns_port = [" + mdns_port + "], service_name = [" + service_name + "], service_port = [" + service_port + "], app_data = [" + app_data + "] pid = " + Thread.currentThread().getId());
            return native_start_service(native_ptr, _host_name, mdns_port, service_name, service_port, app_data);
        }
    }

    public int closeService() {
        if (native_ptr == 0) {
            return -1;
        } else {
            Log.i(TAG, "closeService() called pid = " + Thread.currentThread().getId());
            return native_close_service(native_ptr);
        }
    }

    public int getDiscoverCount() {
        if (native_ptr == 0) {
            return -1;
        } else {
            return native_get_discover_count(native_ptr);
        }
    }

    /**
     * The pointer is cleared after the native release, so a second call returns -1, and so does
     * every other instance method from then on.
     */
    public int free() {
        if (native_ptr == 0) {
            return -1;
        } else {
            Log.e(TAG, "free() called pid = " + Thread.currentThread().getId());
            int ret = native_free(native_ptr);
            native_ptr = 0;
            return ret;
        }
    }

    /**
     * Result delivery and error reporting are independent. With MdnsCallback2 set, a non-null
     * result and a nonzero error_code, onServiceFound and then onError both run. MdnsCallback gets
     * results only when no MdnsCallback2 is set, and it never gets errors. A null result reaches
     * neither callback.
     */
    private void onServiceFound(QueryResult result, int error_code) {
        Log.e(TAG, "onServiceFound: error_code: " +error_code);
        if (this.callback2 != null && result != null) {
            this.callback2.onServiceFound(result);
        } else if (this.callback != null && result != null) {
            this.callback.onServiceFound(result);
        }
        if (this.callback2 != null && error_code != MDNS_OK) {
            this.callback2.onError(error_code);
        }
    }

    public interface MdnsCallback {
        void onServiceFound(QueryResult result);
    }

    /**
     * A freed instance refuses the registration with -1. Passing null clears the callback and
     * returns 0.
     */
    public int setCallback(MdnsCallback callback) {
        if (native_ptr == 0) {
            return -1;
        }
        this.callback = callback;
        return 0;
    }

    public interface MdnsCallback2 {
        void onError(int error_code);
        void onServiceFound(QueryResult result);
    }

    /**
     * Once this is non-null, it takes precedence over the setCallback callback for every result
     * found.
     */
    public int setCallback2(MdnsCallback2 callback) {
        if (native_ptr == 0) {
            return -1;
        }
        this.callback2 = callback;
        return 0;
    }

    public int startDiscovery(String service_name, int timeout_ms) {
        if (native_ptr == 0) {
            return -1;
        } else {
            Log.i(TAG, "startDiscovery() called with: service_name = [" + service_name + "]" + Thread.currentThread().getId());
            return native_start_discovery(native_ptr, service_name, timeout_ms);
        }
    }

    public int stopDiscovery() {
        if (native_ptr == 0) {
            return -1;
        } else {
            Log.i(TAG, "stopDiscovery() called" +
                    " tid: "+Thread.currentThread().getId());
            return native_stop_discovery(native_ptr);
        }
    }

    /**
     * Unlike setHostIpV4 and setIfname, this rejects only null; an empty string is passed through
     * to native code.
     */
    public int set_app_data(String app_data) {
        if (native_ptr == 0 || app_data == null) {
            return -1;
        } else {
            return native_set_app_date(native_ptr, app_data);
        }
    }

    private native long native_malloc();

    private native int native_set_host_ipv4(long ptr, String hostipv4);

    private native int native_set_ifname(long ptr, String ifName);

    private native int native_start_service(long ptr, String _host_name, int mdns_port, String service_name,
                                            int service_port, String app_data);

    private native int native_close_service(long ptr);

    private native int native_get_discover_count(long ptr);

    private native int native_free(long ptr);

    private native int native_start_discovery(long ptr, String service_name, int timeout_ms);

    private native int native_stop_discovery(long ptr);

    private native int native_set_app_date(long ptr, String app_data);

    static {
        System.loadLibrary("mirror-mdns");
    }

    /**
     * A non-static inner class, so creating an instance needs an enclosing Mdns. It holds one
     * discovery answer behind plain getters and setters.
     */
    public class QueryResult {

        private String ipv4;
        private String ipv6;
        private int port;
        private String hostname;
        private String server_name;
        private int server_port;
        private String appdata;
        /**
         * The getter and setter share this array without copying it, so a change made through one
         * reference is seen by every holder of the result.
         */
        private byte[] rawdata;//数据结果

        public String getIpv4() {
            return ipv4;
        }

        public void setIpv4(String ipv4) {
            this.ipv4 = ipv4;
        }

        public String getIpv6() {
            return ipv6;
        }

        public void setIpv6(String ipv6) {
            this.ipv6 = ipv6;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getHostname() {
            return hostname;
        }

        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public String getServer_name() {
            return server_name;
        }

        public void setServer_name(String server_name) {
            this.server_name = server_name;
        }

        public int getServer_port() {
            return server_port;
        }

        public void setServer_port(int server_port) {
            this.server_port = server_port;
        }

        public String getAppdata() {
            return appdata;
        }

        public void setAppdata(String appdata) {
            this.appdata = appdata;
        }

        public byte[] getRawdata() {
            return rawdata;
        }

        public void setRawdata(byte[] rawdata) {
            this.rawdata = rawdata;
        }

        /**
         * Arrays.toString prints rawdata element by element, or "null" when it is unset.
         */
        @Override
        public String toString() {
            return "QueryResult{" +
                    "ipv4='" + ipv4 + '\'' +
                    ", ipv6='" + ipv6 + '\'' +
                    ", port=" + port +
                    ", hostname='" + hostname + '\'' +
                    ", server_name='" + server_name + '\'' +
                    ", server_port=" + server_port +
                    ", appdata='" + appdata + '\'' +
                    ", rawdata=" + Arrays.toString(rawdata) +
                    '}';
        }
    }
}
