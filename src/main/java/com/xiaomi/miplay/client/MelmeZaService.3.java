package com.xiaomi.miplay.client;
import android.app.Service;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Surface;
import com.xiaomi.miplay.MelmeZa;
import com.xiaomi.miplay.MelmeZaClientAPI;
import com.xiaomi.miplay.client.miracast.RemoteDisplayAdmin;
import com.xiaomi.miplay.client.miracast.mirror.MirrorServer;
import com.xiaomi.miplay.client.utils.CastConnectInfo;
import com.xiaomi.miplay.client.utils.StatsUtils;
import com.xiaomi.miplay.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.miplay.utils.LogUtil;
import com.xiaomi.miplay.utils.SystemUtils;
import com.xiaomi.miplay.videoswitchmirror.MiPlayClientManage;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MelmeZaService extends Service {
    private static MelmeZaClientAPI mClient;
    private String LocalIp;
    private volatile MiPlayClientManage manage;
    /**
     * -1 is the reset value. 0 marks a mirror resume in progress, which changes how connect and
     * disconnect are reported.
     */
    private volatile int mResumeMirrorStatus = -1;

    /**
     * Shared across instances and set elsewhere. The disconnect and error paths clear it with
     * compareAndSet, so only one of them calls disconnectCast.
     */
    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);

    private static String sMac = "";
    private static String sP2pMac = "";
    /**
     * Compared against manage.getMirrorMode. When it matches, disconnect and error paths keep the
     * mirror and send no disconnect to the client.
     */
    public static int CIRCULATE_STATUS_CIRCULATE = 3;
    private static boolean sMirror = false;

    private int mRtspStatus = 0;
    /**
     * 0 means no failure has been recorded yet.
     */
    private int mFirstFaildStatus = 0;

    private CastConnectInfo mCastConnectInfo;
    private volatile int mCurrentMirrorMode;
    private volatile boolean isMirroring = false;

    private MelmezaLocalClient melmezaLocalClient;
    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;
    private MirrorServer mMirrorServer;

    private boolean isUrlToMirror = false;

    /**
     * Wraps a remote connection so it can be handed out through this package's IMelmeZaConnection.
     */
    private static class MelmeZaConnectionImpl extends IMelmeZaConnection.Stub {
        com.xiaomi.miplay.IMelmeZaConnection connection;

        MelmeZaConnectionImpl(com.xiaomi.miplay.IMelmeZaConnection conn) {
            connection = conn;
        }

        @Override
        public int disconnect() throws RemoteException {
            LogUtil.i("MelmeZaQuickService", "user disconnect");
            // The field is read once, so the null check and the call act on the same reference.
            com.xiaomi.miplay.IMelmeZaConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
            // Returns 0 whether or not a wrapped connection exists.
            return 0;
        }
    }

    /**
     * Each callback fans out to every entry in mMelmeZaClientMap. A null map makes the callbacks
     * that check for it return without doing anything.
     */
    private RemoteDisplayAdmin.Listener mRemoteDisplayListener = new RemoteDisplayAdmin.Listener() {
        @Override
        public void onDisplayInfo(int what, Bundle bundle) {
            Bundle infoBundle = new Bundle();
            // Without cast info or a client map, nothing is forwarded.
            if (mCastConnectInfo == null || mMelmeZaClientMap == null) {
                return;
            }
            Iterator iter = mMelmeZaClientMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MelmeZaClientInfo info = (MelmeZaClientInfo) entry.getValue();
                try {
                    // One bundle is shared by every client in the loop. "what" is rewritten each
                    // pass, but keys set for an earlier client, such as rtsp_startup, stay in the
                    // bundle for later ones unless overwritten.
                    infoBundle.putInt("what", what);
                    // Code 10001 is forwarded for every cast type. The source key display_id is
                    // renamed virtual_display_id.
                    if (what == 10001) {
                        infoBundle.putInt("virtual_display_id", bundle.getInt("display_id"));
                        info.callback.onDisplayInfo(infoBundle);
                    } else {
                        // Other codes are forwarded only for cast type 4. For any other cast type
                        // they are dropped without a log.
                        if (4 == mCastConnectInfo.getCastType()) {
                            MelmeZaConnectionImpl playConnectionImpl = info.mClientConnection;
                            String s = "onDisplayInfo";
                            if (playConnectionImpl == null) {
                                LogUtil.e("MelmeZaQuickService", s + " playConnection == null");
                                continue;
                            }
                            com.xiaomi.miplay.MelmeZaDevice playDevice = playConnectionImpl.connection.getConnectionDevice();
                            LogUtil.d("MelmeZaQuickService", "playDevice = " + playDevice);
                            int displayTime = bundle.getInt("display_time");
                            int rtspStartup = bundle.getInt("rtsp_startup", -1);
                            // rtsp_startup is copied only when present. The default of -1 stands
                            // for "absent", so a real value of -1 is never forwarded.
                            if (rtspStartup != -1) {
                                infoBundle.putInt("rtsp_startup", rtspStartup);
                            }
                            infoBundle.putInt("time", displayTime);
                            infoBundle.putInt("conn_medium_type", playDevice.getConnMediumTypes());
                            infoBundle.putString("model", playDevice.getPlatformId());
                            infoBundle.putString("app_version", playDevice.getAppVersion());
                            infoBundle.putString("network_type", playDevice.getNetworkType());
                            infoBundle.putString("device_mac", playDevice.getDeviceMac());
                            info.callback.onDisplayInfo(infoBundle);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("MelmeZaQuickService", "onDisplayInfo failed!!!", e);
                }
            }
        }

        @Override
        public void captureAudioStatusChanged(int status) {
            if (mMelmeZaClientMap == null) {
                return;
            }
            Iterator iter = mMelmeZaClientMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MelmeZaClientInfo info = (MelmeZaClientInfo) entry.getValue();
                try {
                    // Audio capture status reaches clients only while mCurrentMirrorMode is 1. In
                    // any other mode the change is dropped for every client.
                    if (mCurrentMirrorMode == 1) {
                        LogUtil.i("MelmeZaQuickService", "captureAudioStatusChanged status = %d", status);
                        info.callback.onCaptureAudioStatusChanged(status);
                    }
                } catch (Exception e) {
                    LogUtil.e("MelmeZaQuickService", "onCaptureAudioResume failed!!!", e);
                }
            }
        }

        @Override
        public void onUnderRun(String data) {
        }

        @Override
        public String getPrevPhoto(String currentPath, boolean del) {
            String prev = "";
            if (mMelmeZaClientMap != null) {
                try {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        // Only clients with status 4 or higher are asked. If several qualify, the
                        // last answer in HashMap order wins. A RemoteException stops the loop and
                        // returns what was collected so far, or "" if nothing was.
                        if (entry.getValue().status >= 4) {
                            prev = entry.getValue().callback.getPrevPhoto(currentPath, del);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.i("MelmeZaQuickService", "getPrevPhoto " + "prev:" + prev);
            return prev;
        }

        @Override
        public String getNextPhoto(String currentPath, boolean del) {
            String next = "";
            if (mMelmeZaClientMap != null) {
                try {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        // Same rule as getPrevPhoto. The last qualifying client's answer is
                        // returned, and "" if none answered.
                        if (entry.getValue().status >= 4) {
                            next = entry.getValue().callback.getNextPhoto(currentPath, del);
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.i("MelmeZaQuickService", "getNextPhoto " + "next:" + next);
            return next;
        }

        @Override
        public void onDisplayConnected(Surface surface, int width, int height, int densityDpi, int flags) {
            LogUtil.i("MelmeZaQuickService", "onDisplayConnected.");
            // isMirroring is set before any client is notified, even if every notification then
            // fails.
            isMirroring = true;

            // Timer 3 is stopped once per connect, before any client is notified.
            StatsUtils.getInstance().stopTimer(3);

            // This bundle is shared by all clients in the loop below. The device fields put for
            // one entry stay visible to the next unless overwritten.
            Bundle bundle = new Bundle();

            // supportP3 and supportHdr are included only when a mirror server exists. Otherwise
            // those keys are missing, not false.
            if (mMirrorServer != null) {
                boolean supportP3 = mMirrorServer.supportP3();
                boolean supportHdr = mMirrorServer.supportHdr();
                LogUtil.i("MelmeZaQuickService", "supportP3 = " + supportP3 + " supportHdr = " + supportHdr);

                bundle.putBoolean("supportP3", supportP3);
                bundle.putBoolean("supportHdr", supportHdr);
            }

            if (mMelmeZaClientMap != null) {
                try {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        MelmeZaDevice device = entry.getValue().device;
                        if (device == null) {
                            LogUtil.e("MelmeZaQuickService", "device is null");
                            continue;
                        }
                        LogUtil.d("MelmeZaQuickService", "on displayConnected:device:" + device);
                        int discoveryprotocol = device.getDiscoveryProtocol();
                        // The bit tests come before the exact-value tests, so a combined value
                        // takes this branch. For example, 5 (1|4) is handled here and never
                        // reaches the == 1 branch below.
                        if ((discoveryprotocol & 4) != 0
                                || (discoveryprotocol & 8) != 0) {
                            MelmeZaConnectionImpl conn = entry.getValue().mClientConnection;
                            if (conn == null) {
                                LogUtil.e("MelmeZaQuickService", "onDisplayConnected but playConnection is null!");
                                continue;
                            }
                            if (manage != null) {
                                // A resume status of 0 means a mirror resume is in progress. In
                                // that case the client gets no onDisplaySuccess and the manager
                                // only hears resumeMirrorSuccess. Any other value, including the
                                // reset value -1, reports success.
                                if (mResumeMirrorStatus != 0) {
                                    if (!TextUtils.isEmpty(device.getMac())) {
                                        // The manager hears of the success only when the device
                                        // has a non-empty MAC. The client report below does not
                                        // depend on the MAC.
                                        manage.connectMirrorSuccess(device.getMac());
                                    }
                                    bundle.putBoolean("mirro",sMirror);
                                    com.xiaomi.miplay.MelmeZaDevice playDevice = conn.connection.getConnectionDevice();
                                    String mac = playDevice.getDeviceMac();
                                    String networktype = playDevice.getNetworkType();
                                    String appversion = playDevice.getAppVersion();
                                    String model = playDevice.getPlatformId();
                                    bundle.putInt("conn_medium_type", playDevice.getConnMediumTypes());
                                    bundle.putString("device_mac", mac);
                                    bundle.putString("network_type", networktype);
                                    bundle.putString("app_version", appversion);
                                    bundle.putString("model", model);
                                    entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback,bundle);
                                    LogUtil.i("MelmeZaQuickService", "report onDisplaySuccess");
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "resume mirror,no report onDisplaySuccess");
                                    manage.resumeMirrorSuccess();
                                }
                            } else {
                                bundle.putBoolean("mirro",sMirror);
                                com.xiaomi.miplay.MelmeZaDevice playDevice = conn.connection.getConnectionDevice();
                                String mac = playDevice.getDeviceMac();
                                String networktype = playDevice.getNetworkType();
                                String appversion = playDevice.getAppVersion();
                                String model = playDevice.getPlatformId();
                                bundle.putInt("conn_medium_type", playDevice.getConnMediumTypes());
                                bundle.putString("device_mac", mac);
                                bundle.putString("network_type", networktype);
                                bundle.putString("app_version", appversion);
                                bundle.putString("model", model);
                                entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback,bundle);
                            }
                            // The RTSP success message goes out only when a local state machine
                            // exists.
                            if (melmezaLocalClient.getClientStateMachine() != null) {
                                sendRtspSuccessMessage(melmezaLocalClient.getClientStateMachine());
                            }
                            // The resume status is reset after handling, so the next connection
                            // reports success normally instead of being treated as a resume.
                            mResumeMirrorStatus = -1;
                        } else if (discoveryprotocol == 1) {
                            if (manage != null) {
                                if (mResumeMirrorStatus != 0) {
                                    if (!TextUtils.isEmpty(device.getMac())) {
                                        manage.connectMirrorSuccess(device.getMac());
                                    }
                                    bundle.putBoolean("mirro",sMirror);
                                    entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback, bundle);
                                    LogUtil.i("MelmeZaQuickService", "report onDisplaySuccess");
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "resume mirror,no report onDisplaySuccess");
                                    manage.resumeMirrorSuccess();
                                }
                            } else {
                                bundle.putBoolean("mirro",sMirror);
                                entry.getValue().callback.onDisplaySuccess(melmeZaConnectionCallback, bundle);
                            }
                            if (melmezaLocalClient.getClientStateMachine() != null) {
                                sendRtspSuccessMessage(melmezaLocalClient.getClientStateMachine());
                            }
                            mResumeMirrorStatus = -1;
                        } else if(discoveryprotocol == 2){
                            LogUtil.i("MelmeZaQuickService", "discovery_protocol_idm_mdns");
                            if (manage != null) {
                                if (mResumeMirrorStatus != 0) {
                                    if (!TextUtils.isEmpty(device.getMac())) {
                                        manage.connectMirrorSuccess(device.getMac());
                                    }
                                    bundle.putBoolean("mirro",sMirror);
                                    // Protocol 2 hands the client its own stored connection, not
                                    // melmeZaConnectionCallback as the bit-flag and protocol 1
                                    // branches do.
                                    entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                                    LogUtil.i("MelmeZaQuickService", "report onDisplaySuccess");
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "resume mirror,no report onDisplaySuccess");
                                    manage.resumeMirrorSuccess();
                                }
                            } else {
                                bundle.putBoolean("mirro",sMirror);
                                entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                                LogUtil.i("MelmeZaQuickService", "mClientConnection:" + entry.getValue().mClientConnection);
                            }
                            // mRtspStatus is set to 16 after a success report, 17 on disconnect
                            // and 18 on error.
                            mRtspStatus = 16;
                            mResumeMirrorStatus = -1;
                        } else if ( device.getRemoteDeviceSupportLanP2P()==1 && discoveryprotocol == 2) {
                            LogUtil.i("MelmeZaQuickService", "discovery_protocol_idm_ble_p2p");
                            bundle.putBoolean("mirro",sMirror);
                            entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                            LogUtil.i("MelmeZaQuickService", "onDisplaySuccess mClientConnection:" + entry.getValue().mClientConnection);
                            mRtspStatus = 16;
                        } else {
                            LogUtil.i("MelmeZaQuickService", "protocol error.");
                            // This fallback reports only for clients with status 4 or higher, and
                            // it adds the static MAC values to the bundle.
                            if (entry.getValue().status >= 4) {
                                bundle.putString("mac", sMac);
                                bundle.putString("p2pMac", sP2pMac);
                                bundle.putBoolean("mirro",sMirror);
                                entry.getValue().callback.onDisplaySuccess(entry.getValue().mClientConnection, bundle);
                                LogUtil.i("MelmeZaQuickService", "mClientConnection:" + entry.getValue().mClientConnection);
                                mRtspStatus = 16;
                                LogUtil.i("MelmeZaQuickService", "play status : " + mRtspStatus);
                            }
                        }

                    }
                } catch (RemoteException e) {
                    LogUtil.e("MelmeZaQuickService", "onDisplayConnected exception!", e);
                }
            }
        }

        // The prepared port is routed by cast type. Type 3 goes to the cast info IP, types 2 and 1
        // use LocalIp, and type 4 goes to the cast info IP. Other cast types are ignored.
        @Override
        public void onDisplayPrepared(int port) {
            LogUtil.i("MelmeZaQuickService", "onDisplayPrepared:" + port);
            if (mCastConnectInfo == null) {
                return;
            }
            int currentcastType = mCastConnectInfo.getCastType();
            LogUtil.i("MelmeZaQuickService", "castType:" + currentcastType);
            if (currentcastType == 3) {
                String ip = mCastConnectInfo.getIp();
                LogUtil.i("MelmeZaQuickService", "localIp:" + MelmeZa.convertIp(ip) + "  port:" + port);
                if (mClient != null) {
                    // The port is turned into a string before it goes to createNameString,
                    // together with the play type and the URL-to-mirror flag.
                    mClient.sendUpGradableP2PInfo(ip, SystemUtils.createNameString(port + "", getPlayType(), isUrlToMirror()));
                }
            } else if (currentcastType == 2) {
                LogUtil.i("MelmeZaQuickService", "LocalIp:" + MelmeZa.convertIp(LocalIp) + "  port:" + port);
                mClient.sendPayload(false, LocalIp, SystemUtils.createNameString(port + "", getPlayType(), isUrlToMirror()));
            } else if (currentcastType == 1) {
                LogUtil.i("MelmeZaQuickService", "LocalIp:" + MelmeZa.convertIp(LocalIp) + "  port:" + port);
                if (melmezaLocalClient != null) {
                    // Port and IP are stored before onDisplayPreparedSuccess, so both are in place
                    // when that call is made.
                    melmezaLocalClient.setMirrorPort(port);
                    melmezaLocalClient.setMirrorIp(LocalIp);
                    melmezaLocalClient.onDisplayPreparedSuccess();
                }
            } else if (currentcastType == 4){
                String ip = mCastConnectInfo.getIp();
                mClient.sendDisplayPreparedMsg(ip,port);
            }
        }

        @Override
        public void onDisplayDisconnected() {
            LogUtil.i("MelmeZaQuickService","onDisplayDisconnected");
            LogUtil.i("MelmeZaQuickService"," onDisplayDisconnected Broadcast Disconnected to link");
            isMirroring = false;
            // isMirroring drops at once, but the client notifications and map walk are posted to
            // mHandler. They run later on the handler's thread, not on the caller's.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    syncDisplayDisconnected();
                }
            });
        }

        public void syncDisplayDisconnected(){
            LogUtil.i("MelmeZaQuickService", "syncDisplayDisconnected");
            mRtspStatus = 17;
            Iterator iter = mMelmeZaClientMap.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                MelmeZaClientInfo info = (MelmeZaClientInfo) entry.getValue();
                if (info != null) {
                    Bundle infoBundle = new Bundle();
                    // Every client first gets what = 10002 in its own bundle, whatever its
                    // protocol. A RemoteException for one client does not stop the others.
                    infoBundle.putInt("what", 10002);
                    IMelmeZaClientCallback callback = info.callback;
                    if (callback != null) {
                        try {
                            callback.onDisplayInfo(infoBundle);
                        } catch (RemoteException e) {
                            LogUtil.e("MelmeZaQuickService", "onDisplayInfo error", e);
                        }
                    }
                }
            }
            if (melmezaLocalClient != null) {
                if (melmezaLocalClient.getClientStateMachine() != null) {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().device == null) {
                            LogUtil.i("MelmeZaQuickService", "device is null");
                            continue;
                        }
                        LogUtil.i("MelmeZaQuickService", "device:" + pritfDeviceInfo(entry.getValue().device));
                        int discoveryprotocol = entry.getValue().device.getDiscoveryProtocol();
                        // Only protocol 1 or the 4/8 bits are torn down on this path. Protocol 2
                        // entries get only the 10002 notice above.
                        if ((discoveryprotocol == 1) ||
                                (discoveryprotocol & 4) != 0
                                || (discoveryprotocol & 8) != 0) {
                            if (manage != null) {
                                // A pending resume (status 0) is reported as failed before the
                                // status is reset.
                                if (mResumeMirrorStatus == 0) {
                                    manage.resumeMirrorFail();
                                }
                                mResumeMirrorStatus = -1;

                                int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                // In circulate mode the mirror is kept and no disconnect is
                                // broadcast to the client.
                                if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                        }
                    }
                    LogUtil.i("MelmeZaQuickService", "sendRtspDisconnectMessage.");
                    // The RTSP disconnect message must go to the state machine before
                    // clearClientStateMachine. After the clear, getClientStateMachine no longer
                    // offers it here.
                    sendRtspDisconnectMessage(melmezaLocalClient.getClientStateMachine());
                    closeWdfSerice();
                    melmezaLocalClient.clearClientStateMachine();
                    LogUtil.i("MelmeZaQuickService", "clearClientStateMachine.");
                } else {
                    // Without a state machine, the fallback tears down by protocol instead.
                    displayDisconnected();
                }
            } else {
                displayDisconnected();
            }
        }

        @Override
        public void onDisplayError(int error) {
            LogUtil.i("MelmeZaQuickService", " onDisplayError:" + error);
            // The error status is set and the error is reported before any teardown, on both the
            // state-machine and fallback paths.
            mRtspStatus = 18;
            sendErrorInfoToDrariRo(error);
            if (melmezaLocalClient != null) {
                if (melmezaLocalClient.getClientStateMachine() != null) {
                    {
                        for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                            if (entry.getValue().device == null) {
                                LogUtil.i("MelmeZaQuickService", "device is null");
                                continue;
                            }
                            LogUtil.d("MelmeZaQuickService", "device:" + entry.getValue().device.toString());
                            LogUtil.i("MelmeZaQuickService", "device:" + entry.getValue().device.getId() + "idhash:" +
                                    entry.getValue().device.getIdhash());
                            // With a state machine present, only protocol 1 entries are
                            // disconnected on error. Resume status is left untouched, unlike on
                            // the disconnect path.
                            if (entry.getValue().device.getDiscoveryProtocol() == 1) {
                                if (manage != null) {
                                    int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                    LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                    if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                        manage.disconnectMirror(entry.getValue().device.getMac());
                                        sendDisconnectToDrariro(entry.getValue().callback);
                                    } else {
                                        LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                    }
                                }else {
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                }
                            }
                        }
                        // The WFD service is closed once after the loop, whether or not any entry
                        // matched.
                        closeWdfSerice();
                    }
                } else {
                    displayError();
                }
            } else {
                displayError();
            }
        }

        // Fallback when no local state machine exists.
        private void displayError() {
            LogUtil.i("MelmeZaQuickService", "rtsp displayError.");
            if (mMelmeZaClientMap != null) {
                {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().status >= 4) {
                            StatsUtils.getInstance().trackEvent(130);
                            // mFirstFaildStatus keeps only the first failure. An error records -4,
                            // a disconnect records 17, and once it is nonzero neither path
                            // overwrites it.
                            if (mFirstFaildStatus == 0) {
                                mFirstFaildStatus = -4;
                                LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                            }
                            LogUtil.i("MelmeZaQuickService", "play status : " + mRtspStatus);
                        }
                        // Protocol 2 entries disconnect the client API and close the WFD service
                        // inside the loop. Two such entries cause both calls twice.
                        if (entry.getValue().device.getDiscoveryProtocol() == 2) {
                            if (manage != null) {
                                int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                            mClient.disconnect();
                            closeWdfSerice();
                        } else {
                            // compareAndSet flips the flag from true to false in one step.
                            // disconnectCast therefore runs at most once per registration, even
                            // when several entries reach this branch or the disconnect and error
                            // paths race.
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                            LogUtil.i("MelmeZaQuickService", "RTSP onDisplayError  disconnectCast");
                        }

                    }
                }
            }
        }

        private void displayDisconnected() {
            LogUtil.i("MelmeZaQuickService", "rtsp displayDisconnected");
            if (mMelmeZaClientMap != null) {
                {
                    for (HashMap.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        if (entry.getValue().status >= 4) {
                            if (mFirstFaildStatus == 0) {
                                mFirstFaildStatus = 17;
                                LogUtil.i("MelmeZaQuickService", "play status  mFirstFaildStatus " + mFirstFaildStatus);
                            }
                            LogUtil.i("MelmeZaQuickService", "play status : " + mRtspStatus);
                        }
                        int discoveryprotocol = entry.getValue().device.getDiscoveryProtocol();
                        // Here protocol 2 is torn down together with the 4/8 bits, while the
                        // state-machine path above uses protocol 1.
                        if ((discoveryprotocol == 2) ||
                                (discoveryprotocol & 4) != 0
                                || (discoveryprotocol & 8) != 0) {
                            if (manage != null) {
                                if (mResumeMirrorStatus == 0) {
                                    manage.resumeMirrorFail();
                                }
                                mResumeMirrorStatus = -1;

                                int mirrorMode = manage.getMirrorMode(entry.getValue().device.getMac());
                                LogUtil.i("MelmeZaQuickService", "MirrorMode:" + mirrorMode);
                                if (mirrorMode != CIRCULATE_STATUS_CIRCULATE) {
                                    LogUtil.i("MelmeZaQuickService", "callback disconnectMirror");
                                    manage.disconnectMirror(entry.getValue().device.getMac());
                                    sendDisconnectToDrariro(entry.getValue().callback);
                                } else {
                                    LogUtil.i("MelmeZaQuickService", "iscirculateing,no report intenttolink broadcast");
                                }
                            } else {
                                sendDisconnectToDrariro(entry.getValue().callback);
                            }
                            // Unlike the error path, the client API is disconnected only when it
                            // exists.
                            if (mClient != null) {
                                mClient.disconnect();
                            }
                            closeWdfSerice();
                        } else {
                            if (sDisconnectReceiverRegistered.compareAndSet(true, false)) {
                                disconnectCast();
                            }
                            LogUtil.i("MelmeZaQuickService", "onDisplayDisconnected  Broadcast Disconnected");
                        }

                    }
                }
            }
        }
    };
}
