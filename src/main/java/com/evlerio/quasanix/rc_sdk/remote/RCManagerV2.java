/*
 * Connects one remote-control client thread to one app listener. The constructor creates and
 * starts an RCClientThreadV2 for the given address and registers itself for its callbacks. Public
 * methods forward connect, disconnect, status queries and key sends to that thread, and the
 * callback methods pass connection events on to the listener set through setRCEventListener.
 * Key-send results come back through onKeyReceived, which hands them to the callback stored in
 * CallbackRegistry under the request id. After stopService the thread reference is null, so
 * queries report null or false and sendKey throws.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import android.view.KeyEvent;

import com.evlerio.quasanix.rc_sdk.RemoteKeySender;
import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;
import com.evlerio.quasanix.rc_sdk.api.rc.CallbackRegistry;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import quasanix.service.QuasanixException;
import quasanix.service.ProtocolVersion;

import error.ConnectError;

import protocol.packet.SendKeyData;

public class RCManagerV2 implements RCServiceCallback {
    private static final String TAG = "RCManagerV2";
    /**
     * Null only after stopService; every forwarding method checks it before use.
     */
    private RCClientThreadV2 mClientThread;
    private String mAddress;

    /**
     * The thread starts at once, so callbacks may arrive before a listener is set; each handler
     * then returns without notifying anyone.
     */
    public RCManagerV2(String address) {
        mAddress = address;
        mClientThread = new RCClientThreadV2(mAddress);
        mClientThread.registerCallback(this);
        mClientThread.start();
    }


    @Override
    public void onDisconnected(int version, int errorCode, String msg) {
        LogUtils.printInfo("RCManagerV2", "onDisconnected：" + msg);
        if (listener == null) {
            return;
        }
        // The error code and message are wrapped in a ConnectError; the second argument is always
        // null here.
        listener.onError(new ConnectError(msg, errorCode), null);

    }

    @Override
    public void onVersionReceived(int version, ProtocolVersion protocolVersion) {
        LogUtils.printInfo("RCManagerV2", "onVersionResponse version:" + protocolVersion.getVersion());
        // Only logs which side of the fixed threshold the received protocol version falls on; no
        // state changes.
        if (protocolVersion.getVersion() > 16777984) {
            LogUtils.printInfo("RCManagerV2", "支持加密0");
        } else {
            LogUtils.printInfo("RCManagerV2", "不支持加密0");
        }
    }

    /**
     * Set by setRCEventListener and read by every event callback; while it is null, events are
     * only logged.
     */
    private QuasanixService.QuasaNixOnRCEventListener listener;


    @Override
    public void onConnecting() {
        com.evlerio.quasanix.rc_sdk.utils.LogUtils.printInfo("RCManagerV2", "onConnecting");
        com.evlerio.quasanix.rc_sdk.utils.LogUtils.debug("RCManagerV2", "connecting notify");
        if (listener == null) {
            com.evlerio.quasanix.rc_sdk.utils.LogUtils.error("RCManagerV2", "video event listener is not available, ignore");
            return;
        }
        listener.onServerConnect();
    }

    @Override
    public void onError(ConnectError e) {
        if (listener != null)
            listener.onConnectError(e);
    }

    @Override
    public void onKeyReceived(int requestId, byte type, SendKeyData data) {
        LogUtils.printInfo("RCManagerV2", "onSendKeyResponse:" + data.getPayload());
        // The callback registered under requestId is fetched; when none is found the response is
        // only logged.
        RemoteKeySender.KeyResultCallback resultCallback = CallbackRegistry.getInstance()
                .takeCallback(requestId);
        if (resultCallback != null) {
            resultCallback.onResult(data.getType(), data.getPayload());
        }
    }

    public void connectDevice(String ip, int port) {
        if (mClientThread != null) {
            mClientThread.connect("", mAddress, ip, port);
        }
    }

    public void disconnect() {
        if (mClientThread != null) {
            LogUtils.printInfo("RCManagerV2", "disconnect");
            // Unlike stopService, mClientThread is kept, so isConnected and the other forwards
            // still reach it afterwards.
            mClientThread.removeCallback();
            mClientThread.disConnect();
        }
    }

    public String getConnectDeviceIp() {
        if (mClientThread != null) {
            return mClientThread.getConnectDeviceIp();
        }
        return null;
    }

    public boolean isConnected() {
        if (mClientThread != null) {
            return mClientThread.isConnected();
        }
        return false;
    }

    public boolean isConnecting() {
        if (mClientThread != null) {
            return mClientThread.isConnecting();
        }
        return false;
    }

    public void stopService() {
        if (mClientThread != null) {
            mClientThread.stopService();
            // Clearing the reference makes later sendKey calls throw QuasanixException and turns
            // connectDevice into a no-op.
            mClientThread = null;
        }
    }

    /**
     * send key event to the connected remote device.
     *
     * @param event   key event to send.
     * @param payload extra data sent with the key.
     * @return send key state.
     */
    public int sendKey(KeyEvent event, String payload) throws QuasanixException {
        LogUtils.forceDebug(TAG, "sendKey enter");
        if (event == null) {
            throw new QuasanixException("key event can not be null");
        }
        if (mClientThread == null) {
            LogUtils.error(TAG, "sendKey, Service not bounded. call DeviceManager.open() first and wait for onOpened().");
            throw new QuasanixException(
                    "sendKey, Service not bounded. call DeviceManager.open() first and wait for onOpened().");
        }
        LogUtils.printInfo(TAG, "to send key - " + event.getAction());
        LogUtils.info(TAG, "to send extra - " + payload);

        // The client thread's int result is passed back to the caller unchanged.
        int result = mClientThread.sendKey(0, event, payload);
        LogUtils.printInfo(TAG, "sendkey result:" + result);
        return result;
    }


    @Override
    public void onConnected() {
        LogUtils.info(TAG, "onConnected");
        if (listener == null) {
            return;
        }
        listener.onConnected();


    }

    public void setRCEventListener(QuasanixService.QuasaNixOnRCEventListener listener) {
        this.listener = listener;
    }


}
