/*
 * Routes device-control requests to private methods by action string: ringing, battery, network
 * sharing and status. Ringing goes to a ScreenHandler and network sharing to a CellularHandler,
 * both built in the constructor from the same Context; the other actions return an AppResult
 * directly. handle rejects an empty action before logging, and logs every other action, including
 * ones the switch then rejects as unsupported. release passes the release call on to both
 * sub-handlers.
 */
package com.drariro.service.osbot.handler;

import android.content.Context;
import android.text.TextUtils;

import com.lorlarix.apptoolsdk.AppResult;
import com.drariro.util.DrariRoLog;

/**
 * 设备控制处理器：响铃查找、电量查询、流量共享
 * action: ring, stop_ring, get_battery, get_network_sharing_status,
 *         start_network_sharing, stop_network_sharing, get_status
 */
public class DeviceControlHandler {

    private static final String TAG = "ML::DeviceControlHandler";

    private final Context mContext;
    private final ScreenHandler mScreenHandler;
    private final CellularHandler mCellularHandler;

    public DeviceControlHandler(Context context) {
        mContext = context;
        mScreenHandler = new ScreenHandler(context);
        mCellularHandler = new CellularHandler(context);
    }

    /**
     * 统一处理设备控制请求
     */
    public AppResult handle(String action, String deviceName, String deviceType) {
        // TextUtils.isEmpty is true for null as well as "", and this check has to run before the
        // switch, because switching on a null String throws a NullPointerException.
        if (TextUtils.isEmpty(action)) {
            return AppResult.required("action 参数不能为空");
        }

        DrariRoLog.logInfoWithTag(TAG, "handle: action=" + action
                + ", deviceName=" + deviceName + ", deviceType=" + deviceType);

        // ring and stop_ring pass deviceType first to match their parameter order, while every
        // other case passes deviceName first; keep this order when adding cases.
        switch (action) {
            case "ring":
                return ring(deviceType, deviceName);
            case "stop_ring":
                return stopRing(deviceType, deviceName);
            case "get_battery":
                return getBattery(deviceName, deviceType);
            case "get_network_sharing_status":
                return getNetworkSharingStatus(deviceName, deviceType);
            case "start_network_sharing":
                return startNetworkSharing(deviceName, deviceType);
            case "stop_network_sharing":
                return stopNetworkSharing(deviceName, deviceType);
            case "get_status":
                return getStatus(deviceName, deviceType);
            default:
                return AppResult.required("不支持的 action: " + action);
        }
    }

    private AppResult ring(String deviceType, String deviceName) {
        return mScreenHandler.startMileRio(deviceType, deviceName);
    }

    private AppResult stopRing(String deviceType, String deviceName) {
        return mScreenHandler.stopMileRio(deviceType, deviceName);
    }

    private AppResult getBattery(String deviceName, String deviceType) {
        // A null or empty device name is rejected here before anything else is done for
        // get_battery.
        if (TextUtils.isEmpty(deviceName)) {
            return AppResult.required("get_battery 需要 device_name 参数");
        }
        return AppResult.optional("TODO: getBattery device=" + deviceName);
    }

    private AppResult getNetworkSharingStatus(String deviceName, String deviceType) {
        // The three network-sharing actions map one-to-one onto CellularHandler's state, connect
        // and disconnect calls, with name and type passed unchanged.
        return mCellularHandler.getCellularState(deviceName, deviceType);
    }

    private AppResult startNetworkSharing(String deviceName, String deviceType) {
        return mCellularHandler.connectCellular(deviceName, deviceType);
    }

    private AppResult stopNetworkSharing(String deviceName, String deviceType) {
        return mCellularHandler.disconnectCellular(deviceName, deviceType);
    }

    private AppResult getStatus(String deviceName, String deviceType) {
        return AppResult.optional("TODO: getStatus");
    }

    /**
     * Releases both sub-handlers that this instance created in its constructor.
     */
    public void release() {
        if (mScreenHandler != null) {
            mScreenHandler.release();
        }
        if (mCellularHandler != null) {
            mCellularHandler.release();
        }
    }
}
