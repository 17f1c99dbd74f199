/*
 * Starts and stops the shared HttpServer on demand and turns local file paths into URLs the server
 * serves. A media-cast wake lock is held while the server is marked running. start3 acquires the
 * lock and releases it again if the start fails, and stop2 releases it after stopping. toHttpUrl
 * starts the server implicitly before converting a path with the current Wi-Fi IP address.
 */
package com.drariro.server;

import com.drariro.ui.DrariRoApplication;
import com.drariro.util.WakeLockUtil;
import com.drariro.util.WifiUtils;
import com.drariro.util.DrariRoLog;
import com.drariro.webserver.HttpServer;

public class HttpServerManager {

    private static final HttpServerManager INSTANCE = new HttpServerManager();

    /**
     * True only after a successful start. It makes repeated start3 or stop2 calls return without
     * acting.
     */
    private volatile boolean running = false;

    private HttpServerManager() {
    }

    public static HttpServerManager getInstance() {
        return INSTANCE;
    }

    public void start3() {
        if (running) return;

        WakeLockUtil.acquireMediaCastWakeLock(DrariRoApplication.getSharedAppContext());
        boolean success = HttpServer.getInstance().start();
        DrariRoLog.logInfoWithTag("ML::HttpServerManager", "open http service success: " + success);
        running = success;
        if (!success) {
            WakeLockUtil.releaseMediaCastWakeLock();
        }
    }

    public void stop2() {
        if (!running) return;

        HttpServer.getInstance().stop();
        DrariRoLog.logInfoWithTag("ML::HttpServerManager", "close http service");
        running = false;
        WakeLockUtil.releaseMediaCastWakeLock();
    }

    /**
     * 转换成Http路径
     *
     * @param uri 可以是 http 地址或 "/xx/xxx/xxx" 这种文件路径。
     * @return http路径
     */
    public String toHttpUrl(String uri) {
        if (uri == null) {
            DrariRoLog.logInfoWithTag("ML::HttpServerManager", "file is null");
            return null;
        }
        // Any string starting with "http", including https, is returned unchanged without starting
        // the server.
        if (uri.startsWith("http")) {
            DrariRoLog.logInfoWithTag("ML::HttpServerManager", "uri is a http url: " + uri);
            return uri;
        }
        start3();
        String httpUrl = HttpServer.getInstance().localFileToWebUrl(uri, WifiUtils.getIpAddress3(DrariRoApplication.getSharedAppContext()));
        DrariRoLog.logInfoWithTag("ML::HttpServerManager", "transfer " + uri + " to " + httpUrl);
        return httpUrl;
    }
}
