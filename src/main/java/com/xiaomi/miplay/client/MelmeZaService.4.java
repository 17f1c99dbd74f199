package com.xiaomi.miplay.client;

import android.app.Service;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import com.xiaomi.miplay.MelmeZa;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.MelmeZaClientCallback;
import com.xiaomi.miplay.MelmeZaConnection;
import com.xiaomi.miplay.client.miracast.MiracastControlImpl;
import com.xiaomi.miplay.client.utils.StatsUtils;
import com.xiaomi.miplay.client.utils.SystemUtil;
import com.xiaomi.miplay.lyra.channel.MelmeZaConnChannel;
import com.xiaomi.miplay.mylibrary.Logger;
import com.xiaomi.miplay.service.miracast.MiracastResponseExtra;
import com.xiaomi.miplay.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.miplay.transfer.command.bean.RespondServiceExtra;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.utils.SystemUtils;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that receives MelmeZa events through mCallback and passes them on to each client in
 * mMelmeZaClientMap. Devices are first converted to the client-side MelmeZaDevice form.
 */
public class MelmeZaService extends Service {
    /**
     * The three device maps are keyed by device id. mClientDeviceMap holds the converted form of
     * each device put into the other two.
     */
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mDeviceMap = new SparseArray<>();
    private SparseArray<com.xiaomi.miplay.MelmeZaDevice> mLyraDeviceMap = new SparseArray<>();
    private SparseArray<MelmeZaDevice> mClientDeviceMap = new SparseArray<>();
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;

    private  int mMiconnectStatus = 0;

