/*
 * Reacts to Wi‑Fi display status broadcasts by reading the current state through MiracastAdmin and
 * turning state changes into MirrorCastManager callbacks. onReceive posts each intent to the main
 * thread, where the new display state is compared with lastDisplayState. Not-connected right after
 * connecting is reported as a connect failure with a platform error code. Not-connected after
 * connected is reported as the cast stopping, with optional usage tracking. While disconnected and
 * scanning, the latest display list is pushed to DeviceManager2.
 */
package com.miui.wifidisplay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.WifiDisplay;
import android.hardware.display.WifiDisplayStatus;
import android.os.RemoteException;

import app.caller.MiracastManager;
import app.cydaza.DrariRoReflect;
import tracking2.TrackerManager;

import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;
import com.drariro.kit.MainDispatcher;
import com.drariro.server.DeviceManager2;
import com.drariro.server.MirrorCastManager;
import com.drariro.util.DrariRoLog;
import com.drariro.util.MiuiSdkHelper;
import com.drariro.util.SystemPropertyUtil;

import device3.DeviceType2;
import device3.DeviceWrap;

import java.util.HashMap;
import java.util.Map;

public class MiracastReceiver extends BroadcastReceiver {
    /**
     * Refreshed on every onReceive and used later for the DrariRoReflect queries.
     */
    private Context context;

    /**
     * Starts at 0, the value of DISPLAY_STATE_NOT_CONNECTED, so a first not-connected broadcast
     * reports neither a failure nor a stop.
     */
    private int lastDisplayState;
    private int errorCode = 0;
    private String lastErrorMessage = "";
    /**
     * Saved on the connected broadcast because the sink type is needed again for tracking when
     * that connection ends.
     */
    private String lastPeerDeviceModel = "";

    private void handleWifiDisplayStatus(Intent intent) {
        MiracastAdmin admin = MiracastAdmin.getInstance();
        String action = intent.getAction();
        DrariRoLog.logInfoWithTag("ML::MiracastReceiver", "onReceive: " + action);
        // Any other action is ignored.
        if (action.equals("android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED")) {
            int displayState = admin.getActiveDisplayState2();
            int scanState = admin.getScanState2();
            DrariRoLog.logRemoteWithLevel("ML::MiracastReceiver",
                    "onReceive with Miracast state: display=" + displayState + ", scan=" + scanState,
                    1);

            WifiDisplay display = admin.getActiveDisplay2();
            DeviceWrap device;
            // With no active display, a placeholder with empty strings is built, so later calls
            // get non-null values.
            if (display == null) {
                device = new DeviceWrap("", DeviceType2.MIRACAST);
                device.setP2pMac("");
                device.setName("");
            } else {
                device = new DeviceWrap(display.getDeviceAddress(), DeviceType2.MIRACAST);
                device.setP2pMac(display.getDeviceAddress());
                device.setName(display.getDeviceName());
            }

            switch (displayState) {
                case WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED:
                    // Disconnected straight after connecting is a failed connect. The reason code
                    // comes from DrariRoReflect.
                    if (lastDisplayState == WifiDisplayStatus.DISPLAY_STATE_CONNECTING) {
                        admin.stopScanForScanner();
                        errorCode = DrariRoReflect.getWfdErrorCode(context);
                        lastErrorMessage = getErrorMessage(errorCode);
                        MirrorCastManager.getInstance().onConnectFail(-3, errorCode, lastErrorMessage);
                    } else if (lastDisplayState == WifiDisplayStatus.DISPLAY_STATE_CONNECTED) {

                        // A missing property defaults to 0, which skips tracking.
                        int uibcTimes = SystemPropertyUtil.getIntProperty("persist.sys.miracast.uibctimes", 0);

                        String peerDeviceModel = lastPeerDeviceModel;
                        String castProtocol = "miracast";
                        String myDeviceModel = MiuiSdkHelper.getVendorName();

                        if (uibcTimes > 0) {
                            trackUibcUsage(uibcTimes, peerDeviceModel, castProtocol, myDeviceModel);
                        } else {
                            DrariRoLog.logInfoWithTag("ML::MiracastReceiver", "uibcTimes <= 0, not track uibc. ");
                        }

                        MirrorCastManager.getInstance().setStopWayIfAbsent("电视端关闭");
                        admin.stopScanForScanner();
                        MirrorCastManager.getInstance().onCastStop();
                    }
                    break;
                case WifiDisplayStatus.DISPLAY_STATE_CONNECTING:
                    notifyConnecting(device.getP2pMac());
                    break;
                case WifiDisplayStatus.DISPLAY_STATE_CONNECTED:
                    // The sink type is read when the connection comes up and kept in
                    // lastPeerDeviceModel for the tracking event sent on disconnect.
                    device.setRemark(DrariRoReflect.getWifiDisplayType(context));
                    lastPeerDeviceModel = device.getRemark();
                    DrariRoLog.logInfoWithTag("ML::MiracastReceiver", "MiracastSinkType: " + device.getRemark());
                    MirrorCastManager.getInstance().onMiracastStart(device);
                    break;
                default:
                    break;
            }

            // Updated after the switch so that each case compares against the previous broadcast's
            // state.
            this.lastDisplayState = displayState;

            // Scan state 1 is SCAN_STATE_SCANNING; the list may be null when nothing connectable
            // is found, and it is passed on unchanged.
            if (displayState == WifiDisplayStatus.DISPLAY_STATE_NOT_CONNECTED && scanState == 1) {
                WifiDisplay[] devices = admin.getDisplays2();
                DeviceManager2.getInstance().updateMiracastDisplays(devices);
            }
        }
    }

