package com.jalvirex.quasanix_sdk.security;

import android.text.TextUtils;

import com.jalvirex.quasanix_sdk.QuasanixLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask implements Runnable{

    private String ip;
    private String path;
    private String query;
    private String port;
    private KeyCallback callback;

    public HttpTask(String ip, String path, String query, KeyCallback callback) {
        this.ip = ip;
        this.path = path;
        this.query = query;
        // The four-argument constructor fixes the port at 6095; the other one takes it from the
        // caller.
        this.port = "6095";
        this.callback = callback;
    }

    public HttpTask(String ip, String port, String path, String query, KeyCallback callback) {
        this.ip = ip;
        this.path = path;
        this.query = query;
        this.port = port;
        this.callback = callback;
    }

    /**
     * Calls onKeyReceived when safe is true, ignoring code, and onFail otherwise; a null callback
     * silences every outcome.
     */
    private void callback(boolean safe, int code, String msg) {

        if (null != callback) {

            if (safe)
                callback.onKeyReceived(msg);
            else
                callback.onFail(code, msg);
        }
    }

    private String constructUrl() {

        if (TextUtils.isEmpty(ip))
            throw new RuntimeException("ip is null");

        if (TextUtils.isEmpty(path))
            throw new RuntimeException("path is null");

        if (TextUtils.isEmpty(query))
            throw new RuntimeException("query is null");

        return "http://" + ip + ":" + port + "/" + path + "?" + query;
    }

    @Override
    public void run() {

        InputStream is = null;

        try {

            String url = constructUrl();
            URL requestURL = new URL(url);
            QuasanixLog.logWarn("RequestUrl: " + url);
            HttpURLConnection conn = (HttpURLConnection) requestURL.openConnection();
            // A timeout before the status arrives is reported as 90001, and one while reading the
            // body as 90002.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {

                is = conn.getInputStream();
                StringBuilder sb = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String line;
                try {
                    while ((line = in.readLine()) != null) {
                        // Lines are trimmed and joined without separators, so "ab " and " cd"
                        // become "abcd".
                        sb.append(line.trim());
                    }

                    callback(true, 200, sb.toString());
                } catch (IOException e) {

                    callback(false, 90002, "Error: read line Exception, " +e.getMessage());
                }
            } else {
                // The HTTP status itself becomes the failure code, e.g. 404, so onFail sees both
                // HTTP codes and 900xx codes.
                callback(false, responseCode, "Error: http response code Error!");
            }
        } catch (Exception e) {
            // Catches everything from building or sending the request, including constructUrl's
            // RuntimeException. A RuntimeException thrown by onKeyReceived also lands here and
            // triggers onFail 90001.
            callback(false, 90001, "Error: Build Request Error, " + e.getMessage());
        } finally {

            // Closes the stream after success or failure; is stays null when the status was not
            // 200.
            if (null != is) {

                try {

                    is.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }
}
