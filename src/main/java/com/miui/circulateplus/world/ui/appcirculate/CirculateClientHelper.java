/*
 * Connects a CirculateSession's message stream to overridable callbacks. The constructor registers
 * handleMessage. Messages 1003, 1004 and 1005 carry a DeviceServicePair to found, lost and update;
 * 1007 carries a ConnectStateInfo to onConnectStateChange; and 1006 carries a ResponseParam to
 * onDiscoveryError. release calls onFinish, then stops message handling and drops the session, so
 * circulate and getDrariroProtocol must be called before release.
 */
package com.miui.circulateplus.world.ui.appcirculate;

import android.os.Message;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.protocol.drariro.DrariRoServiceControl;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import app.error.AppException;

import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import app.circulate.model.DeviceServicePair;

import app.service.CirculateSession;

import circulate.logutil.CirculateLog;

public abstract class CirculateClientHelper {
    private static final String TAG = "CirculateClientHelper";

    protected CirculateSession serviceManager;

    private boolean released = false;

    public CirculateClientHelper(CirculateSession serviceManager) {
        this.serviceManager = serviceManager;
        // The released flag makes this handler decline every message after release.
        serviceManager.addHandler(this::handleMessage);
    }

    /**
     * Returns true when the message is consumed, and false after release or for any other code.
     * Each cast assumes the payload type that matches the code.
     */
    private boolean handleMessage(Message msg) {
        if (released) {
            return false;
        }
        CirculateLog.logDebug(TAG, "CirculateClientHelper handleMessage" + msg);
        switch (msg.what) {
            case 1003: {
                DeviceServicePair pair = (DeviceServicePair) msg.obj;
                onServiceFound(pair.deviceInfo, pair.serviceInfo);
                return true;
            }
            case 1004: {
                DeviceServicePair pair = (DeviceServicePair) msg.obj;
                onServiceLost(pair.deviceInfo, pair.serviceInfo);
                return true;
            }
            case 1005: {
                DeviceServicePair pair = (DeviceServicePair) msg.obj;
                onServiceUpdate(pair.deviceInfo, pair.serviceInfo);
                return true;
            }
            case 1007: {
                ConnectStateInfo pair = (ConnectStateInfo) msg.obj;
                onConnectStateChange(pair.state, pair.circulateDeviceInfo, pair.evreVikInfo);
                return true;
            }

            case 1006:
                onDiscoveryError(
                        (ResponseParam) msg.obj
                );
                return true;
        }
        return false;
    }

    /**
     * onCirculate runs first. Exceptions from applyParam are logged and not rethrown, so the
     * outcome arrives only through 1007 messages.
     */
    protected final void circulate(CirculateDeviceInfo circulateDeviceInfo, CirculateParam circulateParam) {
        onCirculate();
        try {
            serviceManager.applyParam(circulateDeviceInfo, circulateParam);
        } catch (AppException exception) {
            CirculateLog.logWarning(TAG, " CirculateException error : " + exception.getMessage());
        } catch (Exception e) {
            CirculateLog.logWarning(TAG, " error : " + e.getMessage());
        }
    }

    protected void onDiscoveryError(ResponseParam responseParam) {
        CirculateLog.logInfo(TAG,
                "onDiscoveryError:" + getClass().getSimpleName() +
                        "\nresponseParam:" + responseParam);
    }

    public void startDiscovery() {
        if (serviceManager == null) {
            CirculateLog.logWarning(TAG, "mServiceManager is null");
            return;
        }
        serviceManager.setEnabled(true);
    }

    protected void onServiceFound(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        CirculateLog.logInfo(TAG,
                "onServiceFound:" + getClass().getSimpleName() +
                        "\ncirculateDeviceInfo:" + circulateDeviceInfo +
                        "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onServiceLost(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        CirculateLog.logInfo(TAG,
                "onServiceLost:" + getClass().getSimpleName() +
                        "\ncirculateDeviceInfo:" + circulateDeviceInfo +
                        "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onServiceUpdate(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        CirculateLog.logInfo(TAG,
                "onServiceUpdate:" + getClass().getSimpleName() +
                        "\ncirculateDeviceInfo:" + circulateDeviceInfo +
                        "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onConnectStateChange(int errorCode, CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        CirculateLog.logInfo(TAG,
                "onConnectStateChange:" + getClass().getSimpleName() +
                        "\ncirculateDeviceInfo:" + circulateDeviceInfo +
                        "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onCirculate() {
        CirculateLog.logInfo(TAG, "onCirculate:" + getClass().getSimpleName());
    }

    protected void onFinish() {
        CirculateLog.logInfo(TAG, "onFinish:" + getClass().getSimpleName());
    }

    public final void release() {
        // onFinish runs while serviceManager is still set; the flag and the null follow it.
        onFinish();
        released = true;
        serviceManager = null;
    }

    /**
     * Needs serviceManager to be set, that is, before release; the cast result is null when there
     * is no controller.
     */
    public final DrariRoServiceControl getDrariroProtocol() {
        return (DrariRoServiceControl) serviceManager.getClient().getServiceController(262144);
    }
}