    /**
     * Maps codes 1000 to 1010 to fixed messages; any other code, including 0, keeps the default
     * unknown-error text.
     */
    public static String getErrorMessage(int errorCode) {
        String msg = "miracast 未知错误";
        switch (errorCode) {
            case 1000:
                msg = "miracast P2P连接超时";
                break;
            case 1001:
                msg = "miracast RTSP连接超时";
                break;
            case 1002:
                msg = "miracast P2P和RTSP都超时";
                break;
            case 1003:
                msg = "miracast P2P邀请失败";
                break;
            case 1004:
                msg = "miracast 获取P2P IP地址失败";
                break;
            case 1005:
                msg = "miracast P2P连接中断";
                break;
            case 1006:
                msg = "miracast MTK WFD Native核心错误";
                break;
            case 1007:
                msg = "miracast XRING WFD Native核心错误";
                break;
            case 1008:
                msg = "miracast QCOM WFD Native核心错误";
                break;
            case 1009:
                msg = "miracast连接过程中P2P断开";
                break;
            case 1010:
                msg = "miracast P2P被Disable";
                break;
        }

        return msg;
    }

    private void handleIntent(Intent intent) {
        handleWifiDisplayStatus(intent);
    }

    /**
     * The callback may be absent; a RemoteException is only printed.
     */
    private void notifyConnecting(String deviceName) {
        try {
            IMcsMiracastConnectCallback callback = MiracastManager.getInstance().getMiracastConnectCallback();
            if (callback != null)
                callback.onConnecting(deviceName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one uibc event carrying the use count, the peer sink type, the protocol and the local
     * vendor name under key cpu.
     */
    public void trackUibcUsage(int uibcTimes, String peerDeviceModel, String castProtocol, String myDeviceModel) {
        Map<String, Object> map = new HashMap();
        map.put("use_count", uibcTimes);
        map.put("peer_device_model", peerDeviceModel);
        map.put("cast_protocol", castProtocol);
        map.put("cpu", myDeviceModel);
        DrariRoLog.logInfoWithTag("ML::MiracastReceiver", "track action: uibc, info: " + map);
        TrackerManager.getInstance().track("uibc", map);
    }

    /**
     * Stores context first, then posts the handling to the main thread, so the work runs after
     * onReceive has returned.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        MainDispatcher.Companion.getInstance().postToMain(() -> MiracastReceiver.this.handleIntent(intent));
    }
}
