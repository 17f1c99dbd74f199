/*
 * Searches the local network over mDNS for services of type "_airplay._tcp" and reports each
 * usable instance to an IBrowseResultListener as a JSONObject. The object holds the instance's TXT
 * attributes plus devicename, deviceip (the first IPv4 address) and raop (the port). startBrowse
 * creates the Browse, or reuses one that is still open, and attaches a fresh MDNSListener.
 * Instances with no TXT attributes, with no IPv4 address, or whose pi and srcvers both match the
 * filter constants are dropped. Any exception other than "no route to host" makes the listener
 * call release, which closes the Browse and clears the listener field.
 */
package com.hpplay.component.browse;

import android.text.TextUtils;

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

public class AirplayBrowse {
    public static final String TAG = "AirplayBrowse";
    private static final String Airplay_DNS_TYPE = "_airplay._tcp";
    private static final String AIRPLAY_FEATURE = "0x527FFFF7,0x1E";
    // 过滤这个版本号的
    private static final String AIRPLAY_SRCVERS = "220.68";
    // 过滤码
    private static final String AIRPLAY_PI = "2e388006-13ba-4041-9a67-25dd4a43d536";
    // ip正则表达式
    private static final String IPADDRESS_PATTERN =
            "^([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\." +
            "([01]?\\d\\d?|2[0-4]\\d|25[0-5])$";
    /**
     * At most one Browse is held; it survives repeated startBrowse calls until mdnsClose clears
     * it.
     */
    private Browse mBrowse;
    private IBrowseResultListener mListener;

    private void mdnsClose() {
        try {
            if (mBrowse != null)
                mBrowse.close();
        } catch (Exception e) {
            CLog.w(TAG, e);
        }

        // Cleared even when close throws, so the next startBrowse builds a new Browse instead of
        // reusing a broken one.
        mBrowse = null;
    }

    public String getErrorMsg() {
        if (mBrowse != null)
            return mBrowse.getErrorMsg();

        // Null before the first startBrowse and after release.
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
            // Only an IOException whose message equals "no route to host", ignoring case, is
            // ignored; every other error logs and tears the browse down through the outer release.
            if (e instanceof IOException
                    && "no route to host".equalsIgnoreCase(e.getMessage())) {
                // skip
            } else {
                CLog.w(TAG, e);
                release();
            }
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
                    InetAddress[] addresses = si.getAddresses();
                    JSONObject map = new JSONObject(attrMap);
                    name = si.getName().getInstance();
                    // 设备名称
                    map.put("devicename", name);
                    CLog.i(TAG, " serviceDiscovered " + si.toString());
                    // The first address is the fallback; an empty array throws here and the outer
                    // catch logs it, so nothing is reported.
                    ip = addresses[0].getHostAddress();

                    for (int i = 0; i < addresses.length; i++) {
                        // 拿到第一个ipv4地址
                        if (isValidIPAddress(addresses[i].getHostAddress())) {
                            ip = addresses[i].getHostAddress();
                            break;
                        }
                    }

                    // Reached with a non-IPv4 fallback only when no address passed the loop's
                    // test, in which case the instance is dropped.
                    if (!isValidIPAddress(ip)) {
                        return;
                    }
                    // 设备的ip
                    map.put("deviceip", ip);
                    // raop
                    int raopPort = si.getPort();
                    map.put("raop", raopPort);
                    // The filter needs both pi and srcvers to match; if either key is absent,
                    // getString throws, the error is logged, and the device is still reported.
                    try {
                        // pi 和 srcvers 都匹配的设备被过滤
                        if (TextUtils.equals(map.getString("pi").trim().toLowerCase(), AIRPLAY_PI.toLowerCase()) &&
                                TextUtils.equals(map.getString("srcvers").trim(), AIRPLAY_SRCVERS)) {
                            CLog.i(TAG, "filter : " + name);
                            return;
                        }

                    } catch (Exception e) {
                        CLog.w(TAG, e);
                    }
                    CLog.i(TAG, "airplay dev : " + name + " " + addresses.length);

                    mListener.onBrowseResultCallback(7, map);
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
            // A Browse left open by an earlier call is reused, but each call attaches a new
            // MDNSListener bound to the latest listener.
            if (mBrowse == null) {
                CLog.i(TAG, "create new AIRPLAY service");
                mBrowse = new Browse(Airplay_DNS_TYPE);
            } else {
                CLog.i(TAG, "use old AIRPLAY service");
            }
            mBrowse.start(new AirplayBrowse.MDNSListener(mListener));
        } catch (Exception e) {
            CLog.w(TAG, e);
        }
    }
}
