/*
 * Offers small network helpers. fetchJson does a blocking HTTP GET and parses the body as one JSON
 * object. getIpAddress2 reports the device address: from Wi-Fi when Wi-Fi is switched on,
 * otherwise from the first suitable interface address. Because fetchJson blocks on the network, it
 * belongs off the main thread. In both helpers, I/O, socket and JSON errors are printed and turned
 * into null rather than thrown.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetworkUtil {

    /**
     * 网络请求获取数据
     */
    public static JSONObject fetchJson(String urlPath) {
        // Declared outside the try so the finally block can close the stream however the method
        // exits.
        InputStream inputStream  = null;
        try {
            URL url = new URL(urlPath);
            //创建HttpURLConnection对象
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置获取资源方式
            conn.setReadTimeout(10000);
            // Connecting may take up to 15 s and each read up to 10 s. Either timeout is an
            // IOException, so the method returns null.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            //开始连接
            conn.setDoInput(true);
            conn.connect();
            Log.d("NetworkUtil", "response code: " + conn.getResponseCode());

            JSONObject jsonObject = null;
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();//流
                StringBuilder data = new StringBuilder();
                //转换到字符缓冲区
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                //读数据
                String line;
                try {
                    while ((line = bufferedReader.readLine()) != null) {
                        // Each line is trimmed and joined with no separator. Line breaks and
                        // indentation between JSON tokens therefore drop out, which the parser
                        // tolerates.
                        data.append(line.trim());//累加读取转换的字符串
                    }
                } catch (IOException e) {
                    // If a read fails part-way, the text read so far is still parsed. A cut-off
                    // body usually fails to parse, and the method then returns null.
                    e.printStackTrace();
                }
                Log.d("NetworkUtil", "data: " + data.toString());
                // Throws JSONException when the body is not a single JSON object, e.g. a top-level
                // array. That is caught below and yields null.
                jsonObject = new JSONObject(data.toString());
            }
            return jsonObject;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            //关闭流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getLocalIpAddress() {
        try {
            // Walks interfaces and addresses in enumeration order and returns the first one that
            // is neither loopback nor link-local; it may be IPv6. Returns null when nothing
            // matches or the interfaces cannot be listed.
            for (Enumeration<NetworkInterface> intf = NetworkInterface.getNetworkInterfaces(); intf.hasMoreElements(); ) {
                NetworkInterface niNetworkInterface = intf.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = niNetworkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
            return null;
        } catch (SocketException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getIpAddress2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Checks only that Wi-Fi is switched on, not that it is connected.
        if (wifiManager.isWifiEnabled()) {
            int ipAddr = wifiManager.getConnectionInfo().getIpAddress();
            return formatIpv4(ipAddr);
        } else {
            return getLocalIpAddress();
        }
    }

    private static String formatIpv4(int ipAddr) {
        // Reads the octets from the lowest byte upward, e.g. 0x0101A8C0 gives 192.168.1.1. Masking
        // after each shift clears the sign bits that an arithmetic shift copies in.
        return (ipAddr & 0xFF) + "." +
                ((ipAddr >> 8) & 0xFF) + "." +
                ((ipAddr >> 16) & 0xFF) + "." +
                (ipAddr >> 24 & 0xFF);
    }

}
