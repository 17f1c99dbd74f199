/*
 * Declares the Java side of a native mDNS library that is loaded when the class is initialised. It
 * holds query-type and error constants, a record type for results, a callback interface and static
 * native entry points. Services are registered, updated and unregistered by type and instance
 * name. Queries are started and stopped by type and query type. Results, goodbyes and status
 * values come back through the mdns_callback that was supplied.
 */
package com.xiaomi.mis.system_wrapper;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MdnsLib {
    /**
     * These values are the standard DNS resource record type codes, with 0xFF as the ANY query
     * type.
     */
    public static final int RR_ANY = 0xFF;
    public static final int RR_PTR = 12;
    public static final int RR_SRV = 33;
    public static final int RR_TXT = 16;
    public static final int RR_AAAA = 28;
    public static final int RR_A = 1;
    public static final int RR_NSEC = 47;

    /**
     * Status values grouped by the MdnsError annotation below.
     */
    public static final int MDNS_ASYNCIO_ERROR = 0x30;
    public static final int MDNS_NET_ERROR = 0x31;
    public static final int MDNS_SOCKET_ERROR = 0x32;
    public static final int MDNS_PIPE_ERROR = 0x33;
    public static final int MDNS_TIMER_ERROR = 0x34;
    public static final int MDNS_QUERY_TIMEOUT = 0x35;

    /**
     * SOURCE retention means the annotation only guides lint checks on int arguments. Nothing is
     * checked at runtime, so any int still reaches the native call.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        RR_ANY,
        RR_PTR,
        RR_SRV,
        RR_TXT,
        RR_AAAA,
        RR_A,
        RR_NSEC
    })
    public @interface QueryType {
    }

    @IntDef({
        MDNS_ASYNCIO_ERROR,
        MDNS_NET_ERROR,
        MDNS_SOCKET_ERROR,
        MDNS_PIPE_ERROR,
        MDNS_TIMER_ERROR,
        MDNS_QUERY_TIMEOUT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MdnsError {
    }

    public static class mdns_rs_service {
        public String type;
        public String instance;
        public String hostname;
        public String ifname;
        public String ipv4;
        public String ipv6;
        public int port;
        public byte txt[][];
        public int ttl;
    }

    public interface mdns_callback {
        void onGoodbye(int qtype, @NonNull String ifname, @Nullable mdns_rs_service[] list);

        void onQuery(int qtype, @NonNull String ifname, @Nullable mdns_rs_service[] list);

        void onStatus(int status);
    }

    static {
        // Runs once, when the class is first used. If the native library cannot be loaded, class
        // initialisation fails and none of these methods can be called.
        System.loadLibrary("system_wrapper");
    }

    public static native int mdns_init();

    public static native int mdns_uninit();

    public static native int mdns_register_service(
            @Nullable byte[][] txt,
            @NonNull String type,
            @NonNull String instance,
            int port,
            @NonNull String hostname,
            @NonNull byte[][] ifnames,
            @NonNull mdns_callback cb);

    public static native int mdns_unregister_service(@NonNull String type, @NonNull String instance);

    /**
     * Takes instance before type, the reverse of the order used by mdns_register_service and
     * mdns_unregister_service.
     */
    public static native int mdns_update_service(
            @NonNull String instance, @NonNull String type, @NonNull byte[][] text);

    public static native int mdns_start_query(
            @Nullable byte[][] ifnames,
            @NonNull String type,
            @QueryType int qtype,
            int timeout,
            @NonNull mdns_callback cb);

    public static native int mdns_stop_query(@NonNull String type, @QueryType int qtype);
}
