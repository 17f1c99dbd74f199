/*
 * Android bound service that serves the IMcs binder interface to other apps and keeps one media
 * Client per caller, keyed by the name the PackageManager gives the calling uid. Wi-Fi broadcasts
 * drive it: on connect it starts a DevicePresence that reports to the shared mDeviceListener and
 * records the router and a start time; on disconnect it stops discovery, drops every caller's
 * Client and records the running duration. Callers register a data source and delegate in
 * McsCallers first, then connect() builds or reuses their Client in McsCallerClientList. Every
 * later media call looks that Client up and returns -4 when the caller has none, so connect() must
 * come first.
 */
package com.drariro.client.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.drariro.api.v1.aidl.IMcs;
import com.drariro.api.v1.aidl.IMcsDataSource;
import com.drariro.api.v1.aidl.IMcsDelegate;
import com.drariro.api.v1.aidl.IMcsDeviceListener;
import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;
import com.drariro.api.v1.aidl.IMcsOpenMiracastListener;
import com.drariro.api.v1.aidl.IMcsScanListCallback;
import com.drariro.client.service.factory.Client;
import com.drariro.client.service.presence.DevicePresence;
import com.drariro.client.service.statistic.XiaomiStatistic;
import com.drariro.client.service.wifi.WifiStateReceiver;
import com.drariro.client.service.wifi.WifiStateReceiverDelegate;

import java.util.Date;

public class Mcs extends Service implements WifiStateReceiverDelegate {

    private static final String TAG = Mcs.class.getSimpleName();

    /**
     * One listener hub for the whole service life; binder listeners added through
     * setDeviceListener stay in it across Wi-Fi reconnects because each new DevicePresence is
     * pointed at this same object.
     */
    private McsDeviceListener mDeviceListener = new McsDeviceListener(this);
    private DevicePresence mDevicePresence = null;
    /**
     * Guards creating and tearing down mDevicePresence in the Wi-Fi connect and disconnect
     * callbacks, so one callback never sees the other's half-built state.
     */
    private Object mDevicePresenceLock = new Object();

