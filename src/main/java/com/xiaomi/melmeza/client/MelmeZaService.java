package com.xiaomi.melmeza.client;

import android.app.Service;
import android.hardware.display.VirtualDisplay;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.melmeza.ConnErrorCode;
import com.xiaomi.melmeza.MelmeZaClientAPI;
import com.xiaomi.melmeza.client.miracast.mirror.MirrorServer;
import com.xiaomi.melmeza.client.utils.StatsUtils;
import com.xiaomi.melmeza.lan.statemachine.MelmezaLocalClient;
import com.xiaomi.melmeza.mylibrary.Logger;
import com.xiaomi.melmeza.paipai.client.PaipaiClientAPI;
import com.xiaomi.melmeza.utils.LogUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

/*
 * Service state fields and the two binder implementations that remote clients call into:
 * the original client interface and the extended v2 interface.
 */
public class MelmeZaService extends Service {
    private static final String TAG = "MelmeZaQuickService";

    private static final String ID_TVTAOBAO = "DIANSHICHAOREN";

    private static final int STATUS_INITIALIZED = 1;

    private static final int MSG_INIT = 0;
    private static final int MSG_UNINIT = 1;
    private static final int MSG_START_DISCOVERY = 2;
    private static final int MSG_STOP_DISCOVERY = 3;
    private static final int MSG_REQUEST_SERVICE = 4;
    private static final int MSG_REQUEST_SERVICE2 = 14;
    private static final int MSG_CANCLE_VERIFY_DIALOG = 16;
    private static final int MSG_SEND_VERIFYCODE = 15;

    private HashMap<String, MelmeZaClientInfo> mMelmeZaClientMap;

    private static MelmeZaClientAPI mClient;
    private static PaipaiClientAPI mPaipaiClient;

    private static int mDiscoveryType;
    private static boolean sMirror = false;

    private MelmeZaConnectionImpl mConnection;
    private MirrorServer mMirrorServer;
    private MelmezaLocalClient melmezaLocalClient;

    private Lock mLockPause;
    private boolean mImageShowStarted = false;
    private boolean mpause = false;
    private boolean mIsPhotoScreen = false;
    private boolean isMdnsDiscovering = false;

