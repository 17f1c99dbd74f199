/*
 * Wraps a core transmit manager so callers address peers with UDTClient objects instead of raw
 * fields. Events from the core pass through a UDTTransmitCallback, which rebuilds UDTClient values
 * and reassembles TCP data before they reach the listener. Each peer operation sends the local app
 * ID followed by the peer's IP, port and ID, and returns the core's int result unchanged.
 */
package com.xiaomi.drariro.udt.api;

import android.content.Context;
import android.util.Log;

import com.xiaomi.drariro.transmit.core.UDTTransmitManager;

/**
 * Hold absraction data.
 */
public class TransmitManager {
    public final static String TAG = "TransmitManager";
    private final UDTClient mSrcApp;
    private final UDTTransmitCallback mTransmitCallback;
    private final UDTTransmitManager mTransmitManager;
    private final OnTransmitListener mTransmitListener;

    /**
     * Transmit listener.
     */
    public interface OnTransmitListener {
        void onTransmitManagerReady();

        void onConnectionCreated(UDTClient app, boolean isServerSide);

        void onConnectionRemoved(UDTClient app, boolean isServerSide);

        void onSendDone(UDTClient app);

        void onRecvDone(UDTClient app);

        void onRecvCtrlByTCP(UDTClient app, final byte[] recvData, int dataType);

        void onRecvDataByTCP(UDTClient app, final byte[] recvData, int dataType);

        void onRecvDataByUDP(UDTClient app, final byte[] recvData, int dataType);
    }

    public TransmitManager(UDTClient application, Context context, OnTransmitListener listener) {
        mSrcApp = application;
        mTransmitListener = listener;
        mTransmitCallback = new UDTTransmitCallback(listener);
        // The callback is built first because the core manager is constructed with it, making it
        // the single entry point for core events.
        mTransmitManager = new UDTTransmitManager(mTransmitCallback);
    }

    /**
     * The ready notice fires on the caller's thread right after the core start call returns.
     */
    public void startTransmitManager() {
        mTransmitManager.startTransmitManager();

        if (mTransmitListener != null) {
            mTransmitListener.onTransmitManagerReady();
            Log.i(TAG, "TransmitManager is ready!");
        } else {
            Log.i(TAG, "mTransmitListener is null");
        }
    }

    public void closeTransmitManager() {
        mTransmitManager.closeTransmitManager();
    }

    /**
     * The server start and close calls pass only the port and return the core's result as is.
     */
    public int startTCPServer(int port) {
        return mTransmitManager.startTCPServer(port);
    }

    public int closeTCPServer(int port) {
        return mTransmitManager.closeTCPServer(port);
    }

    public int startUDPServer(int port) {
        return mTransmitManager.startUDPServer(port);
    }

    public int closeUDPServer(int port) {
        return mTransmitManager.closeUDPServer(port);
    }

    /**
     * mSrcApp supplies the local side and appData the remote side; inside is passed through
     * unchanged.
     */
    public int createConnection(UDTClient appData, boolean inside) {
        return mTransmitManager
                .createConnection(mSrcApp.getAppID(), appData.getAppIP(), appData.getAppPort(), appData.getAppID(),
                        inside);
    }

    public int removeConnection(UDTClient appData, boolean inside) {
        return mTransmitManager
                .removeConnection(mSrcApp.getAppID(), appData.getAppIP(), appData.getAppPort(), appData.getAppID(),
                        inside);
    }

    /**
     * The three send methods differ only in the core call they make: control over TCP, data over
     * TCP, or data over UDP.
     */
    public int sendCtrlByTCP(UDTClient appData, final byte[] data) {
        return mTransmitManager
                .sendCtrlByTCP(mSrcApp.getAppID(), appData.getAppIP(), appData.getAppPort(), appData.getAppID(), data);
    }

    public int sendDataByTCP(UDTClient appData, final byte[] data) {
        return mTransmitManager
                .sendDataByTCP(mSrcApp.getAppID(), appData.getAppIP(), appData.getAppPort(), appData.getAppID(), data);
    }

    public int sendDataByUDP(UDTClient appData, final byte[] data) {
        return mTransmitManager
                .sendDataByUDP(mSrcApp.getAppID(), appData.getAppIP(), appData.getAppPort(), appData.getAppID(), data);
    }

    /**
     * Names the transfer to cancel by the same local ID and peer address tuple that the send calls
     * use.
     */
    public int cancelTCPData(UDTClient appData) {
        return mTransmitManager
                .cancelTCPData(mSrcApp.getAppID(), appData.getAppIP(), appData.getAppPort(), appData.getAppID());
    }
}