    /**
     * Holds the data sources and delegates callers register before connect(); connect() reads them
     * by caller name when it builds a new Client.
     */
    private McsCallers mCallers = new McsCallers();
    /**
     * Copied into a Client only when connect() creates it, so a name set later does not reach
     * Clients that already exist.
     */
    private String mDeviceName = null;
    // For wlan wide status.
    private WifiStateReceiver mWifiReceiver = null;
    /**
     * mStartDate is set on Wi-Fi connect only when DHCP info is available; mEndDate is set on
     * every disconnect, and both go to the statistics singleton.
     */
    private Date mStartDate = null, mEndDate = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // The statistics singleton gets its context here, before any Wi-Fi callback or connect()
        // records into it.
        XiaomiStatistic.getInstance().setContext(this);
        // Registered in onCreate, not onBind, so Wi-Fi tracking and device discovery follow the
        // service's lifetime rather than any one binding.
        registerWifiStateReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterWifiStateReceiver();
        // Null when Wi-Fi never connected while the service was alive, or after a disconnect
        // already stopped it.
        if (mDevicePresence != null) {
            mDevicePresence.stop();
        }
        super.onDestroy();
    }


    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind");
        // The stub keeps no state of its own; every call resolves its caller and goes through the
        // outer service's fields, so all stubs share the same Clients and registrations.
        return new McsImpl();
    }

    private void registerWifiStateReceiver() {
        // The null check makes a second call a no-op, so the receiver is never registered twice.
        if (mWifiReceiver == null) {
            mWifiReceiver = new WifiStateReceiver();
            mWifiReceiver.setDelegate(this);

            IntentFilter filter = new IntentFilter();
            // RSSI, network-state and Wi-Fi-state broadcasts are all routed to the receiver, which
            // reports back through the WifiStateReceiverDelegate methods below.
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            registerReceiver(mWifiReceiver, filter);
        }
    }

    private void unregisterWifiStateReceiver() {
        // Unregisters only when onCreate registered the receiver.
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
        }
    }

    public void onWifiConnected() {
        Log.i(TAG, "onWifiConnected");
        try {
            // Blocks the calling thread for 400 ms before discovery starts; an interrupt only cuts
            // the wait short and the method carries on.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (mDevicePresenceLock) {
            // Each connect builds a fresh DevicePresence; the lock keeps this replacement from
            // interleaving with onWifiDisconnected's stop and reset.
            mDevicePresence = new DevicePresence(this);
            mDevicePresence.setListener(mDeviceListener);
            mDevicePresence.start();
        }
        WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
        if(wm!=null) {
            DhcpInfo dhcpInfo = wm.getDhcpInfo();
            if(dhcpInfo!=null){
                // The DHCP server address is what gets recorded as the router, and the session
                // start time is stamped only when DHCP info was returned.
                XiaomiStatistic.getInstance().addRouter(dhcpInfo.serverAddress);
                mStartDate  = new Date(System.currentTimeMillis());
            }
        }


    }

    public void onWifiConnecting() {
    }

    public void onWifiDisconnected() {
        Log.i(TAG, "onWifiDisconnected");

        synchronized (mDevicePresenceLock) {
            if (mDevicePresence != null) {
                mDevicePresence.stop();
                mDevicePresence = null;
            }
        }


        // Drops every caller's Client, so all media calls answer -4 until each caller runs
        // connect() again on the new network.
        McsCallerClientList.getInstance().clear();

        mEndDate  = new Date(System.currentTimeMillis());
        // If no start time was recorded, for example when no DHCP info was returned on connect,
        // the statistics call receives a null start.
        XiaomiStatistic.getInstance().addRunningDuration(mStartDate,mEndDate);
    }

    public void onWifiDisconnecting() {

    }

    public void onWifiSuspended() {

    }

    public void onWifiEnabled() {

    }

    public void onWifiDisabled() {

    }

    public class McsImpl extends IMcs.Stub {

        private String getCallerName() {
            // Despite the variable name this is the caller's uid; getNameForUid yields the package
            // name, or the shared user name for apps sharing a uid, so such apps share one Client.
            int pid = Binder.getCallingUid();
            PackageManager pm = getPackageManager();
            String name = pm.getNameForUid(pid);
            return name;
        }

        @Override
        public void setDeviceListener(IMcsDeviceListener listener)
                throws RemoteException {
            // Listeners go into the single shared McsDeviceListener, so they hear discovery
            // results from whichever DevicePresence is current.
            mDeviceListener.addListener(listener);
        }

        @Override
        public void unsetDeviceListener(IMcsDeviceListener listener)
                throws RemoteException {
            mDeviceListener.removeListener(listener);

        }

        @Override
        public void setDataSource(IMcsDataSource dataSource)
                throws RemoteException {
            String callerName = getCallerName();
            // Registration is by caller name. If a Client already exists under that name, as when
            // the caller's process died and came back, the live Client's listener wrapper is
            // repointed at the new binder so its callbacks reach the new process.
            mCallers.addDataSource(callerName, dataSource);

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client != null) {
                Log.d(TAG, String.format(
                        "%s is crashed, but client is exist, update data source",
                        callerName));
                // The cast holds because connect() is the only path shown that adds Clients to the
                // list, and it always installs a McsCallerClientListener as both data source and
                // delegate.
                McsCallerClientListener listener = (McsCallerClientListener) client
                        .getDataSource();
                listener.setDataSource(dataSource);
            }
        }

        @Override
        public void unsetDataSource(IMcsDataSource dataSource)
                throws RemoteException {
            // Removal is by object, not by caller name; an existing Client's listener wrapper
            // still holds the old data source.
            mCallers.removeDataSource(dataSource);
        }

        @Override
        public void setDelegate(IMcsDelegate delegate) throws RemoteException {
            String callerName = getCallerName();
            mCallers.addDelegate(callerName, delegate);

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client != null) {
                Log.d(TAG, String.format(
                        "%s is crashed, but client is exist, update delegate",
                        callerName));
                McsCallerClientListener listener = (McsCallerClientListener) client
                        .getDelegate();
                listener.setDelegate(delegate);
            }
        }

        @Override
        public void unsetDelegate(IMcsDelegate delegate)
                throws RemoteException {
            // As with data sources, a live Client's wrapper keeps the delegate it was given.
            mCallers.removeDelegate(delegate);

        }

        @Override
        public void setDeviceName(String deviceName) throws RemoteException {
            mDeviceName = deviceName;
        }

        @Override
        public int connect(String deviceId, int timeout) throws RemoteException {
            String callerName = getCallerName();
            // Every connect attempt is counted for the caller, including ones that end up reusing
            // an existing connection.
            XiaomiStatistic.getInstance().addCaller(callerName);

            Client client = McsCallerClientList.getInstance().get(callerName);
            // First connect for this caller: one McsCallerClientListener wraps the registered data
            // source and delegate, either of which may be null if never registered, and serves as
            // both roles of the new Client.
            if (client == null) {
                IMcsDataSource dataSource = mCallers
                        .getDataSource(callerName);
                IMcsDelegate delegate = mCallers.getDelegate(callerName);
                McsCallerClientListener listener = new McsCallerClientListener();
                listener.setCurrentCaller(Mcs.this, callerName);
                listener.setDataSource(dataSource);
                listener.setDelegate(delegate);

                client = new Client(Mcs.this);
                client.setDeviceName(mDeviceName);
                client.setDataSource(listener);
                client.setDelegate(listener);
            } else {
                // Reusing a Client: if it is connected to the same deviceId, the delegate gets
                // onConnected and 0 is returned without reconnecting; if it is connected to
                // another device, it is disconnected first and then connected to the new one
                // below.
                if (client.isConnected()) {
                    Log.d(TAG, String.format(
                            "client is already connected: (%d)",
                            client.getInstanceId()));
                    if (client.isConnected(deviceId)) {
                        client.getDelegate().onConnected();
                        return 0;
                    } else {
                        client.disconnect();
                    }
                }
            }

            // The play flag starts false on every (re)connect; startShow and the startPlay methods
            // set it true and stopPlay sets it false.
            client.setStartPlay(false);
            // Stores the Client under the caller name; for a reused Client this re-puts the same
            // entry.
            McsCallerClientList.getInstance().add(callerName, client);
            // The Client's own connect result is returned unchanged to the caller.
            return client.connect(deviceId, timeout);
        }

        @Override
        public int disconnect() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                // -4 is the shared answer of all calls below when this caller has no Client, i.e.
                // it never connected or Wi-Fi dropped since.
                return -4;
            }

            return client.disconnect();
        }

        @Override
        public int startShow() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            // Marks the Client as playing before the show starts, even if startShow then fails.
            client.setStartPlay(true);
            return client.startShow();
        }

        @Override
        public int show(String photoUri) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.show(photoUri);
        }

        @Override
        public int zoomPhoto(String photoUri, int posx, int posy,
                             int screenWidth, int screenHeight, int photoWidth, int photoHeight,
                             float scale) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.zoomPhoto(photoUri, posx, posy, screenWidth, screenHeight,
                    photoWidth, photoHeight, scale);
        }

        @Override
        public int stopShow() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.stopShow();
        }

        @Override
        public int startSlideshow(int interval, boolean isRecyle)
                throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.startSlideshow(interval, isRecyle);
        }

        @Override
        public int stopSlideshow() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.stopSlideshow();
        }

        @Override
        public int startPlayVideo(String videoUri, String subtitleUri,
                                  int iPosition, double dPosition) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            // Same pattern as startShow: the play flag is set before the playback result is known.
            client.setStartPlay(true);
            return client.startPlayVideo(videoUri, subtitleUri, iPosition, dPosition);
        }

        @Override
        public int startPlayAudio(String audioUri, String subtitleUri,
                                  int iPosition, double dPosition) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            client.setStartPlay(true);
            return client.startPlayAudio(audioUri, subtitleUri, iPosition, dPosition);
        }

        @Override
        public int stopPlay() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            // The flag is cleared before the stop result is known, so it reads false even if
            // stopPlay fails.
            client.setStartPlay(false);
            return client.stopPlay();
        }

        @Override
        public int setPlaybackRate(int playbackRate) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.setPlaybackRate(playbackRate);
        }

        @Override
        public int getPlaybackRate() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.getPlaybackRate();
        }

        @Override
        public int setPlaybackProgress(int value) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.setPlaybackProgress(value);
        }

        @Override
        public int getPlaybackProgress() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.getPlaybackProgress();
        }

        @Override
        public int getPlaybackDuration() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.getPlaybackDuration();
        }

        @Override
        public int setVolume(int volume) throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.setVolume(volume);
        }

        @Override
        public int getVolume() throws RemoteException {
            String callerName = getCallerName();

            Client client = McsCallerClientList.getInstance().get(callerName);
            if (client == null) {
                return -4;
            }

            return client.getVolume();
        }

        @Override
        public int rotatePhoto(String url, boolean left, float angle) throws RemoteException {
            Client client = McsCallerClientList.getInstance().get(getCallerName());
            // Compact form of the same lookup-or--4 pattern the longer methods use.
            return client == null ? -4 : client.rotatePhoto(url, left, angle);
        }

        @Override
        public int startPlayVideoEx(String url, String title, String extra, int s, double c)
                throws RemoteException {
            Client client = McsCallerClientList.getInstance().get(getCallerName());
            if (client == null) {
                return -4;
            }

            client.setStartPlay(true);
            // Routes to the five-argument startPlayVideo overload on Client, passing title and
            // extra through unchanged.
            return client.startPlayVideo(url, title, extra, s, c);
        }

        @Override
        public int startPlayAudioEx(String localUrl, String title, String referer, int start,
                                    double opacity) throws RemoteException {
            Client client = McsCallerClientList.getInstance().get(getCallerName());
            if (client == null) {
                return -4;
            }

            client.setStartPlay(true);
            // Routes to the five-argument startPlayAudio overload, with the same play-flag
            // handling as startPlayVideoEx.
            return client.startPlayAudio(localUrl, title, referer, start, opacity);
        }

        // This service holds no miracast or scan-list side: those calls are refused (-1 / false,
        // as ClientService answers when it cannot serve them) or ignored.
        @Override
        public int connectWifiDisplay(String deviceName, String p2pMac, String wifiMac,
                                      IMcsMiracastConnectCallback callback) throws RemoteException {
            return -1;
        }

        @Override
        public int disconnectWifiDisplay() throws RemoteException {
            return -1;
        }

        @Override
        public int startTvMiracast(String name, String location, String udn, String skey,
                                   String type, IMcsOpenMiracastListener listener) throws RemoteException {
            return -1;
        }

        /**
         * Scan start and stop always report false, since no scanning is done here.
         */
        @Override
        public boolean startWifiDisplayScan() throws RemoteException {
            return false;
        }

        @Override
        public boolean stopWifiDisplayScan() throws RemoteException {
            return false;
        }

        /**
         * The callback is never invoked; the call returns without effect.
         */
        @Override
        public void showScanList(IMcsScanListCallback listener, int displayFlag) throws RemoteException {
        }

        @Override
        public void dismissScanList() throws RemoteException {
        }

        @Override
        public void selectDevice(String deviceId, String engineId, String deviceName) throws RemoteException {
        }

    }

}
