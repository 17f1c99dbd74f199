/*
 * Connects to a device through its DLNA entry (browser-info key 3). connect() reads the
 * "dlna_location" extra, splits it into host and port, and probes that address with a
 * ProtocolClient. On "success", a ConnectTask builds a DlnaPlayerControl off the main thread,
 * reports success, and starts a KeepAliveThread that polls the device over TCP until it counts as
 * offline. On failure it reports the result and either passes control to the ConnectFailedListener
 * or reports the disconnect itself. The base class's disconnected flag is checked after each
 * asynchronous step, so a disconnect() issued in the meantime ends the sequence.
 */
package com.hpplay.sdk.source.service;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.common.utils.KeepAliveUtitls;
import com.hpplay.sdk.source.http.ProtocolClient;
import com.hpplay.sdk.source.player.BaseZenlerenPlayer;
import com.hpplay.sdk.source.player.DlnaPlayerControl;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;
import com.hpplay.sdk.source.utils.Logger2;

import java.util.concurrent.Executors;

public class DlnaLinkService extends ZenlerenService {
    private static final String TAG5 = "DlnaLinkService";
    /**
     * Parsed from dlna_location in connect() and reused by every keep-alive probe.
     */
    private int port;
    private String host;
    /**
     * Set true when the probe succeeds and on each online keep-alive check; cleared on failure,
     * offline and disconnect.
     */
    private boolean connected;
    /**
     * Used only for the initial probe. It is closed after a successful probe and set to null by
     * disconnect().
     */
    private ProtocolClient dlnaClient = new ProtocolClient();
    private BaseZenlerenPlayer player;
    private BrowserInfo browserInfo;
    private KeepAliveThread keepAliveThread;
    /**
     * Loop flag for KeepAliveThread. The thread sets it true when it starts and disconnect()
     * clears it.
     */
    private boolean running;
    private ZenlerenService.ConnectFailedListener connectFailedListener;

