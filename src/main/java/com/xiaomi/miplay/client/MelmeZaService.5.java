package com.xiaomi.miplay.client;

import android.app.Service;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import com.xiaomi.miplay.MelmeZa;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.lan.MdnsDeviceManager;
import com.xiaomi.miplay.lan.api.IConnectionInitiatedCallback;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryClientCallback;
import com.xiaomi.miplay.mylibrary.mirror.DiscoveryDeviceInfo;
import com.xiaomi.miplay.paipai.client.PaipaiClientAPI;
import com.xiaomi.miplay.paipai.client.PaipaiClientCallback;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import com.xiaomi.miplay.videoswitchmirror.MiplayVideoSwitchMirrorCallback;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MelmeZaService extends Service {
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;
    /**
     * These clients are static, so every instance of the service shares them.
     */
    private static MelmeZaClientAPI mClient;
    private static PaipaiClientAPI mPaipaiClient;
    private SparseArray<MelmeZaDevice> mClientDeviceMap = new SparseArray<>();

    /**
     * These fields are volatile because they are read from discovery, binder and handler callbacks
     * on different threads.
     */
    private volatile MiPlayClientManage manage;
    private volatile int playType;

    private MdnsDeviceManager mdnsDeviceManager;


    private PaipaiClientCallback mPaipaiCallback = new PaipaiClientCallback() {
        @Override
        public void onConnectSuccess(String name, String mac, int port, boolean queryDisplayFlag) {
            LogUtil.i("MelmeZaQuickService", " paipai onConnectSuccess");
            if (mMelmeZaClientMap == null) {
                return;
            }
            // The same empty Bundle instance is handed to every client.
            Bundle bundle = new Bundle();
            // The try wraps the whole loop, so a RemoteException from one client stops delivery to
            // every client after it.
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    // The paipai connection stub is passed out here, so a client calling
                    // disconnect on it reaches mPaipaiClient.
                    entry.getValue().callback.onDisplaySuccess(mPaipaiConnectionCallback, bundle);
                    LogUtil.i("MelmeZaQuickService", "paipai callback.onDisplaySuccess");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConnectFail(int reason) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onConnectFail(reason, "pai_pai connect failed");
                    LogUtil.i("MelmeZaQuickService", "callback.onConnectFail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDisconnect(String reason) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                sendDisconnectToDrariro(entry.getValue().callback);
            }
        }

        @Override
        public void onServiceFound(com.xiaomi.miplay.MelmeZaDevice device) {
        }

        @Override
        public void onServiceUpdated(com.xiaomi.miplay.MelmeZaDevice device) {

        }

        @Override
        public void onInitSuccess() {
            LogUtil.i("MelmeZaQuickService", "PaipaiClient-InitSuccess!!!");
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onPaipaiInitSuccess();
                    LogUtil.i("MelmeZaQuickService", "callback.onPaipaiInitSuccess");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInitError() {
            LogUtil.i("MelmeZaQuickService", "PaipaiClient-onInitError!");
        }

        @Override
        public void onConfigNetworkStatus(int status) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onConfigNetworkStatus(status);
                    LogUtil.i("MelmeZaQuickService", "paipai callback.onConfigNetworkStatus");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };

    private IMelmeZaConnection mPaipaiConnectionCallback = new IMelmeZaConnection.Stub() {
        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "drariro call paipai disconnect.");
            // This always returns 0, whatever the paipai client does.
            mPaipaiClient.disconnectService(null);
            return 0;
        }
    };

    private DiscoveryClientCallback mDiscoveryClientCallback = new DiscoveryClientCallback() {
        @Override
        public void onDeviceFound(DiscoveryDeviceInfo info) {
            // Devices found while the play type is 6 or 8 are ignored completely.
            if (info == null
                || getPlayType() == 6
                || getPlayType() == 8) {
                return;
            }

            LogUtil.i("MelmeZaQuickService", "Discovery-onDeviceFound:type:" + info.getType() + ","
                + MelmeZa.convertIp(info.getIp()) + ","
                + info.getName() + "," + MelmeZa.convertMac(info.getMac()));
            // Only discovery entries of type 4 are turned into devices. Other types are logged and
            // dropped.
            if (info.getType() == 4) {
                String appData = info.getAppData();
                String mac = "";
                int id = -1;
                int deviceType = -1;
                String idmHash = null;
                int extraAbility = 0;
                if (!TextUtils.isEmpty(appData)) {
                    // getString and getInt throw when a key is missing, and the catch then keeps
                    // whatever was read so far. If "ID" is absent, mac is set but id stays -1,
                    // idhash stays null and extraAbility stays 0, and the device is still built
                    // and reported.
                    try {
                        JSONObject jo = new JSONObject(appData);
                        // Devices that advertise supportLyra are dropped before any MelmeZaDevice
                        // is built, so they never reach mdnsDeviceManager or mCallback.
                        if (jo.optBoolean("supportLyra")) {
                            Log.i("MelmeZaQuickService", "current device support lyra, no need to report:" + info.getName());
                            return;
                        }

                        mac = jo.getString("mac");
                        id = jo.getInt("ID");
                        deviceType = jo.getInt("type");
                        LogUtil.i("MelmeZaQuickService", "mId:" + MelmeZa.convertMac(mac) + "  deviceId:" + id + "type=" + deviceType);
                        idmHash = jo.getString("idhash");
                        extraAbility = jo.optInt("extraAbility");
                        LogUtil.i("MelmeZaQuickService", "idmHash:" + idmHash);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
                com.xiaomi.miplay.MelmeZaDevice idevice = new com.xiaomi.miplay.MelmeZaDevice();
                idevice.setIp(info.getIp());
                idevice.setMac(mac);
                idevice.setName(info.getName());
                idevice.setDiscoveryProtocol(1);
                idevice.setPort(info.getPort());
                idevice.setId(id);
                idevice.setIdhash(idmHash);
                // The extra abilities are moved up 4 bits before being stored, so extraAbility 3
                // becomes 48 (0x30). Zero or negative values leave the support ability unset.
                if (extraAbility > 0) {
                    idevice.setSupportAbility(extraAbility << 4);
                }

                // A device is reported when it is newly added or when an existing entry changed.
                // If neither happens, or mdnsDeviceManager is null, nothing is reported.
                if (mdnsDeviceManager != null) {
                    if (mdnsDeviceManager.tryAdd(idevice)) {
                        if (mCallback != null) {
                            mCallback.onDeviceFound(idevice);
                        }
                    } else {
                        if (mdnsDeviceManager.tryUpdate(idevice)) {
                            if (mCallback != null) {
                                mCallback.onDeviceFound(idevice);
                            }
                        }
                    }
                }

            }
        }

        @Override
        public void onDeviceLost(DiscoveryDeviceInfo info) {

        }

        @Override
        public void onDeviceUpdated(DiscoveryDeviceInfo info) {

        }
    };

    private MdnsDeviceManager.MdnsDeviceCallback deviceCallback = new MdnsDeviceManager.MdnsDeviceCallback() {
        @Override
        public void onDeviceLost(com.xiaomi.miplay.MelmeZaDevice device) {
            // The lost device is reported by id only, so a device whose appData had no "ID" is
            // reported as -1.
            if(mCallback != null) {
                mCallback.onDeviceLost(device.getId());
            }
        }
    };


    private IConnectionInitiatedCallback connectionInitiatedCallBack = new IConnectionInitiatedCallback() {
        @Override
        public void onConnectError(int reason, String desc) {
            LogUtil.i("MelmeZaQuickService", "cmdSession connect error");
            // In circulate mode, connect errors are not forwarded to clients.
            if (isCirculateMode()) {
                return;
            }
            if (mMelmeZaClientMap == null) {
                return;
            }
            try {
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    entry.getValue().callback.onConnectFail(reason, desc);
                    LogUtil.i("MelmeZaQuickService", "callback drariro onConnectFail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRemoteRejectConnection() {
            // The service is closed before clients are told, and this happens even when
            // mMelmeZaClientMap is null.
            closeWdfSerice();
            if (mMelmeZaClientMap == null) {
                return;
            }
            for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                sendDisconnectToDrariro(entry.getValue().callback);
            }
        }

        @Override
        public void onStartRtspServer() {
            LogUtil.i("MelmeZaQuickService", "onStartRtspServer:" + Thread.currentThread().getName());
            // Posting moves onStartRtspServers onto mHandler's thread instead of running it on the
            // callback thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("MelmeZaQuickService", "onStartRtspServer post:" + Thread.currentThread().getName());
                    onStartRtspServers("", -100, false);
                }
            });
        }
    };

    private IMelmeZaConnection melmeZaConnectionCallback = new IMelmeZaConnection.Stub() {
        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "disconnect...");
            // The service is closed before any client is notified. This runs even when
            // mMelmeZaClientMap is null.
            closeWdfSerice();
            if (mMelmeZaClientMap == null) {
                return 0;
            }
            try {
                // The whole loop sits inside one try, so any exception ends it and the remaining
                // clients get no disconnect. A null device is skipped with continue, and that
                // client is not sent a disconnect either.
                for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                    if (manage != null ) {
                        MelmeZaDevice device = entry.getValue().device;
                        if (device == null) {
                            LogUtil.e("MelmeZaQuickService", "disconnect... device == null!");
                            continue;
                        }
                        int discoveryProtocol = device.getDiscoveryProtocol();
                        // Matches protocol exactly 1 or any value with bit 4 or bit 8 set. For
                        // example, 5 matches through bit 4, while 2 does not match.
                        if (discoveryProtocol == 1
                                || (discoveryProtocol & 4) != 0
                                || (discoveryProtocol & 8) != 0) {
                            if (mHandler != null) {
                                mHandler.obtainMessage(21).sendToTarget();
                            }
                        }
                        manage.userDisconnectMirror(entry.getValue().device.getMac());

                        LogUtil.i("MelmeZaQuickService", "MirrorMode:" + manage.getMirrorMode(device.getMac()));

                        sendDisconnectToDrariro(entry.getValue().callback);
                    }else {
                        sendDisconnectToDrariro(entry.getValue().callback);
                    }
                    if (entry.getValue().device.getDiscoveryProtocol() == 1
                            && manage != null) {
                        manage.userDisconnectMirror(entry.getValue().device.getMac());
                        LogUtil.d("MelmeZaQuickService", "send userDisconnectMirror:" + entry.getValue().device.getMac());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    };


    private MiplayVideoSwitchMirrorCallback videoCallback = new MiplayVideoSwitchMirrorCallback() {
        @Override
        public void endCirculate() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "endCirculate.");
            // Circulate and mirror events are not handled here but forwarded to mHandler as
            // message codes, which must match the handler's cases: 10 end circulate, 6 init
            // success, 7 init error, 8 resume, 11 close, 9 start circulate.
            mHandler.obtainMessage(10).sendToTarget();
        }

        @Override
        public void onCirculateResult(Bundle bundle) throws RemoteException {
            int playType = getPlayType();
            LogUtil.i("MelmeZaQuickService", "onCirculateResult playType = " + playType);
            // Circulate results reach clients only in play type 9 and only while mClientDeviceMap
            // holds at least one entry. A RemoteException from a client propagates to the caller.
            if (playType == 9) {
                if (mClientDeviceMap != null && mClientDeviceMap.size() > 0) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        LogUtil.d("MelmeZaQuickService", "onCirculateResult bundle = " + bundle);
                        entry.getValue().callback.onCirculateResult(bundle);
                    }
                }
            }
        }

        @Override
        public void onStartCirculate(Bundle bundle) throws RemoteException {
            int playType = getPlayType();
            LogUtil.i("MelmeZaQuickService", "onStartCirculate playType = " + playType);
            if (playType == 9) {
                if (mClientDeviceMap != null && mClientDeviceMap.size() > 0) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        LogUtil.d("MelmeZaQuickService", "onStartCirculate bundle = " + bundle);
                        entry.getValue().callback.onStartCirculate(bundle);
                    }
                }
            }
        }

        @Override
        public void onStopCirculate(Bundle bundle) throws RemoteException {
            int playType = getPlayType();
            LogUtil.i("MelmeZaQuickService", "onStopCirculate playType = " + playType);
            if (playType == 9) {
                if (mClientDeviceMap != null && mClientDeviceMap.size() > 0) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        LogUtil.d("MelmeZaQuickService", "onStopCirculate bundle = " + bundle);
                        entry.getValue().callback.onStopCirculate(bundle);
                    }
                }
            }
        }

        @Override
        public void onDeviceFound(Bundle bundle) throws RemoteException {
            // An audio device without a mac is rejected, because both the audio and mirror caches
            // are keyed by mac.
            String mac = bundle.getString("mac", "");
            String name = bundle.getString("name", "");

            if (TextUtils.isEmpty(mac)) {
                LogUtil.e("MelmeZaQuickService", "switch audio device found error mac == null name = " + name);
                return;
            }

            String uuid = bundle.getString("uuid", "");
            String ip = bundle.getString("ip", "");
            String lyraDeviceId = bundle.getString("lyraDeviceId", "");
            if (getPlayType() == 9) {
                LogUtil.i("MelmeZaQuickService", "add audio found device:%s uuid:%s", name, uuid);
                // The first cached audio entry for a mac is kept, and later finds with the same
                // mac do not overwrite it.
                if (!SwitchDeviceManager.getInstance().hasAudioCache(mac)) {
                    MelmeZaDevice audioDevice = new MelmeZaDevice();
                    audioDevice.setMac(mac);
                    audioDevice.setIp(ip);
                    audioDevice.setName(name);
                    // The uuid is stored as idhash, and onDeviceLost relies on this to find the
                    // entry by uuid.
                    audioDevice.setIdhash(uuid);
                    audioDevice.setLyraDeviceId(lyraDeviceId);
                    SwitchDeviceManager.getInstance().putAudioCache(audioDevice);
                }

                // A device is reported if a mirror entry exists for this mac or if the lyra id is
                // already known in the mirror cache. The device actually reported is the mirror
                // entry looked up by mac.
                boolean shouldReport = SwitchDeviceManager.getInstance().hasMirrorCache(mac);
                shouldReport = SwitchDeviceManager.getInstance().hasLyraCacheInMirror(lyraDeviceId) || shouldReport;

                if (shouldReport) {
                    MelmeZaDevice device = SwitchDeviceManager.getInstance().getMirrorCache(mac);
                    if (mMelmeZaClientMap == null || device == null) {
                        return;
                    }
                    try {
                        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            entry.getValue().callback.onDeviceFound(device);
                            LogUtil.i("MelmeZaQuickService", "report device by audio found:" + pritfDeviceInfo(device));
                        }
                    } catch (RemoteException e) {
                        LogUtil.e("MelmeZaQuickService", "onAudioDeviceFound RemoteException", e);

                    }
                } else {
                    LogUtil.i("MelmeZaQuickService", "no mirror cache ignore audio device found device:" + name);
                }
            }
        }

        @Override
        public void onDeviceLost(Bundle bundle) throws RemoteException {
            String uuid = bundle.getString("uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                LogUtil.e("MelmeZaQuickService", "onDeviceLost uuid is null.");
                return;
            }

            String deviceMac = null;
            // This is a linear search of the audio cache for the entry whose idhash equals the
            // uuid. Only the first match is removed, and the mirror cache is left untouched.
            Iterator<MelmeZaDevice> iterator = SwitchDeviceManager.getInstance().getAudioDeviceCache().values().iterator();
            while (iterator.hasNext()) {
                MelmeZaDevice device = iterator.next();
                if (uuid.equals(device.getIdhash())) {
                    deviceMac = device.getMac();
                    break;
                }
            }

            if (deviceMac != null) {
                LogUtil.i("MelmeZaQuickService", "remove audio switch cache:" + uuid);
                SwitchDeviceManager.getInstance().removeAudioCache(deviceMac);
            }

        }

        @Override
        public void onDeviceUpdate(Bundle bundle) throws RemoteException {

        }
        
        @Override
        public void onInitError() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "onInitError.");
            mHandler.obtainMessage(7).sendToTarget();
        }
        
        @Override
        public void onInitSuccess() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "onInitSuccess.");
            mHandler.obtainMessage(6).sendToTarget();
        }
        
        @Override
        public void resumeMirror() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "resumeMirror.");
            mHandler.obtainMessage(8).sendToTarget();
        }

        @Override
        public void closeMirror() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "closeMirror.");
            mHandler.obtainMessage(11).sendToTarget();
        }

        @Override
        public void startCirculate() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "startCirculate.");
            mHandler.obtainMessage(9).sendToTarget();
        }
    };

    /**
     * As a side effect, this caches the device in the mirror cache even when it returns false, so
     * an audio device found later can be matched against it. It returns true when the audio cache
     * already holds the same mac or the same non-empty lyra id. An empty mac or a null manage
     * returns false before anything is cached.
     */
    private boolean checkCurrentDeviceNeedReportByMediaData(MelmeZaDevice device) {
        boolean shouldReport = false;
        String mac = device.getMac();
        if (TextUtils.isEmpty(mac)) {
            LogUtil.e("MelmeZaQuickService", "checkCurrentDeviceNeedReportByMediaData mac == null device:" + device.getName());
            return shouldReport;
        }

        if (manage == null) {
            LogUtil.e("MelmeZaQuickService", "manage service not ready maybe not support circulate!!!");
            return shouldReport;
        }

        //check lyra id
        String lyraDeviceId = device.getLyraDeviceId();


        // The existing mirror entry for a mac is kept, and a new device with the same mac does not
        // replace it.
        if (!SwitchDeviceManager.getInstance().hasMirrorCache(mac)) {
            SwitchDeviceManager.getInstance().putMirrorCache(device);
        }

        if (!TextUtils.isEmpty(lyraDeviceId)
            && SwitchDeviceManager.getInstance().hasLyraCacheInAudio(lyraDeviceId)) {
            shouldReport = true;
        }

        if (SwitchDeviceManager.getInstance().hasAudioCache(mac)) {
            shouldReport = true;
        }
        return shouldReport;
    }




    /**
     * mClient is disconnected before the client map is checked, so the disconnect happens even
     * when no clients are registered.
     */
    private void disconnectWear() {
        LogUtil.i("MelmeZaQuickService", " disconnect_service_type_wear");
        mClient.disconnect();
        if (mMelmeZaClientMap == null) {
            return;
        }
        for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
            sendDisconnectToDrariro(entry.getValue().callback);
        }
    }

}
