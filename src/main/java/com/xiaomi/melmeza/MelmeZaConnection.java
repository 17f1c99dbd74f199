/*
 * One connection to a device for one service. It holds the device, the service, the connect type
 * and the resume-mirror flag given at construction, plus a channel attached later through
 * setConnChannel, so getConnChannel returns null until then. Disconnecting is handed back to the
 * client callback.
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.lyra.channel.MelmeZaConnChannel;
import com.xiaomi.melmeza.service.IMelmeZaService;

public class MelmeZaConnection implements IMelmeZaConnection {
    private MelmeZaDevice mDevice;
    private IMelmeZaService mService;
    private MelmeZaConnChannel mChannel;
    public int mConnectType;
    public boolean mIsResumeMirror;
    boolean mConnected;
    private MelmeZaClientCallback mCallback;

    MelmeZaConnection(MelmeZaDevice device, IMelmeZaService service,
                     int connectType, boolean isResumeMirror, MelmeZaClientCallback mCallback) {
        mDevice = device;
        mService = service;
        mConnectType = connectType;
        mIsResumeMirror = isResumeMirror;
        this.mCallback = mCallback;
    }



    /**
     * 断开Service連接
     */
    @Override
    public void disconnect() {
        // With no callback this does nothing. With one, it passes the service's type, so mService
        // must be non-null.
        if (mCallback != null) {
            mCallback.Disconnect(mService.getServiceType());
        }
    }

    @Override
    public MelmeZaDevice getConnectionDevice() {
        return mDevice;
    }

    @Override
    public IMelmeZaService getService() {
        return mService;
    }

    public void setConnChannel(MelmeZaConnChannel connChannel) {
        mChannel = connChannel;
    }

    @Override
    public MelmeZaConnChannel getConnChannel() {
        return mChannel;
    }

}