    /**
     * Static and atomic, so all instances share it. The code shown only clears it with
     * compareAndSet, so disconnectCast runs once each time it was set to true.
     */
    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);

    private int mRtspStatus = 0;
    private int mFirstFaildStatus = 0;
    private  boolean mbMiconnectP2p = false;
    private boolean isUrlToMirror = false;

    /**
     * Static, so the MACs from the latest successful connection are shared across instances and
     * overwritten on each success.
     */
    private static String sMac = "";
    private static String sP2pMac = "";

    private volatile MiPlayClientManage manage;

    private MelmeZaConnectionImpl mConnection;

    public static int mServiceType = 0;

    private static int mDiscoveryType;
    /**
     * Only onLyraServerDisplayRequest writes this field. The other callbacks declare a local freq
     * that shadows it.
     */
    private int freq = -100;

    private static MelmeZaClientAPI mClient;



    /**
     * Binder stub handed to clients. disconnect forwards to the wrapped connection only when one
     * is present, and always returns 0.
     */
    private static class MelmeZaConnectionImpl extends IMelmeZaConnection.Stub {

        com.xiaomi.miplay.IMelmeZaConnection connection;

        MelmeZaConnectionImpl(com.xiaomi.miplay.IMelmeZaConnection connection){
            this.connection = connection;
        }

        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "user disconnect");
            if(connection != null){
                connection.disconnect();
            }
            return 0;
        }
    }

    private MelmeZaClientCallback mCallback = new MelmeZaClientCallback() {
        @Override
        public void onDeviceFound(com.xiaomi.miplay.MelmeZaDevice device) {
            if(device != null){
                try {
                    LogUtil.i("MelmeZaQuickService", "onDeviceFound:" + pritfMelmezaDeviceInfo(device));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            StatsUtils.getInstance().stopTimer(0);
            // Discovery protocol 4 and above goes to mLyraDeviceMap, lower values to mDeviceMap. A
            // put into one map never removes the same id from the other.
            if (device.getDiscoveryProtocol() >= 4) {
                mLyraDeviceMap.put(device.getId(), device);
            }else{
                mDeviceMap.put(device.getId(), device);
            }
            MelmeZaDevice clientDevice = parseClientDevice(device);
            mClientDeviceMap.put(device.getId(), clientDevice);
            // Under play type 7, a device with no IP is still stored in the maps above but is not
            // reported to clients.
            if (getPlayType() == 7
                    && TextUtils.isEmpty(device.getIp())) {
                LogUtil.i("MelmeZaQuickService", "circulate no report ondevicefound");

            } else {
                // Under play type 9, a device without a MAC, or one that fails the media-data
                // check, returns here after it has already been stored.
                if (getPlayType() == 9) {
                    if (TextUtils.isEmpty(device.getMac())) {
                        LogUtil.e("MelmeZaQuickService", "empty mac device no need report media_data_flow");
                        return;
                    }
                    if (!checkCurrentDeviceNeedReportByMediaData(clientDevice)) {
                        LogUtil.i("MelmeZaQuickService", "no audio cache ignore current device:" + device.getName());
                        return;
                    } else {
                        LogUtil.i("MelmeZaQuickService", "report media_data device:" + device.getName());
                    }
                }
                if (mMelmeZaClientMap != null) {
                    try {
                        // A RemoteException from one client's callback leaves the loop, so clients
                        // later in the map are not told about this device.
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while ( iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            entry.getValue().callback.onDeviceFound(clientDevice);
                            LogUtil.i("MelmeZaQuickService", "report device" + ":" + pritfDeviceInfo(clientDevice));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        @Override
        public void onDeviceLost(int id) {
            LogUtil.i("MelmeZaQuickService", "onDeviceLost  " + id);
            if (getPlayType() == 9) {
                // Mirror cache entries are dropped only under play type 9.
                SwitchDeviceManager.getInstance().removeMirrorCache(id);
            }
            try {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while ( iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    entry.getValue().callback.onDeviceLost(id );
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDeviceUpdate(com.xiaomi.miplay.MelmeZaDevice device) {
            LogUtil.i("MelmeZaQuickService", "onDeviceUpdate");
            LogUtil.d("MelmeZaQuickService", "melmeza onDeviceUpdate: " + device.toString());
            if (device.getDiscoveryProtocol() >= 4) {
                mLyraDeviceMap.put(device.getId(), device);
            } else {
                mDeviceMap.put(device.getId(), device);
            }
            MelmeZaDevice clientDevice = parseClientDevice(device);
            mClientDeviceMap.put(device.getId(), clientDevice);
            if (getPlayType() == 7
                    && TextUtils.isEmpty(device.getIp())) {
                LogUtil.i("MelmeZaQuickService", "circulate no report deviceupdate");
            } else {
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while ( iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            entry.getValue().callback.onDeviceUpdate(clientDevice);
                            LogUtil.i("MelmeZaQuickService", "reportUpdate:" + pritfDeviceInfo(clientDevice));
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        @Override
        public void onFillRequestExtra(RequestServiceExtra extra) {
            LogUtil.i("MelmeZaQuickService", "onFillRequestExtra");
        }


        @Override
        public void onConnectionInitiated(int serviceType, com.xiaomi.miplay.IMelmeZaConnection connection, boolean isMiCategory, String connectionInfo) {
            LogUtil.i("MelmeZaQuickService", "onConnectionInitiated =" + serviceType+ " bMiconnectP2p=" + isMiCategory);
            String localIp = "";
            String remoteIp = "";
            int freq = 0;
            boolean isSupportUpgrade = false;
            try {
                JSONObject result = new JSONObject(connectionInfo);
                result.optInt("commType");
                localIp = result.optString("localIp");
                remoteIp = result.optString("remoteIp");
                freq = result.optInt("freq");
                isSupportUpgrade = result.optBoolean("upgradable");
            } catch (JSONException e) {
                LogUtil.e("MelmeZaQuickService", "onConnectionResult: commChannelInfo" + connectionInfo);
            }
            LogUtil.i("MelmeZaQuickService", "localIp: " + MelmeZa.convertIp(localIp) + " remoteIp: " + MelmeZa.convertIp(remoteIp) + " freq: " + freq + " ,isSupportUpgrade:" + isSupportUpgrade);

            // Upgradable connections always return here. Only service type 4 or 6, with quick P2P
            // support and P2P mode active, sends the payload, inits the connection and records
            // mServiceType. Otherwise nothing is done and mServiceType keeps its old value.
            if (isSupportUpgrade) {
                LogUtil.i("MelmeZaQuickService", "isSupportQuickP2p:" + SystemUtils.isSupportQuickP2p());
                LogUtil.i("MelmeZaQuickService", "isMiconnectP2PMode:" + mClient.isMiconnectP2PMode());
                if ((serviceType == 4
                        || serviceType == 6)
                        && SystemUtils.isSupportQuickP2p()) {
                    mbMiconnectP2p = isMiCategory;
                    if (mClient.isMiconnectP2PMode()) {
                        // Tablets announce device type 21, others 20.
                        mClient.setDeviceType(SystemUtil.isTablet() ?  21 :  20);
                        mClient.sendPayload(true, "192.168.49.1"
                                , SystemUtils.createNameString("", getPlayType(), isUrlToMirror()));
                        initConnection(connection);
                        mServiceType = serviceType;
                    }
                }
                return;
            }
            LogUtil.i("MelmeZaQuickService", "isSupportUpgrade..");

            if ((serviceType == 4
                    || serviceType == 6)
                    && SystemUtils.isSupportQuickP2p()) {
                mbMiconnectP2p = isMiCategory;
                if (mClient.isMiconnectP2PMode() && mbMiconnectP2p) {
                    mClient.sendPayload(true, "192.168.49.1"
                            , SystemUtils.createNameString("", getPlayType(), isUrlToMirror()));
                    // optString and optInt return "" and 0 for missing keys. A missing localIp or
                    // freq therefore lands in the error branch.
                    if (!localIp.isEmpty() && freq > 0){
                        StatsUtils.getInstance().stopTimer(1);
                        startWfdService(localIp, freq, 7236, true);
                    } else {
                        LogUtil.e("MelmeZaQuickService", "onConnectionInitiated  localIp error type" + serviceType);
                    }
                } else if (isIdm_Lan()) {
                    LogUtil.i("MelmeZaQuickService", "idm mdns mode");
                    setCastConnectInfo(2, "");
                    // The IDM LAN path starts RTSP with no local IP and freq -100, the same value
                    // the freq field starts with.
                    onStartRtspServers("", -100, false);
                } else {
                    StatsUtils.getInstance().stopTimer(1);
                    StatsUtils.getInstance().startTimer(2);
                    boolean bUse5g = serviceType == 6
                            && SystemUtils.isSupport5GP2p(App.get())
                            && SystemUtils.isSupport5Gdbs(App.get());
                    LogUtil.i("MelmeZaQuickService", "bUse5g = " + bUse5g);
                    // mCallback is this same callback object. This branch reports failure -3
                    // through onConnectFail and returns before initConnection and before
                    // mServiceType is updated.
                    if (mCallback != null) {
                        mCallback.onConnectFail(-3);
                        return;
                    }
                }
                initConnection(connection);
            } else if (serviceType == 7) {
                LogUtil.i("MelmeZaQuickService", "onConnectionInitiated = " + serviceType);
                StatsUtils.getInstance().stopTimer(1);
                // Discovery type 8 selects wearType 1 and anything else selects 0. This payload
                // carries no P2P address.
                int wearType = 8 == mDiscoveryType ? 1 : 0;
                LogUtil.i("MelmeZaQuickService", "wearType = " + wearType + " mDiscoveryType=" + mDiscoveryType);
                mClient.sendPayload(false, "", SystemUtils.createNameString("", getPlayType(), isUrlToMirror(), wearType));
            } else {
                LogUtil.i("MelmeZaQuickService", "type error!");
                // Unknown service types still send the P2P payload and are recorded in
                // mServiceType below.
                mClient.sendPayload(true, "192.168.49.1"
                        , SystemUtils.createNameString("", getPlayType(), isUrlToMirror()));
            }
            // mServiceType is static, so all instances share it.
            mServiceType = serviceType;
        }

        @Override
        public void onConnectionResult(int serviceType, String commChannelInfo, int resultCode) {
            LogUtil.i("MelmeZaQuickService", "onConnectionResult");
            String localIp = "";
            String remoteIp = "";
            int freq = 0;
            boolean isSupportUpgrade = false;
            try {
                JSONObject result = new JSONObject(commChannelInfo);
                // The outer JSON carries the channel details as a JSON string under
                // commChannelInfo, so it is parsed twice, e.g.
                // {"commChannelInfo":"{\"localIp\":\"…\",\"freq\":1,\"upgradable\":true}"}. If
                // either parse fails, upgradable stays false and the method returns below.
                String businessData = result.optString("commChannelInfo");
                try {
                    JSONObject result02 = new JSONObject(businessData);
                    result02.optInt("commType");
                    localIp = result02.optString("localIp");
                    remoteIp = result02.optString("remoteIp");
                    freq = result02.optInt("freq");
                    isSupportUpgrade = result02.optBoolean("upgradable");
                } catch (JSONException e) {
                    LogUtil.e("MelmeZaQuickService", "onConnectionResult: commChannelInfo" + businessData);
                }
            } catch (JSONException e) {
                LogUtil.e("MelmeZaQuickService", "onConnectionResult: commChannelInfo");
            }
            LogUtil.i("MelmeZaQuickService", "localIp: " + MelmeZa.convertIp(localIp) + " remoteIp: " + MelmeZa.convertIp(remoteIp) + " freq: " + freq + " ,isSupportUpgrade:" + isSupportUpgrade);
            if (!isSupportUpgrade) {
                return;
            } else {
                LogUtil.i("MelmeZaQuickService", "isSupportUpgrade：" + isSupportUpgrade);
                // Only an upgradable result with a non-empty local IP and a positive freq starts
                // RTSP, using cast connect info type 3.
                if (!TextUtils.isEmpty(localIp) && freq > 0) {
                    setCastConnectInfo(3, localIp);
                    onStartRtspServers(localIp, freq, true);
                    LogUtil.i("MelmeZaQuickService", "localIp:" + MelmeZa.convertIp(localIp));
                } else {
                    LogUtil.e("MelmeZaQuickService", "idm parameter error.");
                }
            }
        }

        @Override
        public void onLyraServerDisplayRequest(MelmeZaConnection mConnection) {
            MelmeZaConnChannel connChannel = mConnection.getConnChannel();
            if (null != connChannel) {
                LogUtil.d("MelmeZaQuickService", "start display capture");
                if (connChannel.getConnectMediumType() == 32) {
                    int channelFreq = connChannel.getFrequency();
                    LogUtil.d("MelmeZaQuickService", "channel frequency = " + channelFreq);

                    // Frequency code 2 maps to 5000 and code 1 maps to 2000. Any other code, or
                    // any medium type other than 32, leaves the field freq at its last value,
                    // which starts at -100.
                    if (channelFreq != 0) {
                        if (channelFreq == 2) {
                            freq = 5000;
                        } else if (channelFreq == 1) {
                            freq = 2000;
                        }
                    }
                }
                setCastConnectInfo(4, connChannel.getLocalIp());

                // The third argument is true only when bit 0x80 of the medium type is clear. For
                // example, 32 gives true and 0xA0 gives false.
                onStartRtspServers(connChannel.getLocalIp(), freq, (connChannel.getConnectMediumType() & 0x80) == 0);
            }

        }

        @Override
        public void onLyraConnectSuccess( com.xiaomi.miplay.IMelmeZaConnection connection) {
            LogUtil.d("MelmeZaQuickService", "onLyraConnectSuccess");
            connection.getConnChannel();
            initConnection(connection);
        }

        @Override
        public void onConnectSuccess(int serviceType, RespondServiceExtra extra, com.xiaomi.miplay.IMelmeZaConnection connection) {
            LogUtil.i("MelmeZaQuickService", "onConnectSuccess : " + serviceType);
            // The wrapper is built from the first connection only. While mConnection stays
            // non-null, later successes reuse it and the connection argument is not wrapped.
            if (null == mConnection) {
                mConnection = new MelmeZaConnectionImpl(connection);
            }
            Bundle bundle = new Bundle();
            if (serviceType == 7
                    && extra == null) {
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            // Only clients whose status is 4 or higher receive connection results.
                            // The bundle is empty on this path.
                            if(entry.getValue().status >= 4) {
                                entry.getValue().callback.onDisplaySuccess(mConnection, bundle);
                            }
                            LogUtil.i("MelmeZaQuickService", "callback.onDisplaySuccess");
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On this path extra must be a non-null MiracastResponseExtra. Every service type
                // except 7, and type 7 with a non-null extra, arrives here. sMac and sP2pMac are
                // read from it.
                MiracastResponseExtra responseExtra = (MiracastResponseExtra)  extra;
                sMac = responseExtra.getMac();
                bundle.putString("mac", sMac);
                sP2pMac = responseExtra.getP2pMac();
                bundle.putString("p2pMac",sP2pMac);
                if (serviceType == 1) {
                    new MiracastControlImpl().startAndConnect(sMac, sP2pMac);
                }
                if (mMelmeZaClientMap != null) {
                    try {
                        Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                            if(entry.getValue().status >= 4) {
                                entry.getValue().callback.onConnectSuccess(mConnection, bundle);
                            }
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void onConnectFail(int errorCode) {
            LogUtil.i("mi_connect_MelmeZaClient", "onConnectFail():errorCode " + errorCode);
            // In circulate mode failures are ignored and mMiconnectStatus keeps its value.
            if (isCirculateMode()) {
                return;
            }
            mMiconnectStatus = 9; // connect failed
            if (mMelmeZaClientMap != null) {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    if (entry.getValue().status >= 4) {
                        // When mRtspStatus is 16, the cast is left up.
                        if (mRtspStatus != 16) {
                            LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast onConnectFail to link");
                            // compareAndSet moves the flag from true to false in one step. So
                            // disconnectCast runs at most once each time the flag was set, even
                            // when several clients in this loop reach this point.
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                        }
                        // mFirstFaildStatus moves from 0 to -1 once and is not reset here, so only
                        // the first failure is logged.
                        if (mFirstFaildStatus == 0) {
                            mFirstFaildStatus = -1;//第一次连接失败
                            LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                        }
                    }
                }
            }
        }

        @Override
        public void onConnectFail(int errorCode, String info) {
            LogUtil.i("mi_connect_MelmeZaClient", "onConnectFail():errorCode " + errorCode);
            if (isCirculateMode()) {
                return;
            }
            mMiconnectStatus = 9; // connect failed
            if (mMelmeZaClientMap != null) {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    MelmeZaClientInfo mDeviceInfo = entry.getValue();
                    if (mDeviceInfo == null) {
                        continue;
                    }
                    if(mDeviceInfo.status >= 4) {
                        try {
                            // Each client's RemoteException is caught on its own, so the remaining
                            // clients are still told.
                            mDeviceInfo.callback.onConnectFail(errorCode, info);
                        } catch (RemoteException e) {
                            LogUtil.e("MelmeZaQuickService", "connect callback error!", e);
                        }
                        if (mRtspStatus != 16) {
                            LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast onConnectFail to link");
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                        }
                        if (mFirstFaildStatus == 0) {
                            mFirstFaildStatus = -1;//第一次连接失败
                            LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                        }
                    }
                }
            }
        }

        @Override
        public void Disconnect(int serviceType) {
            LogUtil.i("MelmeZaQuickService", "Disconnect() ,serviceType: " + serviceType);
            switch (serviceType) {
                case 4:
                case 6:
                    if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                        disconnectCast();
                    }
                    if (mMelmeZaClientMap != null) {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            // userDisconnectMirror is sent only for clients whose device uses
                            // discovery protocol 2, and only while manage is non-null.
                            if (entry.getValue().device.getDiscoveryProtocol() == 2 && manage != null) {
                                manage.userDisconnectMirror(entry.getValue().device.getMac());
                                LogUtil.d("MelmeZaQuickService", "send userDisconnectMirror:" + entry.getValue().device.getMac());
                            }
                        }
                    }
                    break;
                case 1:
                    new MiracastControlImpl().stop();
                    break;
                case 7:
                    disconnectWear();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDisconnect(int serviceType) {
            LogUtil.i("MelmeZaQuickService", "onDisconnect serviceType: " + serviceType);
            switch (serviceType) {
                case 4:
                case 6:
                    LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast Disconnected to link");

                    if (!isCirculateMode()) {
                        LogUtil.i("MelmeZaQuickService", "play status:" + mRtspStatus + " ," + sDisconnectReceiverRegistered.get());
                        if (mRtspStatus != 16) {
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                                LogUtil.i("MelmeZaQuickService", "mi_connect_MelmeZaClient  Broadcast Disconnected");
                            }
                        }
                    }
                    break;
                case 1:
                    new MiracastControlImpl().stop();
                    break;
                case 7:
                    disconnectWear();
                    break;
                default:
                    break;
            }
            if (mMelmeZaClientMap != null) {
                Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                    // mMiconnectStatus becomes 8 only when at least one client has status 4 or
                    // higher.
                    if (entry.getValue().status >= 4) {
                        mMiconnectStatus = 8; // disconnected
                        if (mFirstFaildStatus == 0) {
                            mFirstFaildStatus = -1;//第一次连接失败
                            LogUtil.i("MelmeZaQuickService", "play status  miconnect  onDisconnect：" + mFirstFaildStatus);
                        }
                        LogUtil.i("MelmeZaQuickService", "play status : " + mMiconnectStatus);
                    }
                }
            }
        }

        @Override
        public void onReceived(byte[] message) {
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        if(entry.getValue().status >= 4) {
                            entry.getValue().callback.onReceived(message);
                        }
                        LogUtil.i("MelmeZaQuickService", "callback.onReceived");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onInitSuccess() {
            LogUtil.i("MelmeZaQuickService", "onInitSuccess size " + mMelmeZaClientMap.size());
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        LogUtil.i("MelmeZaQuickService", " ClientInfo: " + entry.getValue().id +":status "+ entry.getValue().status);
                        // Only clients still at status 0 are told that init succeeded.
                        // trackEvent(-1) runs once per client in the map, not once per call.
                        if (entry.getValue().status == 0) {
                            entry.getValue().callback.onInitSuccess();
                        }
                        StatsUtils.getInstance().trackEvent(-1);
                        LogUtil.i("MelmeZaQuickService", "melmeza init end");
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVerifyCodeConfirmResult(int resultCode) {
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        // Verify-code results go to every client, whatever its status.
                        entry.getValue().callback.onVerifyCodeConfirmResult(resultCode);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onVerifyCodeState(int state) {
            Logger.i("MelmeZaQuickService", "onVerifyCodeState:" + state);
            if (mMelmeZaClientMap != null) {
                try {
                    Iterator<Map.Entry<String, MelmeZaClientInfo>> iterator = mMelmeZaClientMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, MelmeZaClientInfo> entry = iterator.next();
                        entry.getValue().callback.onVerifyCodeState(state);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
