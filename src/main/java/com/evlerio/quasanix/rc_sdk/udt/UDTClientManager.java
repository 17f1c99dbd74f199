/*
 * Sends method calls to a connected peer over a control channel or a data channel, using the
 * connection handling it inherits. Connection checks scan the inherited client lists, by app IP
 * when one is given, and string addresses are first turned into ints with IpUtils.ipToInt.
 * MethodInvoker is the entry point for calls. Its postCall prepends a timestamp to the arguments
 * and wraps the send in a pool task whose id starts with the app version code. It then registers
 * the task with its callback and timeout through addRequest and returns that id. When the task
 * runs, it builds the message and sends it on the chosen channel, or reports failure to the
 * callback if that channel has no client.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class UDTClientManager extends UDTClientManagerImpl {
    private static final String TAG = "UDTClientManager";
    /**
     * Request timeout in milliseconds (15000), also substituted by postCall for any negative
     * timeout.
     */
    private static final int DEFAULT_TIME_OUT = 15 * 1000;

    private static final String TVASSISTANT_APPID = "YOUR_TVASSISTANT_APPID";
    private static final String CONTROLLER_APPID = "YOUR_CONTROLLER_APPID";
    private final MethodInvoker mMethodInvoker;
    private final Context mContext;
    /**
     * Cached version code; -1 means it has not been read yet (see getVersionCode).
     */
    private int mVersionCode = -1;

    public UDTClientManager(Context context) {
        super(context);
        mContext = context;
        this.mMethodInvoker = new MethodInvoker();
    }

    /**
     * True when at least one control client exists, whichever peer it belongs to.
     */
    public boolean isUdtCtrlConnect() {
        return getControlClients() != null && getControlClients().size() > 0;
    }

    public boolean isUdtDataConnect() {
        return getDataClients() != null && getDataClients().size() > 0;
    }

    /**
     * Linear scan for a control client whose app IP equals ip; null entries are skipped, and a
     * null or empty list gives false.
     */
    public boolean isUdtCtrlConnect(int ip) {
        List<UDTClient> arr = getControlClients();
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
     * The string address is converted with IpUtils.ipToInt before matching.
     */
    public boolean isUdtDataConnect(String deviceIp) {
        return isUdtDataConnect(IpUtils.ipToInt(deviceIp));
    }

    public boolean isUdtCtrlConnect(String deviceIp) {
        return isUdtCtrlConnect(IpUtils.ipToInt(deviceIp));
    }

    /**
     * The boolean given to createConnection selects the channel: false for data, true for control.
     */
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
     * Opens both kinds of connection through createAllConnections.
     */
    public void createConnections(String deviceIp) {
        createAllConnections(IpUtils.ipToInt(deviceIp));
    }


    public MethodInvoker getMethodInvoker() {
        return mMethodInvoker;
    }

    /**
     * Pool task whose id gets the app version code as a prefix, so base id abc with version 45
     * becomes 45:abc. This prefixed id is what postCall returns and what it uses in the message
     * and in removeCallback.
     */
    private abstract class MethodTask extends PoolTask {
        public MethodTask(String name) {
            super(name);
            this.taskId =  getVersionCode() + ":" + this.taskId;
        }
    }

    /**
     * Reads the version code once and caches it. A code of 30 or lower is raised to 31, and a
     * failed package lookup also yields 31, so the result is always at least 31; for example 12
     * becomes 31 and 45 stays 45.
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

    public class MethodInvoker {

        public static final String SYSTEM_ONLY = "system";
        public static final String NON_SYSTEM_ONLY = "nonsystem";

        /**
         * Wraps a call in a three-part message: a control region holding method name, time and
         * arguments under the request id, an empty data region, and an ending region tagged with
         * the same id.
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
         * 构造ID，发送控制器
         */
        private String postCall(String methodName, Object[] args, boolean returnVal, UDTClientManagerImpl.RequestCallback callback, boolean ctrlChannel, boolean isVertified, String callbackName, int timeOut) {
            // The send time is placed before the caller's arguments, so null args become [time]
            // and [a, b] becomes [time, a, b]. The same time also goes to the method controller.
            final long time = System.currentTimeMillis();
            final Object[] newArgs;
            if (args == null) {
                newArgs = new Object[]{time};
            } else {
                newArgs = new Object[args.length + 1];
                newArgs[0] = time;
                for (int i = 0; i < args.length; i++) {
                    newArgs[i + 1] = args[i];
                }
            }
            final boolean block = returnVal;
            final boolean isCtrl = ctrlChannel;
            // The channel is checked when the task runs on the pool, not when it is queued, so a
            // connection lost in between is reported through onFailure.
            MethodTask task = new MethodTask(methodName) {
                @Override
                public String call() {
                    String name = "call method : " + methodName + " task";
                    UDTMessage sendCtrl = assembleCallUDTMessage(methodName, newArgs, time, getTaskId(), block, isVertified, callbackName);
                    LogUtils.d(TAG, "message : "+sendCtrl);
                    if (sendCtrl!=null){
                        // A control call needs a control client and a data call needs a data
                        // client; neither falls back to the other channel.
                        if (isCtrl && isUdtCtrlConnect()) {
                            sendControlData(sendCtrl.getTransmitDataBytes());
                        } else if (!isCtrl && isUdtDataConnect()) {
                            sendData(sendCtrl.getTransmitDataBytes());
                        } else {
                            // When no matching channel is connected, the callback registered for
                            // this id is removed and onFailure receives null data.
                            removeCallback(getTaskId());
                            if (callback != null)
                                callback.onFailure(null,"udt is not connectting");
                        }
                    }else{
                        removeCallback(getTaskId());
                        if (callback != null)
                            callback.onFailure(null,"create vertified code failed");
                    }

                    return name;
                }
            };
            // A negative timeout becomes 15000 ms; zero is passed through unchanged.
            if (timeOut < 0) timeOut = DEFAULT_TIME_OUT;
            // The callback is registered together with the task, under the same id that the
            // message carries and that removeCallback later uses.
            addRequest(task, callback, timeOut);
            return task.getTaskId();
        }

        private String postCall(String methodName, Object[] args, boolean returnVal, UDTClientManagerImpl.RequestCallback callback, boolean ctrlChannel, int timeOut) {
            return postCall(methodName, args, returnVal, callback, ctrlChannel, false, null, timeOut);
        }

        /**
         * 获取Identity
         *
         * @param callback 回调
         */
        public String getIdentity(UDTClientManagerImpl.RequestCallback callback) {
            // Each public call in MethodInvoker posts on the control channel with returnVal true,
            // no extra arguments and the default timeout, so the message args are just [time].
            return postCall("getIdentity", null, true, callback, true, DEFAULT_TIME_OUT);
        }

        public String getIdentityInfo(UDTClientManagerImpl.RequestCallback callback) {
            return postCall("getIdentityInfo", null, true, callback, true, DEFAULT_TIME_OUT);
        }

        public String getAuthInfo(UDTClientManagerImpl.RequestCallback callback) {
            return postCall("getAuthInfo", null, true, callback, true, DEFAULT_TIME_OUT);
        }

        /**
         * Copies the strings into a JSONArray in order; a null array throws NullPointerException.
         */
        private JSONArray toJSONArray(String[] args) {
            JSONArray arr = new JSONArray();
            for (String arg : args) {
                arr.put(arg);
            }
            return arr;
        }

        private JSONArray toJSONArray(Integer[] args) {
            JSONArray arr = new JSONArray();
            for (Integer arg : args) {
                arr.put(arg);
            }
            return arr;
        }

        /**
         * Reports failure with an empty JSONObject rather than null, and does nothing when
         * callback is null.
         */
        private void onArgumentsIllegal(UDTClientManagerImpl.RequestCallback callback) {
            if (callback != null) {
                callback.onFailure(new JSONObject(), "invalid arguments");
            }
        }

        public String getSecretData(UDTClientManagerImpl.RequestCallback callback) {
            return postCall("getSecretData", null, true, callback, true, DEFAULT_TIME_OUT);
        }

        public String longPressHome(UDTClientManagerImpl.RequestCallback callback) {
            return postCall("longPressHome", null, true, callback, true, DEFAULT_TIME_OUT);
        }

        public String longPressPower(UDTClientManagerImpl.RequestCallback callback) {
            return postCall("longPressPower", null, true, callback, true, DEFAULT_TIME_OUT);
        }
    }

}