    private IMelmeZaClient mBinder = new IMelmeZaClient.Stub() {
        @Override
        public void init(int playType, IMelmeZaClientCallback callback) {
            MelmeZaClientInfo info = new MelmeZaClientInfo(ID_TVTAOBAO, callback);
            mHandler.obtainMessage(MSG_INIT, playType, 0, info).sendToTarget();
            LogUtil.i(TAG, "melmeza init start");
        }

        @Override
        public boolean isDiscovering() {
            if (mMelmeZaClientMap.containsKey(ID_TVTAOBAO)
                    && mMelmeZaClientMap.get(ID_TVTAOBAO).status == STATUS_INITIALIZED) {
                return mClient.isDiscovering();
            }
            return false;
        }

        @Override
        public int requestService(MelmeZaDevice device) {
            LogUtil.i(TAG, "requestService");
            try {
                LogUtil.i(TAG, "requestService==deviceType==" + device.getDeviceType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDisconnectReceiverRegistered.set(true);
            StatsUtils.getInstance().startTimer(1);
            MelmeZaClientInfo info = new MelmeZaClientInfo(ID_TVTAOBAO, null);
            info.device = device;
            MelmeZaClientInfo tempInfo = mMelmeZaClientMap.get(info.id);
            if (tempInfo != null) {
                tempInfo.device = device;
                mMelmeZaClientMap.put(info.id, tempInfo);
            }
            setUrlToMirror(false);
            mHandler.obtainMessage(MSG_REQUEST_SERVICE, info).sendToTarget();
            return 2;
        }

        @Override
        public void startDiscovery(int playType) {
            LogUtil.i(TAG, "startDiscovery");
            StatsUtils.getInstance().startTimer(0);
            mHandler.obtainMessage(MSG_START_DISCOVERY, playType, 0, ID_TVTAOBAO).sendToTarget();
        }

        @Override
        public void stopDiscovery() {
            LogUtil.i(TAG, "stopDiscovery");
            mHandler.obtainMessage(MSG_STOP_DISCOVERY, ID_TVTAOBAO).sendToTarget();
        }

        @Override
        public void unInit() {
            LogUtil.i(TAG, "unInit !");
            mHandler.obtainMessage(MSG_UNINIT, ID_TVTAOBAO).sendToTarget();
            LogUtil.i(TAG, "unInit end");
        }
    };

    private IMelmeZaClientV2 mBinderV2 = new IMelmeZaClientV2.Stub() {
        @Override
        public void init(String id, int playType, IMelmeZaClientCallback callback) {
            if (TextUtils.isEmpty(id)) {
                throw new IllegalArgumentException("id is null");
            }

            MelmeZaService.MelmeZaClientInfo info = new MelmeZaService.MelmeZaClientInfo(id, callback);
            mHandler.obtainMessage(0, playType, 0, info).sendToTarget();
            LogUtil.i(TAG, "melmeza init start");
        }

        @Override
        public void unInit(String id) {
            LogUtil.i(TAG, "unInit !");
            mHandler.obtainMessage(1, id).sendToTarget();
        }

        @Override
        public void startDiscovery(String id, int playType) {
            /* play types 3, 5 and 4 drive mirror pause/resume, photo switching and exit instead of discovery */
            if (playType == 3) {
                LogUtil.i(TAG, "test pause and resume mpause:" + mpause);
                if (mMirrorServer != null) {
                    mLockPause.lock();
                    if (!mIsPhotoScreen) {
                        if (!mpause) {
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL pause start");
                            mMirrorServer.pause(1);
                            mpause = true;
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL pause end");
                        } else {
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL resume start");
                            mpause = false;
                            mMirrorServer.resume(2);
                            LogUtil.i(TAG, "MIRROR PAUSE_TYPE_CONTROL resume end");
                        }
                    } else {
                        if (!mpause) {
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL pause start");
                            mMirrorServer.pause(3);
                            mpause = true;
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL pause end");
                        } else {
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL resume start");
                            mpause = false;
                            mMirrorServer.resume(4);
                            LogUtil.i(TAG, "PHOTO PAUSE_TYPE_CONTROL resume end");
                        }
                    }
                    mLockPause.unlock();
                }
            } else if (playType == 5) {
                if (mMirrorServer != null) {
                    mLockPause.lock();
                    if (!mIsPhotoScreen) {
                        LogUtil.i(TAG, "MIRROR_TO_PHOTO");
                        mMirrorServer.pause(5);
                        mIsPhotoScreen = true;
                    } else {
                        LogUtil.i(TAG, "PHOTO_TO_MIRROR");
                        mMirrorServer.resume(6);
                        mIsPhotoScreen = false;
                    }
                    mLockPause.unlock();
                }
            } else if (playType == 4) {
                LogUtil.i(TAG, "test exit start");
                if (mMirrorServer != null) {
                    mMirrorServer.stop();
                    if (isDrariroBind()) {
                        stopForeground(true);
                    }
                }
                LogUtil.i(TAG, "test exit end");
            } else {
                LogUtil.i(TAG, "startDiscovery playType=" + playType);
                mDiscoveryType = playType;
                StatsUtils.getInstance().startTimer(0);
                if (playType == 8) {
                    mHandler.obtainMessage(MSG_START_DISCOVERY, 6, 0, id).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_START_DISCOVERY, playType, 0, id).sendToTarget();
                }
            }
        }

        @Override
        public void stopDiscovery(String id) {
            LogUtil.i(TAG, "stopDiscovery");
            mHandler.obtainMessage(MSG_STOP_DISCOVERY, id).sendToTarget();
        }

        @Override
        public boolean isDiscovering(String id) {
            LogUtil.i(TAG, "isDiscovering:" + isMdnsDiscovering);
            return isMdnsDiscovering;
        }

        @Override
        public int requestService2(String id, MelmeZaDevice device) throws RemoteException {
            try {
                LogUtil.i(TAG, "requestService2:" + pritfDeviceInfo(device));
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDisconnectReceiverRegistered.set(true);
            StatsUtils.getInstance().startTimer(1);
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.device = device;
            lastInfo = info;
            LogUtil.d(TAG, "requestService2 lastInfo = " + lastInfo);
            MelmeZaClientInfo tempInfo = mMelmeZaClientMap.get(info.id);
            if (tempInfo != null) {
                tempInfo.device = device;
                mMelmeZaClientMap.put(info.id, tempInfo);
            }
            setUrlToMirror(false);
            mHandler.obtainMessage(MSG_REQUEST_SERVICE2, info).sendToTarget();
            return 2;
        }

        @Override
        public int setVideoCiculateSwitch(boolean isRecycleVideo) throws RemoteException {
            return 0;
        }

        @Override
        public int getDeviceInfo(int infoCode) throws RemoteException {
            LogUtil.i(TAG, "getDeviceInfo");
            int deviceinfo = -1;
            if (!sMirror) {
                return deviceinfo;
            }

            MirrorServer server = mMirrorServer;
            if (server != null) {
                deviceinfo =  server.getDeviceInfo(infoCode);
            }

            return deviceinfo;
        }

        @Override
        public Bundle getErrorMsgInfo(int infoCode) throws RemoteException {
            LogUtil.i(TAG, "getErrorMsgInfo with type:" + infoCode);
            Bundle result = null;
            if (infoCode == 1) {
                if (null != mClient) {
                    ConnErrorCode connErrorCode = mClient.getCurrentConnErrorCode();
                    if (null != connErrorCode) {
                        result = new Bundle();
                        result.putInt("errorCode", connErrorCode.getCode());
                        result.putString("errorMsg", connErrorCode.getErrorMsg());
                        if ((mConnection != null) && (mConnection.connection != null)) {
                            com.xiaomi.melmeza.MelmeZaDevice connDevice =
                                    mConnection.connection.getConnectionDevice();
                            if (connDevice != null && connDevice.getDiscoveryProtocol() > 256) {
                                String connectDeviceVersion = connDevice.getAppVersion();
                                String connectDeviceModel = connDevice.getPlatformId();
                                String connectionNetworkType = connDevice.getNetworkType();
                                if (!TextUtils.isEmpty(connectDeviceVersion)) {
                                    result.putString("app_version", connectDeviceVersion);
                                }
                                if (!TextUtils.isEmpty(connectDeviceModel)) {
                                    result.putString("model", connectDeviceModel);
                                }
                                if (!TextUtils.isEmpty(connectionNetworkType)) {
                                    result.putString("network_type", connectionNetworkType);
                                }
                            }

                        }
                    }
                }
            } else if (infoCode == 2) {
                if (null != melmezaLocalClient) {
                    ConnErrorCode connErrorCode = melmezaLocalClient.getCurrentTimeoutErrorCode();
                    if (null != connErrorCode) {
                        result = new Bundle();
                        result.putInt("errorCode", connErrorCode.getCode());
                        result.putString("errorMsg", connErrorCode.getErrorMsg());
                    }
                }
            }
            return result;
        }

        @Override
        public boolean isSupportPhoto() throws RemoteException {
            LogUtil.i(TAG, "isSupportPhoto");
            boolean isSupport = false;
            if (!sMirror) {
                return isSupport;
            }

            MirrorServer server = mMirrorServer;
            if (server != null) {
                isSupport = server.isSupportPhoto();
            }

            return isSupport;
        }

        @Override
        public int startShow() throws RemoteException {
            LogUtil.i(TAG, "startShow");
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }
            mMirrorServer.startShow();
            mImageShowStarted = true;
            mMirrorServer.pause(5);
            return 0;
        }

        @Override
        public int stopShow() throws RemoteException {
            LogUtil.i(TAG, "stopShow");
            if (isMirroring  && mMirrorServer != null && mImageShowStarted) {
                mMirrorServer.resume(6);
                mMirrorServer.stopShow();
                mImageShowStarted = false;
            }
            return 0;
        }

        @Override
        public int showPhoto(String id) throws RemoteException {
            LogUtil.i(TAG, "showPhoto");
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }

            if (!mImageShowStarted) {
                startShow();
            }
            int ret = mMirrorServer.showPhoto(id);
            return ret;
        }

        @Override
        public int rotatePhoto(String imageID, boolean clockwise, float degree) throws RemoteException {
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }
            if (!mImageShowStarted) {
                startShow();
            }
            int result = mMirrorServer.rotatePhoto(imageID, clockwise, degree);
            return result;
        }

