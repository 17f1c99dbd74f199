// Stand-in for the mDNS engine of libsystem_wrapper.so: the JNI stand-in (stubs/native/system_wrapper)
// hands each query here, and jmdns (a served library) sends it. mDNS runs on the interface of the
// address the system property "mis.mdns.address" names; unset, jmdns picks this machine's address.
// A resolved service is reported through the query's callback as onQuery, a removed one as onGoodbye
// with the record reported when it was found (jmdns's removed record has no address).
package com.xiaomi.mis.system_wrapper;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

final class MdnsQuery {
    private static JmDNS jmdns;

    private MdnsQuery() {
    }

    static synchronized int start(String type, int qtype, MdnsLib.mdns_callback callback) {
        try {
            if (jmdns == null) {
                String address = System.getProperty("mis.mdns.address");
                jmdns = address == null ? JmDNS.create() : JmDNS.create(InetAddress.getByName(address));
            }
        } catch (IOException e) {
            return MdnsLib.MDNS_SOCKET_ERROR;
        }
        Map<String, MdnsLib.mdns_rs_service> found = new ConcurrentHashMap<>();
        jmdns.addServiceListener(type + ".", new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                event.getDNS().requestServiceInfo(event.getType(), event.getName());
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                MdnsLib.mdns_rs_service service = found.remove(event.getName());
                callback.onGoodbye(qtype, type, new MdnsLib.mdns_rs_service[] {
                        service != null ? service : service(event.getInfo(), type)});
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
                MdnsLib.mdns_rs_service service = service(event.getInfo(), type);
                found.put(event.getName(), service);
                callback.onQuery(qtype, type, new MdnsLib.mdns_rs_service[] {service});
            }
        });
        return 0;
    }

    /** Ends every query. */
    static synchronized int stop() {
        if (jmdns != null) {
            try {
                jmdns.close();
            } catch (IOException e) {
                return MdnsLib.MDNS_SOCKET_ERROR;
            }
            jmdns = null;
        }
        return 0;
    }

    private static MdnsLib.mdns_rs_service service(ServiceInfo info, String type) {
        MdnsLib.mdns_rs_service service = new MdnsLib.mdns_rs_service();
        service.type = type;
        service.instance = info.getName() + "." + type;
        service.hostname = info.getServer();
        service.port = info.getPort();
        if (info.getInet4Addresses().length > 0) {
            service.ipv4 = info.getInet4Addresses()[0].getHostAddress();
        }
        List<byte[]> txt = new ArrayList<>();
        for (String key : Collections.list(info.getPropertyNames())) {
            txt.add((key + "=" + info.getPropertyString(key)).getBytes(StandardCharsets.UTF_8));
        }
        service.txt = txt.toArray(new byte[0][]);
        return service;
    }
}
