/*
 * Searches the local network over mDNS for services of type "_raop._tcp" and reports each usable
 * instance to an IBrowseResultListener as a JSONObject. The object holds the instance's TXT
 * attributes plus devicename, deviceip and raop. startBrowse creates the Browse, or reuses an open
 * one, and attaches a new MDNSListener. serviceDiscovered shortens the instance name, picks the
 * first IPv4 address, and drops instances on filtered ports before calling back. Any exception
 * other than "no route to host" calls release, which closes the Browse.
 */
package com.hpplay.component.browse;

import com.hpplay.component.common.browse.IBrowseResultListener;
import com.hpplay.component.common.utils.CLog;
import com.hpplay.sdk.source.mdns.Browse;
import com.hpplay.sdk.source.mdns.DNSSDListener;
import com.hpplay.sdk.source.mdns.ServiceInstance;
import com.hpplay.sdk.source.mdns.xbill.dns.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Airplays
 */

public class FairplayBrowse {
    public static final String TAG = "FairplayBrowse";
    /**
     * mDNS service type handed to Browse; every discovered instance of it reaches
     * MDNSListener.serviceDiscovered.
     */
    private static final String Airplay_DNS_TYPE = "_raop._tcp";
    // ip正则表达式
    private static final String IPADDRESS_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
                    "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";

    private Browse mBrowse;
    private IBrowseResultListener mListener;
    private String skyworthFeature = "101101001111111111111111111";
    private long FEATURE_HOMEKIT = 1L << 46;

    private void mdnsClose() {
        try {
            if (mBrowse != null)
                mBrowse.close();
        } catch (Exception e) {
            CLog.w(TAG, e);
        }

        // Cleared even if close fails, so the next startBrowse creates a fresh Browse.
        mBrowse = null;
    }

    public String getErrorMsg() {
        if (mBrowse != null)
            return mBrowse.getErrorMsg();

        return null;
    }

    public void release() {
        mdnsClose();
        if (mListener != null)
            mListener = null;
    }

    private class MDNSListener implements DNSSDListener {
        private IBrowseResultListener mListener;

        private MDNSListener(IBrowseResultListener listener) {
            mListener = listener;
        }

        @Override
        public void handleException(Object source, Exception e) {
            if (e instanceof IOException
                    && "no route to host".equalsIgnoreCase(e.getMessage())) {
                // skip
            } else {
                CLog.w(TAG, e);
                // Closes the outer Browse and clears the outer listener field; this MDNSListener
                // keeps its own listener reference.
                release();
            }
        }

        public String hexToBinary(long hex) {
            return Long.toBinaryString(hex);
        }

        // 判断ip
        public boolean isValidIPAddress(String address) {
            Pattern pattern = Pattern.compile(IPADDRESS_PATTERN);
            Matcher matcher = pattern.matcher(address);
            return matcher.matches();
        }

        @Override
        public void receiveMessage(Object source, Message message) {

        }

        @Override
        public void serviceDiscovered(Object source, ServiceInstance si) {

            Map attrMap = si.getTextAttributes();
            if (attrMap == null)
                return;

            String name, ip;

            if (mListener != null) {
                try {
                    name = si.getName().getInstance();
                    // 设备名称
                    if(name.contains("@")){
                        // Keeps only the text after the first "@": "ABC@Living Room" becomes
                        // "Living Room", and "a@b@c" becomes "b".
                        name = name.split("@")[1];
                    }
                    InetAddress[] addresses = si.getAddresses();
                    JSONObject map = new JSONObject(attrMap);
                    CLog.i(TAG, "===============" + name + "  " + map.toString());
                    map.put("devicename", name);
                    // The first address is the fallback if no IPv4 is found; an empty array throws
                    // and is logged by the outer catch.
                    ip = addresses[0].getHostAddress();

                    for (int i = 0; i < addresses.length; i++) {
                        // 拿到第一个ipv4地址
                        if (isValidIPAddress(addresses[i].getHostAddress())) {
                            ip = addresses[i].getHostAddress();
                            break;
                        }
                    }

                    if (!isValidIPAddress(ip)) {
                        return;
                    }
                    // 过滤端口7000和52244~52266的设备
                    int raopPort = si.getPort();
                    // && binds tighter than ||, so this reads as port 7000 or a port in
                    // 52244..52266 inclusive: 52250 is dropped, while 52267 is reported.
                    if(raopPort == 7000 || raopPort >= 52244 && raopPort <= 52266){
                        CLog.i(TAG, "=========filter device======" + name);
                        return;
                    }

                    // 设备的ip
                    map.put("deviceip", ip);
                    // raop
                    map.put("raop", raopPort);

                    CLog.i(TAG, "===============" + name + " feature  port:  " + raopPort);
                    // Result type 8 is passed with the map; the Airplay browser uses 7 for its
                    // results.
                    mListener.onBrowseResultCallback(8, map);
                } catch (Exception e) {
                    CLog.w(TAG, e);
                }
            }
        }

        @Override
        public void serviceRemoved(Object source, ServiceInstance si) {
            CLog.d(TAG, "Service Removed - " + si);
        }
    }

    public void startBrowse(IBrowseResultListener listener) {
        try {
            mListener = listener;
            // An existing Browse is reused; only a closed or never-created one is rebuilt.
            if (mBrowse == null) {
                CLog.i(TAG, "create new AIRPLAY service");
                mBrowse = new Browse(Airplay_DNS_TYPE);
            } else {
                CLog.i(TAG, "use old AIRPLAY service");
            }
            mBrowse.start(new FairplayBrowse.MDNSListener(mListener));
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
    }
}