        @Override
        public int zoomPhoto(String imageID, int pivotX, int pivotY, int startX,
                int startY, int endX, int endY, float degree) throws RemoteException {
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }

            if (!mImageShowStarted) {
                startShow();
            }
            int result = mMirrorServer.zoomPhoto(imageID, pivotX, pivotY, startX, startY, endX, endY, degree);
            return result;
        }

        @Override
        public int startSlideshow(int intervalTime, boolean isCycle) throws RemoteException {
            LogUtil.i(TAG, "startSlideshow");
            if (!isMirroring || mMirrorServer == null) {
                return -1;
            }

            if (!mImageShowStarted) {
                startShow();
            }
            int result = mMirrorServer.startSlideshow(intervalTime, isCycle);
            return result;
        }

        @Override
        public int stopSlideshow() throws RemoteException {
            LogUtil.i(TAG, "stopSlideshow");
            if (!isMirroring || mMirrorServer == null || !mImageShowStarted) {
                return 0;
            }
            return mMirrorServer.stopSlideshow();
        }

        @Override
        public void updateMirrorMode(int mode) throws RemoteException {
            if (mMirrorServer != null) {
                mCurrentMirrorMode = mode;
                mMirrorServer.updateMirrorMode(mode);
            }
        }

        @Override
        public void setAdbConfig(int type, int disable) throws RemoteException {
            mPaipaiClient.setAdbConfig(type, disable);
        }

        @Override
        public void setScannerProjectionInfo(String id, String name, String ip, String idHash, String mac, int port) throws RemoteException {
            LogUtil.i(TAG, "setScreenProjectionInfo.");
            try {
                com.xiaomi.melmeza.MelmeZaDevice device = new com.xiaomi.melmeza.MelmeZaDevice();
                device.setIp(ip);
                device.setMac(mac);
                device.setName(name);
                device.setDiscoveryProtocol(1);
                device.setPort(port);
                device.setId(Integer.parseInt(id));
                device.setIdhash(idHash);
                device.setScannerProjection(true);
                MelmeZaDevice parseDevice = parseClientDevice(device);
                if (mMelmeZaClientMap != null) {
                    for (Map.Entry<String, MelmeZaClientInfo> entry : mMelmeZaClientMap.entrySet()) {
                        entry.getValue().callback.onDeviceFound(parseDevice);
                        LogUtil.i(TAG, "scanner report device:" + pritfDeviceInfo(parseDevice));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int sendVerifyCodeData(String id, MelmeZaDevice device, int verifyCode)
                throws RemoteException {
            LogUtil.i(TAG, "sendVerifyCodeData.");
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.verifyCode = verifyCode;
            Logger.i(TAG, "verifyCode received");
            info.device = device;
            mHandler.obtainMessage(MSG_SEND_VERIFYCODE, info).sendToTarget();
            return 0;
        }

        @Override
        public void cancleVerifyDialog(String id, MelmeZaDevice device) throws RemoteException {
            LogUtil.i(TAG, "cancleVerifyDialog.");
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.device = device;
            mHandler.obtainMessage(MSG_CANCLE_VERIFY_DIALOG, info).sendToTarget();
        }

        @Override
        public Bundle getMirrorDetailInfo() throws RemoteException {
            if (!isMirroring || mMirrorServer == null ) {
                return null;
            }
            Bundle result = null;
            MirrorServer server = mMirrorServer;
            VirtualDisplay virtualDisplay = server.getVirtualDisplay();
            if (virtualDisplay != null) {
                result = new Bundle();
                result.putInt("virtual_display_id", virtualDisplay.getDisplay().getDisplayId());
            }
            return result;
        }

        @Override
        public void reciveOOBinfo(String key, int result) throws RemoteException {
            mPaipaiClient.reciveOOBinfo(key, result);
        }

        @Override
        public void sendConfigNetworkInfo(String ssid, String psd, String codeindex, int appId) throws RemoteException {
            mPaipaiClient.sendConfigNetworkInfo(ssid, psd, codeindex, appId);
        }

        @Override
        public int requestService(String id, MelmeZaDevice device) {
            LogUtil.i(TAG, "requestService");
            try {
                LogUtil.i(TAG, "requestService==deviceType==" + device.getDeviceType() +
                        "supportType=" + device.getSupportType() + "byconnect=" + device.getConnectType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDisconnectReceiverRegistered.set(true);
            StatsUtils.getInstance().startTimer(1);
            MelmeZaClientInfo info = new MelmeZaClientInfo(id, null);
            info.device = device;
            lastInfo = info;
            LogUtil.d(TAG, "requestService lastInfo:" + lastInfo);
            MelmeZaClientInfo tempInfo = mMelmeZaClientMap.get(info.id);
            if (tempInfo != null) {
                tempInfo.device = device;
                mMelmeZaClientMap.put(info.id, tempInfo);
            }
            setUrlToMirror(false);
            mHandler.obtainMessage(MSG_REQUEST_SERVICE, info).sendToTarget();
            return 2;
        }

        @Override
        public void sendData(int outDataType, byte[] data) throws RemoteException {
            mClient.sendData(outDataType, data);
        }
    };

    private volatile MelmeZaClientInfo lastInfo;

    private volatile int mCurrentMirrorMode;

    public static AtomicBoolean sDisconnectReceiverRegistered = new AtomicBoolean(false);
    private volatile boolean isMirroring = false;

}
