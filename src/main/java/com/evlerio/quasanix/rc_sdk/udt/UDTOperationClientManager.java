/*
 * Sends raw-byte method calls to peers over a control or a data channel, using connection and
 * request tracking inherited from a parent built with an index. sendControl and sendData both go
 * through postCall. postCall queues a pool task tagged with the app version code and registers it
 * under the caller's app id with a timeout. The task builds the request message and sends it when
 * it runs. The connection checks and creators match UDTClientManager's, but read getCtrlClients
 * and call createConnectionsForAll.
 */
package com.evlerio.quasanix.rc_sdk.udt;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessage;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageCtrlRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageDataRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageEndingRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.evlerio.quasanix.thread.PoolTask;
import com.xiaomi.drariro.udt.api.UDTClient;

import java.util.List;

public class UDTOperationClientManager extends UDTOperationClientManagerImpl {

    private static final String TAG = "UDTOperationClientM";
    private static final int DEFAULT_TIME_OUT = 15 * 1000;

    private static final String TVASSISTANT_APPID = "YOUR_TVASSISTANT_APPID";
    private static final String CONTROLLER_APPID = "YOUR_CONTROLLER_APPID";
    private final Context mContext;
    private int mVersionCode = -1;


    public UDTOperationClientManager(Context context, int index) {
        super(context, index);
        mContext = context;
    }

    /**
     * Linear scan for a control client whose app IP equals ip; null entries are skipped, and a
     * null or empty list gives false.
     */
    public boolean isUdtCtrlConnect(int ip) {
        List<UDTClient> arr = getCtrlClients();
        if (arr != null && arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                UDTClient udt = arr.get(i);
                if (udt!=null && udt.getAppIP() == ip) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUdtDataConnect(int ip) {
        List<UDTClient> arr = getDataClients();
        if (arr != null && arr.size() > 0) {
            for (int i = 0; i < arr.size(); i++) {
                UDTClient udt = arr.get(i);
                if (udt!=null && udt.getAppIP() == ip) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isUdtConnect(int ip) {
        return isUdtCtrlConnect(ip) || isUdtDataConnect(ip);
    }

    /**
     * String addresses are converted with IpUtils.ipToInt before matching.
     */
    public boolean isUdtDataConnect(String deviceIp) {
        return isUdtDataConnect(IpUtils.ipToInt(deviceIp));
    }

    public boolean isUdtCtrlConnect(String deviceIp) {
        return isUdtCtrlConnect(IpUtils.ipToInt(deviceIp));
    }

    public void createDataConnections(int ip) {
        createConnection(ip, false);
    }

    public void createCtrlConnections(int ip) {
        createConnection(ip, true);
    }

    public void createDataConnections(String deviceIp) {
        createDataConnections(IpUtils.ipToInt(deviceIp));
    }

    public void createCtrlConnections(String deviceIp) {
        createCtrlConnections(IpUtils.ipToInt(deviceIp));
    }

    /**
     * Opens both channels for the address through createConnectionsForAll.
     */
    public void createConnections(String deviceIp) {
        createConnectionsForAll(IpUtils.ipToInt(deviceIp));
    }



    /**
     * Builds the same three-region message as MethodInvoker.assembleCallUDTMessage; postCall here
     * builds its message with buildRequestMessage instead.
     */
    public UDTMessage assembleCallUDTMessage(String methodName, Object[] args, long time, String id, boolean isCtrl, boolean isVertified, String callback) {
        UDTMethodController.MethodCall methodCall = new UDTMethodController.MethodCall(args, isCtrl);
        UDTMethodController controller = new UDTMethodController(methodName, time, methodCall);
        //控制器
        UDTMessageCtrlRegion ctrlRegion = new UDTMessageCtrlRegion(0, true, controller);
        ctrlRegion.setRequestId(id);
        //数据区
        UDTMessageDataRegion dataRegion = UDTMessageDataRegion.newEmptyDataRegion();
        //end
        UDTMessageEndingRegion endingRegion = new UDTMessageEndingRegion(id);
        return new UDTMessage(ctrlRegion, dataRegion, endingRegion);
    }


    /**
     * Control calls time out after 15000 ms.
     */
    public String sendControl(int id, String methodName, byte[] argsBytes) {
        return postCall(id, methodName, argsBytes, true, DEFAULT_TIME_OUT);
    }

    /**
     * Data calls get eight times the default timeout, 120000 ms.
     */
    public String sendData(int id, String methodName, byte[] argsBytes) {
        return postCall(id, methodName, argsBytes, false, DEFAULT_TIME_OUT * 8);
    }

    /**
     * Queues the request for app id and returns its task id. The message is built and sent on the
     * pool, to the clients connected on the chosen channel at that time.
     */
    private String postCall(int id, String methodName, byte[] argsBytes, boolean isCtrl, int timeOut) {
        MethodTask task = new MethodTask(methodName) {
            @Override
            public String call() {
                // The message is built with the task id, including its version prefix.
                byte[] data = buildRequestMessage(methodName, argsBytes, getTaskId(), isCtrl, true).getTransmitDataBytes();
                if (isCtrl) {
                    sendCtrlData(data);
                } else {
                    // This call passes one byte array, so it resolves to the inherited sender, not
                    // to this class's three-argument sendData.
                    sendData(data);
                }
                return "call method : " + methodName + " task";
            }
        };
        // No callback is passed here; the request is tracked under the app id, and call() makes no
        // connection check before sending.
        addRequest(task, id, timeOut);
        return task.getTaskId();
    }

    /**
     * Same rule as in UDTClientManager: read once and cached, raised to at least 31, and 31 when
     * the package lookup fails.
     */
    public int getVersionCode() {
        if (mVersionCode < 0) {
            PackageManager pmanager = mContext.getPackageManager();
            try {
                PackageInfo packageInfo = pmanager.getPackageInfo(mContext.getPackageName(), 0);
                mVersionCode = packageInfo.versionCode;
                if (mVersionCode <= 30) {
                    mVersionCode = 31;
                }
            } catch (PackageManager.NameNotFoundException e) {
                mVersionCode = 31;
                LogUtils.i(TAG, "get version failed :" + e.getMessage());
            }
        }
        return mVersionCode;
    }

    /**
     * Prefixes each task id with the version code, so base id abc with version 45 becomes 45:abc.
     */
    private abstract class MethodTask extends PoolTask {
        public MethodTask(String name) {
            super(name);
            this.taskId =  getVersionCode() + ":" + this.taskId;
        }
    }

}
