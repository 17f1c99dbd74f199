/*
 * Manages Wi-Fi Direct (P2P) for the app as one shared instance that wraps WifiP2pManager through
 * a single Channel. Callers either create a group as owner with createGroup, which picks a channel
 * and retries once on a fallback, or join a peer's group with connect, using the ssid, psk,
 * frequency and address carried in the Device extras. Results go to one P2pConnectListener. System
 * events arrive through WifiP2pReceiver, which createGroup registers and cleanUp unregisters, and
 * land in the WifiP2pActionListener callbacks. Those callbacks update the cached group, info and
 * client list, the mCreateGroup flag, and the receiver's mP2pStatus string.
 */
package com.xiaomi.melmeza.client.wifip2p;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.xiaomi.melmeza.client.App;
import com.xiaomi.melmeza.client.miracast.ReflectUtil;
import com.xiaomi.melmeza.client.miracast.RemoteDisplayAdmin;
import com.xiaomi.melmeza.client.miracast.WifiDisplayAdmin;
import com.xiaomi.melmeza.client.utils.StatsUtils;
import com.xiaomi.melmeza.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiP2pConnectionManager implements WifiP2pActionListener {
    private static final String TAG = "MiPlayQuickP2pConnect";
    /**
     * Created lazily by getInstance and kept for the life of the process, so the first caller's
     * context stays in use.
     */
    private static WifiP2pConnectionManager instance;
    private final WifiManager mWm;
    private WifiP2pManager mWpm;
    private WifiP2pManager.Channel mChannel;
    private WifiP2pConnectAdmin.P2pConnectListener listener = null;
    private RemoteDisplayAdmin.Listener mRemoteDisplayListener = null;
    private final Context mContext;
    /**
     * Static, and set by both group-creation paths to the frequency of the recommended channel
     * before the request's outcome is known. Unlike mGroupFrequency, it is not updated when a
     * fallback channel is used.
     */
    public static int freq;
    /**
     * Gates only the debug-level logs; error logs are written regardless.
     */
    private boolean DEBUG = true;
    /**
     * Miracast模式：Disabled
     */
    public static final int MIRACAST_DISABLED = 0;
    /**
     * Miracast模式：Source
     */
    public static final int MIRACAST_SOURCE = 1;
    /**
     * Miracast模式：Sink
     */
    public static final int MIRACAST_SINK = 2;
    /**
     * 发现的热点
     */
    private final Map<String, WifiP2pDevice> mKnownPeers = new HashMap<>();
    /**
     * 已经连接的设备
     */
    private final List<WifiP2pDevice> mConnectedClientDevices = new ArrayList<>();
    /**
     * My device information
     */
    private WifiP2pDevice mMyWifiP2pDevice;
    /**
     * My connection group information
     */
    private WifiP2pGroup mMyWifiP2pGroup;
    /**
     * My connection Info
     */
    private WifiP2pInfo mMyWifiP2pInfo;
    /**
     * The target device to be connected
     */
    private Device mConnectingDevice;
    /**
     * Register wifi p2p action listener
     */
    private WifiP2pReceiver mReceiver;
    /**
     * True if created a Miracast group.
     */
    private boolean mCreateGroup;
    private Handler mRemoteDisplayHandler;
    /**
     * Frequency passed to the listener on group creation and on client connection. It is set when
     * a create request succeeds, or to the fallback frequency before the retry is sent, and is
     * reset to -1 when a cached group disconnects. It is 0 until the first assignment.
     */
    public int mGroupFrequency;

    /**
     * 延迟消息到达时清除 mCreateGroup；组在延迟内重新形成时该消息会被移除
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is posted with a 100 ms delay by onDisconnected, and onConnectionChanged
            // removes it if the group comes back as owner in the meantime.
            mCreateGroup = false;
        }
    };

    /**
     * Gets both Wi-Fi services and opens the P2P channel on the main looper, with this manager as
     * channel listener. It builds the receiver but does not register it. On Q and later with fine
     * location granted, it asks asynchronously for this device's P2P info. Without the permission,
     * mMyWifiP2pDevice stays null until onDeviceInfoAvailable supplies it.
     */
    private WifiP2pConnectionManager(Context context) {
        mContext = context;
        mWm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWpm = (WifiP2pManager) mContext.getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mWpm.initialize(context, context.getMainLooper(), this);
        mReceiver = new WifiP2pReceiver(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mWpm.requestDeviceInfo(mChannel, new WifiP2pManager.DeviceInfoListener() {
                    @Override
                    public void onDeviceInfoAvailable(WifiP2pDevice wifiP2pDevice) {
                        wifiP2pMyDeviceChanged(wifiP2pDevice);
                    }
                });
            } else {
                Log.e(TAG,"ConnectionManager have no location permission ");
            }
        }
    }

    /**
     * 获取本对象
     *
     * @param context：android上下文
     * @return : 单例对象
     */
    public static WifiP2pConnectionManager getInstance(Context context) {
        // Any context passed after the first call is ignored.
        if (instance == null) {
            instance = new WifiP2pConnectionManager(context);
        }
        return instance;
    }

    /**
     * Set DIRECT listener
     */
    public void setP2pConnectListener(WifiP2pConnectAdmin.P2pConnectListener listener) {
        // Single slot: setting a new listener drops the previous one. Null is allowed because
        // every notification checks for it.
        this.listener = listener;
    }


    /**
     * Set RemoteDisplay Listener
     */
    public void setRemoteDisplayListener(RemoteDisplayAdmin.Listener listener) {
        mRemoteDisplayListener = listener;
    }

    /**
     * 发起P2P连接.
     *
     * @param device：连接的目标设备
     */
    public void connect(Device device) {
        // On Q and later, a legal ssid/psk pair gives a persistent config with name, passphrase
        // and frequency; otherwise an address-plus-WPS config is used. Below Q, the address config
        // is always used, and ssid, psk and freq are also pushed through
        // WifiP2pUtils.setP2pConfig, whose result is only logged. Success here only logs; the
        // joined group is reported later through onConnectionChanged.
        if (DEBUG) Log.d(TAG, "connect device=" + device);
        // Stored before the config is built, because createConnectConfigUniversal reads the peer
        // address from it and onConnectionChanged checks the group owner against it.
        mConnectingDevice = device;

        String ssid = mConnectingDevice.extras.getString("ssid");
        String psk  = mConnectingDevice.extras.getString("psk");
        // This local shadows the static freq field, so connecting leaves the static value
        // untouched.
        int freq = mConnectingDevice.extras.getInt("p2p_freq");

        WifiP2pConfig config;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isSsidAndPskLegal(ssid, psk)) {
                config = createConnectConfigApi29(ssid, psk, freq);
            } else {
                config = createConnectConfigUniversal();
            }
        } else {
            config = createConnectConfigUniversal();
            if (WifiP2pUtils.setP2pConfig(mContext, ssid, psk, freq)) {
                if (DEBUG) Log.d(TAG, "setP2pConfig success");
            }
        }
        // Without fine location, no request is made and the listener is not told.
        if (ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mWpm.connect(mChannel, config, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    if (DEBUG) Log.d(TAG, "connect onSuccess");
                }

                @Override
                public void onFailure(int reason) {
                    Log.e(TAG, "connect onFailure reason=" + reason);
                    if (listener != null) {
                        // Every failure reason is reported to the listener as code 0.
                        listener.onConnectFail(0);
                    }
                }
            });
        } else {
            Log.e(TAG, "connect have no location permission ");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private WifiP2pConfig createConnectConfigApi29(String ssid, String psk, int freq) {
        return new WifiP2pConfig.Builder()
                    .setNetworkName(ssid)
                    .setPassphrase(psk)
                    .setGroupOperatingFrequency(freq)
                    .enablePersistentMode(true)
                    .build();
    }

    /**
     * Uses the peer address from the "p2p_ad" extra, with groupOwnerIntent 0 to ask for the client
     * role. The WPS method comes from the "wifidirect.wps" system property, read by reflection,
     * when that read returns something other than -1. Otherwise it depends on the known peer's
     * capabilities: PBC first, then KEYPAD, and DISPLAY when the peer is unknown. A known peer
     * supporting neither keeps WifiP2pConfig's default WPS setup.
     */
    private WifiP2pConfig createConnectConfigUniversal() {
        WifiP2pConfig config= new WifiP2pConfig();
        String deviceAddress = mConnectingDevice.extras.getString("p2p_ad");
        config.deviceAddress = deviceAddress;
        config.groupOwnerIntent = 0;
        int setup = -1;
        try {
            Class<?> sysProp = Class.forName("miui.os.SystemProperties");
            Method getStr = sysProp.getDeclaredMethod("getInt",
                    new Class<?>[]{String.class, int.class});
            // Any failure in the reflective lookup or call, including a missing class, is caught
            // below and leaves setup at -1, so the peer-based choice applies.
            setup = (Integer) getStr.invoke(null, new Object[]{"wifidirect.wps", -1});
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        if (setup != -1) {
            config.wps.setup = setup;
        } else {
            WifiP2pDevice peer;
            synchronized (mKnownPeers) {
                // Read under the map's lock because mKnownPeers is also cleared by removeGroup.
                peer = mKnownPeers.get(deviceAddress);
            }
            if (peer != null) {
                if (peer.wpsPbcSupported()) {
                    config.wps.setup = WpsInfo.PBC;
                } else if (peer.wpsKeypadSupported()){
                    config.wps.setup = WpsInfo.KEYPAD;
                }
            } else {
                config.wps.setup = WpsInfo.DISPLAY;
            }
        }
        return config;
    }

    /**
     * Picks the recommended channel for the band and builds a persistent config on its frequency.
     * On failure, it retries once on a fixed channel: 149 for 5 GHz, 6 for 2.4 GHz. Only a second
     * failure is reported, as onConnectFail(0). A missing permission at either step is only
     * logged.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void createGroupApi29(String ssid, String psk, boolean is5G) {
        Log.d(TAG, "createGroupApi29");
        final int ch = WifiP2pUtils.getRecommendedChannel(mWm, is5G);
        freq = WifiP2pUtils.getFrequencyOfChannel(ch, is5G);
        Log.d(TAG, "getFrequencyOfChannel  freq  " + freq);
        final WifiP2pConfig.Builder configBuilder = new WifiP2pConfig.Builder()
                .setNetworkName(ssid)
                .setPassphrase(psk)
                .setGroupOperatingFrequency(freq)
                .enablePersistentMode(true);
        if (ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mWpm.createGroup(mChannel, configBuilder.build(), new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    if (DEBUG) Log.d(TAG, "createGroup onSuccess1");
                    // Derived from the captured ch, so it matches this request even if another
                    // call has since overwritten the static freq.
                    mGroupFrequency = WifiP2pUtils.getFrequencyOfChannel(ch, is5G);
                    if (listener != null) {
                        listener.onCreatGroupSucess(mGroupFrequency,true);
                    }
                }

                @Override
                public void onFailure(int reason) {
                    Log.e(TAG, "1createGroup onFailure reason=" + reason);
                    // Retry on a fixed fallback channel
                    int ch = is5G ? 149 : 6;
                    configBuilder.setGroupOperatingFrequency(WifiP2pUtils.getFrequencyOfChannel(ch, is5G));
                    // Assigned before the retry's result arrives, so it holds the fallback
                    // frequency even if the retry fails.
                    mGroupFrequency = WifiP2pUtils.getFrequencyOfChannel(ch, is5G);
                    if (ContextCompat.checkSelfPermission(mContext, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        mWpm.createGroup(mChannel, configBuilder.build(), new WifiP2pManager.ActionListener() {
                            @Override
                            public void onSuccess() {
                                if (DEBUG) Log.d(TAG, "createGroup onSuccess2");
                                if (listener != null) {
                                    listener.onCreatGroupSucess(mGroupFrequency,true);
                                }
                            }

                            @Override
                            public void onFailure(int reason) {
                                Log.e(TAG, "2createGroup onFailure reason=" + reason);
                                if (listener != null) {
                                    listener.onConnectFail(0);
                                }
                            }
                        });
                    } else {
                        Log.e(TAG, "createGroupApi29 have no location permission2 ");
                    }
                }
            });
        } else {
            Log.e(TAG, "createGroupApi29 have no location permission ");
        }
    }

    /**
     * Both values must be non-empty, and the whole ssid must match "DIRECT-" followed by two ASCII
     * letters or digits, then anything. For example, "DIRECT-ab-TV" passes, while "DIRECT-a" and
     * "direct-ab" fail, because the match is case-sensitive.
     */
    private boolean isSsidAndPskLegal(String ssid, String psk) {
        if (! TextUtils.isEmpty(ssid) && ! TextUtils.isEmpty(psk)) {
            if (ssid.matches("^DIRECT-[a-zA-Z0-9]{2}.*")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Used below Q, where the builder API is not available. It first tries to apply ssid, psk and
     * frequency through setP2pConfig, and falls back to pinning only the channel with
     * setWifiP2pChannels. If both fail, it returns without creating a group or notifying the
     * listener. The create request uses the default configuration, so the earlier settings decide
     * the group's parameters.
     */
    private void createGroupUniversal(String ssid, String psk, boolean is5G) {
        Log.d(TAG, "createGroupUniversal");
        final int ch = WifiP2pUtils.getRecommendedChannel(mWm, is5G);
        freq = WifiP2pUtils.getFrequencyOfChannel(ch, is5G);
        Log.d(TAG, "freq = " + freq);
        if (WifiP2pUtils.setP2pConfig(mContext, ssid, psk, WifiP2pUtils.getFrequencyOfChannel(ch, is5G))) {
            if (DEBUG) Log.d(TAG, "setP2pConfig success");
        } else if (WifiP2pUtils.setWifiP2pChannels(mWpm, mChannel, ch)) {
            if (DEBUG) Log.d(TAG, "setWifiP2pChannels success");
        } else {
            return;
        }

        mWpm.createGroup(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                if (DEBUG) Log.d(TAG, "createGroup onSuccess3");
                // Computed from the captured channel, matching what was configured above.
                mGroupFrequency = WifiP2pUtils.getFrequencyOfChannel(ch, is5G);
                Log.d(TAG, "createGroup onSuccess3, freq = " + mGroupFrequency);
                if (listener != null) {
                    listener.onCreatGroupSucess(mGroupFrequency,true);
                }
            }

            @Override
            public void onFailure(int reason) {
                Log.e(TAG, "createGroup onFailure reason=" + reason);
                // Retry on channel 1
                if (WifiP2pUtils.setP2pConfig(mContext, ssid, psk, WifiP2pUtils.getFrequencyOfChannel(1, is5G))) {
                    if (DEBUG) Log.d(TAG, "setP2pConfig success");
                } else if (WifiP2pUtils.setWifiP2pChannels(mWpm, mChannel, 1)) {
                    if (DEBUG) Log.d(TAG, "setWifiP2pChannels success");
                } else {
                    return;
                }

                mWpm.createGroup(mChannel, new WifiP2pManager.ActionListener() {
                    @Override
                    public void onSuccess() {
                        if (DEBUG) Log.d(TAG, "createGroup onSuccess4");
                        mGroupFrequency = WifiP2pUtils.getFrequencyOfChannel(1, is5G);
                        if (listener != null) {
                            listener.onCreatGroupSucess(mGroupFrequency,true);
                        }
                    }

                    @Override
                    public void onFailure(int reason) {
                        Log.e(TAG, "createGroup onFailure reason=" + reason);
                        if (listener != null) {
                            // Only a failure of the retry reaches the listener.
                            listener.onConnectFail(0);
                        }
                    }
                });
            }
        });
    }

    /**
     * 删除P2P连接组.
     */
    public void removeGroup(boolean stopReceiver) {
        // The client list and known peers are cleared at once, and the removal request runs
        // asynchronously. Both outcomes clear mCreateGroup. With stopReceiver set, the receiver is
        // unregistered straight away, before the removal result arrives; on success the receiver
        // status becomes "REMOVEGROUP".
        if (DEBUG) Log.d(TAG, "removeGroup");

        mConnectedClientDevices.clear();
        mKnownPeers.clear();

        mWpm.removeGroup(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                if (DEBUG) Log.d(TAG, "removeGroup onSuccess");
                mCreateGroup = false;
                if (stopReceiver) {
                    mReceiver.mP2pStatus = "REMOVEGROUP";
                }
            }

            @Override
            public void onFailure(int reason) {
                mCreateGroup = false;
                Log.e(TAG, "removeGroup onFailure reason=" + reason);
            }
        });

        // Cleared without waiting for the removal result, so getMyWifiP2pGroup returns null right
        // after this call.
        mMyWifiP2pGroup = null;

        if (stopReceiver) {
            cleanUp();
        }
    }

    /**
     * 创建P2P连接组.
     */
    public void createGroup(String ssid, String psk, boolean is5G) {
        // Registers the receiver first, so the group's connection events reach
        // onConnectionChanged. It also resets the client list and the status string. The given
        // ssid is prefixed with "DIRECT-", so "ab12" becomes "DIRECT-ab12". mCreateGroup is not
        // set here; onConnectionChanged sets it.
        if (DEBUG) Log.d(TAG, "createGroup");
        mReceiver.register(mContext);
        mConnectedClientDevices.clear();
        mReceiver.mP2pStatus = "UNKOWN";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            createGroupApi29("DIRECT-" + ssid, psk, is5G);
        } else {
            createGroupUniversal("DIRECT-" + ssid, psk, is5G);
        }
    }

    /**
     * Take down finished work.
     */
    public void cleanUp() {
        // Whatever unregister throws is swallowed, so callers such as removeGroup and
        // onDisconnected never see it.
        try {
            mReceiver.unregister(mContext);
        } catch (Exception ex) {
        }
    }

    /**
     * 停止P2P组发现.
     */
    public void stopPeerDiscovery() {
        mWpm.stopPeerDiscovery(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                if (DEBUG) Log.d(TAG, "stopPeerDiscovery onSuccess");
            }

            @Override
            public void onFailure(int reason) {
                Log.e(TAG, "stopPeerDiscovery onFailure reason=" + reason);
            }
        });
    }

    /**
     * 取消P2P连接.
     */
    public void cancelConnect() {
        if (DEBUG) Log.d(TAG, "cancelConnect");
        mWpm.cancelConnect(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                if (DEBUG) Log.d(TAG, "cancelConnect onSuccess");
            }

            @Override
            public void onFailure(int reason) {
                // As with connect, any reason is reported to the listener as code 0.
                Log.e(TAG, "cancelConnect onFailure reason=" + reason);
                if (listener != null) {
                    listener.onConnectFail(0);
                }
            }
        });
    }

    /**
     * Close p2p channel
     */
    public void closeChannal() {
        LogUtil.i(TAG, "closeChannal.");
        // Repeated calls do nothing once the channel is null; this class does not reopen it.
        if (mChannel != null) {
            mChannel.close();
            mChannel = null;
            LogUtil.i(TAG, "closeChannal end.");
        }
    }

    // WifiP2pActionListener callback.
    @Override
    public void onWifiP2pStatusChanged(boolean enabled) {
        if (DEBUG) Log.d(TAG, "onWifiP2pStatusChanged enable="+enabled);
    }

    // WifiP2pActionListener callback.
    @Override
    public void onPeersAvailable(WifiP2pDeviceList peers) {
    }

    // WifiP2pActionListener callback.
    @Override
    public void onConnectionChanged(WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup) {
        // The group must be non-null. With N clients in the group, the listener gets N
        // onConnectSuccess calls with the current mGroupFrequency, and the Wi-Fi display scan and
        // timer 2 are stopped.
        LogUtil.d(TAG, "onConnectionChanged wifiP2pInfo=" + wifiP2pInfo + ", wifiP2pGroup=" + wifiP2pGroup);
        Log.d(TAG, "onConnectionChanged");
        int num = wifiP2pGroup.getClientList().size();
        Log.d(TAG, "count="+num);
        for (int i = 0;i < num;i++){
                if (listener != null) {
                    listener.onConnectSuccess(mGroupFrequency);
                    mReceiver.mP2pStatus = "CONNECT";
                }
                WifiP2pDevice mDirect = wifiP2pGroup.getClientList().iterator().next();
                if (mDirect != null) {
                    LogUtil.d(TAG, "onConnectionChanged : "+mDirect.deviceAddress);
                    WifiDisplayAdmin.getInstance().stopWifiDisplayScan();
                    StatsUtils.getInstance().stopTimer(2);
                }
        }
        mMyWifiP2pInfo = wifiP2pInfo;
        // As owner, the first event with no cached group is treated as a group this class did not
        // create: the listener is told with false, the flag is set, and the method returns without
        // caching. A later owner event with the flag already set caches the group and then
        // continues to refresh the client list.
        if (wifiP2pInfo.isGroupOwner) {
            if (mMyWifiP2pGroup == null) {
                if (!mCreateGroup) {
                    if (DEBUG) Log.d(TAG, "others created group; do not broadcast");
                    if (listener != null) {
                        listener.onCreatGroupSucess(mGroupFrequency,false);
                        mReceiver.mP2pStatus = "CREATGROUP";
                    }
                    mCreateGroup = true;
                    return;
                }

                mMyWifiP2pGroup = wifiP2pGroup;
                // A pending message 0 means onDisconnected saw this group drop under 100 ms ago.
                // Removing it keeps mCreateGroup true, and the client list is left unrefreshed.
                if (mHandler.hasMessages(0)) {
                    if (DEBUG) Log.d(TAG, "group reformed");
                    mHandler.removeMessages(0);
                    return;
                }
            } else {
                mMyWifiP2pGroup = wifiP2pGroup;
            }

            // We are GO: refresh the list of connected clients.
            Collection<WifiP2pDevice> c = wifiP2pGroup.getClientList();
            mConnectedClientDevices.clear();
            mConnectedClientDevices.addAll(c);
        } else {
            // We are connected so get the group and it's owner
            WifiP2pDevice owner = wifiP2pGroup.getOwner();
            // The group is accepted only when its owner's address matches the p2p_ad address
            // passed to connect, ignoring case; for example, "AA:BB:CC:00:11:22" matches
            // "aa:bb:cc:00:11:22".
            if (mConnectingDevice != null && owner.deviceAddress.equalsIgnoreCase(mConnectingDevice.extras.getString("p2p_ad"))) {
                mMyWifiP2pGroup = wifiP2pGroup;
            } else {
                Log.e(TAG, "unrecognized network owner");
            }
        }
        Log.d(TAG, "onConnectionChanged , freq = "+getGroupFrequency());
    }

    /**
     * Determine whether disconnect with the connected device
     */
    public boolean isGcDisconnect(WifiP2pInfo wifiP2pInfo, WifiP2pGroup wifiP2pGroup) {
        // Returns true as soon as any client in the last owner-side snapshot is missing from the
        // new client list, using WifiP2pDevice equality. For example, a snapshot of [A, B] against
        // [B] gives true, while new clients alone, or an empty snapshot, give false.
        Collection<WifiP2pDevice> deviceList = wifiP2pGroup.getClientList();
        for (WifiP2pDevice client : mConnectedClientDevices) {
            if (!deviceList.contains(client)) {
                Log.d(TAG, "isGcDisconnect: true");
                return true;
            }
        }

        return false;
    }

    // WifiP2pActionListener callback.
    @Override
    public void onDisconnected(int reason) {
        if (DEBUG) Log.d(TAG, "onDisconnected");
        // Reasons 0 and 2 tear down local state; any other reason only notifies the listener.
        if (reason == 0 || reason == 2) {
            if (mMyWifiP2pGroup != null) { // Network disconnected
                mMyWifiP2pGroup = null;
                mGroupFrequency = -1;
                if (mCreateGroup) {
                    // For a group this side created, mCreateGroup stays true for 100 ms. It is
                    // cleared then unless onConnectionChanged sees the group reform first and
                    // removes the message.
                    mHandler.sendEmptyMessageDelayed(0, 100);
                } else if (mConnectingDevice != null) {
                    mConnectingDevice = null;
                }
            }
            // Discovery is stopped, the receiver unregistered and the clients forgotten, whether
            // or not a group was cached.
            stopPeerDiscovery();
            cleanUp();
            mConnectedClientDevices.clear();
        }
        if (listener != null) {
            // Reason 2 sends the DISCONNECT_RECEIVER_STOP broadcast instead of onDisConnect, and
            // only when a listener is set.
            if (reason != 2) {
                listener.onDisConnect();
            } else {
                Log.d(TAG, " DisconnectReceiver：Go:onDisConnect ");
                App.get().sendBroadcast(new Intent("com.xiaomi.melmeza.client.action.DISCONNECT_RECEIVER_STOP"));
            }
        }

    }

    // WifiP2pActionListener callback.
    @Override
    public void onGroupFormed(WifiP2pInfo info, WifiP2pGroup group) {
        if (DEBUG) Log.d(TAG, "onGroupFormed");
    }

    // WifiP2pActionListener callback.
    @Override
    public void onChannelDisconnected() {
        Log.d(TAG, "onChannelDisconnected");
    }

    // WifiP2pActionListener callback.
    @Override
    public void onDeviceInfoAvailable(WifiP2pDevice info) {
        wifiP2pMyDeviceChanged(info);
    }

    /**
     * Called both by the constructor's device-info request and by the receiver callback; the
     * latest value wins.
     */
    private void wifiP2pMyDeviceChanged(WifiP2pDevice info) {
        if (DEBUG) Log.d(TAG, "wifiP2pMyDeviceChanged");
        mMyWifiP2pDevice = info;
    }

    /**
     * 获取p2p连接信息
     *
     * @return WifiP2pInfo: p2p连接信息
     */
    public WifiP2pInfo getMyWifiP2pInfo() {
        return mMyWifiP2pInfo;
    }

    /**
     * 获取p2p连接组信息
     *
     * @return WifiP2pGroup: p2p连接组信息
     */
    public WifiP2pGroup getMyWifiP2pGroup() {
        return mMyWifiP2pGroup;
    }

    /**
     * 获取p2p本地信息
     *
     * @return WifiP2pDevice: p2p本地信息
     */
    public WifiP2pDevice getMyWifiP2pDevice() {
        return mMyWifiP2pDevice;
    }

    /**
     * 创建p2p连接组时，获取组频率
     *
     * @return int；组频率
     */
    public int getGroupFrequency() {
        // Every read is logged, including the one at the end of onConnectionChanged.
        Log.d(TAG, "getGroupFrequency: " + mGroupFrequency);
        return mGroupFrequency;
    }

    /**
     * 获取mCreateGroup
     *
     * @return boolean: mCreateGroup
     */
    public boolean getGroupCreateFlag() {
        // True while a group formed as owner is being tracked; removeGroup and the delayed handler
        // message clear it.
        return mCreateGroup;
    }

    /**
     * 设置miracast模式
     *
     * @param mode Miracast模式
     */
    public void setMiracastMode(int mode) {
        // Calls WifiP2pManager's setMiracastMode(int) by reflection, normally with one of the
        // MIRACAST_ constants. Reflection failures are printed and swallowed, so the caller gets
        // no sign that the mode was not applied.
        Log.d(TAG, "setMiracastMode : " + mode);
        try {
            ReflectUtil.callObjectMethod(mWpm, "setMiracastMode", new Class[]{int.class}, mode);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