    /**
     * Starts at most one keep-alive thread per instance, because keepAliveThread is never set back
     * to null.
     */
    private void startKeepAliveThread() {
        if (keepAliveThread == null) {
            keepAliveThread = new KeepAliveThread();
            keepAliveThread.start();
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void disconnect() {
        // The base call sets disconnected and removes this service from the pool before anything
        // is released, so pending callbacks and the ConnectTask see the flag. Clearing
        // connectListener keeps the keep-alive loop from reporting again.
        super.disconnect();
        connectListener = null;
        running = false;
        if (keepAliveThread != null) {
            // running is already false, so once the interrupt wakes the thread from its sleep, the
            // loop exits on its next check.
            keepAliveThread.interrupt();
        }
        connected = false;
        browserInfo = null;
        serviceInfo = null;
        if (player != null) {
            player.release();
            player = null;
        }
        if (dlnaClient != null) {
            dlnaClient.close();
            dlnaClient = null;
        }
    }

    @Override
    public void reset() {
        connected = false;
        disconnect();
    }

    @Override
    public BaseZenlerenPlayer getPlayer() {
        return player;
    }

    @Override
    public LelinkServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    @Override
    public void setConnectFailedListener(ZenlerenService.ConnectFailedListener listener) {
        this.connectFailedListener = listener;
    }

    @Override
    public void connect() {
        super.connect();
        // Key 3 is the DLNA entry, the same key LinkServiceController uses for LINK_TYPE_DLNA. If
        // there is no entry, no connection is attempted and no listener is called.
        browserInfo = serviceInfo.getBrowserInfos().get(3);
        String dlnaLocation = null;
        if (browserInfo != null) {
            dlnaLocation = browserInfo.getExtras().get("dlna_location");
            // A DLNA entry without a location also returns without calling either listener.
            if (TextUtils.isEmpty(dlnaLocation)) {
                return;
            }
            host = HapplayUtils.getHost(dlnaLocation);
            port = HapplayUtils.getPort(dlnaLocation);

            dlnaClient.connect(host, port, new ProtocolClient.ConnectCallback() {
                @Override
                public void onResult(String result) {
                    Logger2.debug(TAG5, "result--->" + result);
                    Logger2.debug(TAG5, "connect result over --> ");
                    // A disconnect() made while the probe was in flight discards the result.
                    if (disconnected.get()) {
                        return;
                    }
                    // When no connectListener is set, the result is ignored, success included.
                    if (connectListener != null) {
                        if (TextUtils.equals(result, "success")) {
                            connected = true;
                            // The player is built on a new cached pool. The probe client is closed
                            // afterwards because later liveness checks go through KeepAliveUtitls
                            // rather than dlnaClient.
                            new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool());
                            dlnaClient.close();
                        } else {
                            // This runs while serviceInfo is still set; the report in the base
                            // class is skipped once disconnect() has cleared it.
                            reportFailure();
                            // The failure listener handles the failure so the controller can fall
                            // back. Only without a listener, and when no IM entry (key 4) exists,
                            // is the disconnect reported directly.
                            if (connectFailedListener != null) {
                                connectFailedListener.onConnectFailed(212011);
                            } else if (serviceInfo.getBrowserInfos().get(4) == null) {
                                serviceInfo.setConnect(false);
                                connectListener.onDisconnect(serviceInfo, 212010, 212011);
                            }
                            connected = false;
                            // Releases the player and client and removes this service from the
                            // pool after a failed probe.
                            disconnect();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getProtocolType() {
        return 3;
    }

    /**
     * doInBackground creates and initializes the player on a worker thread. onPostExecute runs on
     * the main thread and checks disconnected again before announcing the connection.
     */
    class ConnectTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            player = new DlnaPlayerControl();
            player.setConnectSessionId(getSessionKey());
            player.initialize(context, browserInfo, serviceInfo);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (disconnected.get()) {
                return;
            }
            // 3 is this service's protocol type. It is passed to the listener as the feature type
            // and used when the result is reported.
            onConnectSuccess(3);
            startKeepAliveThread();
        }
    }

    /**
     * Polls the device while running is true. When online, it sleeps checkInterval seconds and
     * then raises checkInterval by one; after a 26 s sleep it resets to 10 before the increment,
     * so the waits run 10, 11 … 26, then 11 … 26. When offline, it sleeps 5 s and sets
     * checkInterval to 5, so the first wait after recovery is 5 s. Sixteen consecutive failures,
     * about 80 s, count as offline.
     */
    private class KeepAliveThread extends Thread {
        private KeepAliveUtitls keepAlive;

        public KeepAliveThread() {
            setName("serviceCheckDLNA");
            keepAlive = new KeepAliveUtitls();
        }

        @Override
        public void run() {
            super.run();
            running = true;
            while (running) {
                // Takes a local copy because disconnect() sets serviceInfo to null from another
                // thread. A null value ends the loop.
                LelinkServiceInfo info = serviceInfo;
                if (info != null) {
                    if (KeepAliveUtitls.tcpCheckTvState(info.getName(), host, port)) {
                        keepAliveInterval = checkInterval * 1000;
                        if (checkInterval > 25) {
                            checkInterval = 10;
                        }
                        checkInterval++;
                        //在线
                        connected = true;
                        offlineCount = 0;
                        Logger2.info(TAG5, "state is online");
                    } else {
                        checkInterval = 5;
                        keepAliveInterval = 5 * 1000;
                        offlineCount++;
                        if (offlineCount > 15) {//检测到待机或断开
                            //已经待机
                            if (connectListener != null) {

                                Logger2.info(TAG5, "DLNA state is offline");
                                serviceInfo.setConnect(false);
                                // In the controller this listener is internalConnectListener, so
                                // going offline leads into handleConnectFailure and its single
                                // retry.
                                connectListener.onDisconnect(serviceInfo, 212000, 212001);
                            }
                            //断开连接
                            connected = false;
                            // disconnect() interrupts this same thread, so the sleep below throws
                            // at once, and the loop ends because running is now false.
                            disconnect();
                        }
                    }
                    try {
                        Thread.sleep(keepAliveInterval);
                    } catch (InterruptedException e) {
                        Logger2.error(TAG5, e);
                    }
                } else {
                    break;
                }
            }
            keepAlive = null;
        }
    }
}
