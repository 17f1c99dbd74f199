/*
 * Wraps one RCClientThread, created and started on construction, and forwards connect, disconnect
 * and status queries to it. It also keeps the service handle and authentication flag that the
 * subclass uses for later sends. The constructor runs init before storing the app name and extra,
 * which connect later passes to the thread along with the target address. onAuthPassed records the
 * handle once authentication succeeds. disconnect stops the service but keeps the thread
 * reference, while onDestroy stops it and drops the reference; after that, connect and disconnect
 * throw.
 */
package com.evlerio.quasanix.rc_sdk.api.rc;

import android.os.Handler;

import quasanix.service.QuasanixException;
import com.evlerio.quasanix.rc_sdk.api.ConnectErr;
import com.evlerio.quasanix.rc_sdk.remote.RCClientThread;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

/**
 * 连接管理类，主要负责连接相关的处理
 */
public class ConnectionManager {
    private static final String TAG = "ACM";
    protected Handler mHandler = new Handler();
    protected RCClientThread mRcClientThread;
    /**
     * Handle from the last successful authentication. It stays 0 until onAuthPassed sets it, and
     * RCManager passes it with every key, touch and IME message.
     */
    protected int mServiceHandle = 0;
    protected boolean mIsAuthPassed = false;
    /***
     * 连接事件回调
     */
    private final OnConnectionStatusChangeListener mOCSCL = null;


    protected final String RC_TYPE = "_rc._tcp.local.";
    protected final String BLUETOOTH_TYPE = "BTSpeaker";

    protected String mAppName = null;
    protected String mExtra = null;

    public ConnectionManager(String extra, String appName) {
        init();
        mAppName = appName;
        mExtra = extra;
    }

    /**
     * Resets the auth state and replaces the client thread with a freshly started one, stopping
     * any previous thread first. It is private, so RCManager's own init does not replace it.
     */
    private void init() {
        mServiceHandle = 0;
        mIsAuthPassed = false;

        if (mRcClientThread != null){
            mRcClientThread.stopService();
        }
        mRcClientThread = new RCClientThread();
        mRcClientThread.start();
     }

    public void setExtra(String extra) {
        mExtra = extra;
    }

    /***
     * 释放信息
     */
    public void onDestroy() {
        if (mRcClientThread != null){
            mRcClientThread.stopService();
        }
        mRcClientThread = null;
    }

    /**
     * 开始一轮新的连接
     * @param ip 连接设备的ip
     * @param port 连接设备的端口
     */
    void connect(String ip, int port) throws QuasanixException {
        // A null thread means onDestroy has already run, since the constructor always creates one.
        if(mRcClientThread == null) {
            LogUtils.e(TAG, "Service not bounded, can not start authentication." +
                    "call DeviceManager.open() first and wait for onOpened().");
            throw new QuasanixException("Service not bounded, can not start authentication." +
                    "call DeviceManager.open() first and wait for onOpened().");
        }

        try {
            LogUtils.e(TAG, "mAppName: " + mAppName + " connected device name: ");
            // A return of 0 means the request was sent. Any other value is only logged and connect
            // still returns normally; only a thrown exception becomes a QuasanixException.
            if (mRcClientThread.connect(mExtra, mAppName, ip, port) == 0) {
                LogUtils.d(TAG, "send authentication request success2.");
            } else {
                LogUtils.e(TAG, "send authentication request failed.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new QuasanixException("send authentication request failed: " + e);
        }
    }

    public boolean isConnecting() {
        // Stays false when the thread has been released or the query throws, so callers cannot
        // tell those cases from not connecting.
        boolean bRet = false;
        try {
            if (mRcClientThread != null) {
                bRet = mRcClientThread.isConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 获取当前连接的设备IP信息
     *
     * @return 返回连接设备的IP信息
     */
    public String getConnectDeviceIp() {
        // Null when no thread exists or the lookup throws.
        String result = null;
        try {
            if (mRcClientThread != null) {
                result = mRcClientThread.getConnectDeviceIp();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 判断是否已经连接
     * @return 是否已经连接
     */
    public boolean isConnected() {
        boolean bRet = false;
        try {
            if (mRcClientThread != null) {
                bRet = mRcClientThread.isConnected();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
        return bRet;
    }

    /**
     * 断开连接
     */
    void disconnect() throws NullPointerException {
        if (mRcClientThread == null) {
            LogUtils.e(TAG, "disconnect, Service not bounded.call DeviceManager.open() first and wait for onOpened().");
            throw new NullPointerException("disconnect, Service not bounded.call DeviceManager.open() first and wait for onOpened().");
        }
        LogUtils.i(TAG, "to disconnect");
        try {
            // A failing stop is logged and swallowed, so the auth flag below is still cleared. The
            // thread reference is kept; only onDestroy drops it.
            mRcClientThread.stopService();
        } catch (Exception e) {
            LogUtils.e(TAG, "call disconnect error" + e.toString());
        }
        mIsAuthPassed = false;
    }

    void onDisconnected(ConnectErr result) {
        if (mOCSCL != null) {
            mOCSCL.onDisconnected(result,null);
        }
    }

    /**
     * RCServiceCallback calls this synchronously on result 0, before its posted success notice
     * runs, so the handle is already stored when listeners hear of the connection.
     */
    void onAuthPassed(boolean result, int serviceHandle) {
        mIsAuthPassed = result;
        mServiceHandle = serviceHandle;
    }


    /**
     * 连接回调函数
     */
    public interface OnConnectionStatusChangeListener {
        /**
         * 连接完成回调
         */
        void onConnected();

        /**
         * 连接中断事件回调，其中包含连接中断的原因
         * @param errResult 连接中断的原因，其中的属性可参考 {@link com.evlerio.quasanix.rc_sdk.api.ConnectErr}
         */
        void onDisconnected(ConnectErr errResult, String msg);

        void onPreConnectionCanceled(ConnectErr errResult, boolean isConnected, String msg);
    }


}
