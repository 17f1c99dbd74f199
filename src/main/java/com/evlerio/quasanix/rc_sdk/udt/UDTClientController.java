/*
 * Adds device connection shortcuts and a remote-key command sender on top of the inherited client
 * manager. In the ByName methods, IpUtils.ipToInt turns the name into an int device id, which goes
 * to createAllConnections or createConnection; true selects the control channel and false the data
 * channel. KeyCommandSender puts the message building and sending inside a pool task. It registers
 * that task with a timeout through addRequest and returns the task id. When the task runs, it
 * sends the message on the chosen channel or reports the failure to the callback. The app version
 * code is read once, cached, and used as the task id prefix.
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

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.thread.PoolTask;

public class UDTClientController extends UDTClientManagerImpl {
    private final KeyCommandSender keyCommandSender;
    private final Context context2;
    /**
     * -1 means not read yet; getVersionCode fills it on first use.
     */
    private int versionCode=-1;

    public UDTClientController(Context context) {
        super(context);
        this.context2=context;
        keyCommandSender = new KeyCommandSender();
    }

    public void connectByName(String deviceName) {
        int deviceId = IpUtils.ipToInt(deviceName);
        createAllConnections(deviceId);
    }

    public void connectCtrl(int deviceId) {
        boolean ctrl = true;
        createConnection(deviceId, ctrl);
    }

    public void connectCtrlByName(String deviceName) {
        connectCtrl(IpUtils.ipToInt(deviceName));
    }

    public void connectData(int deviceId) {
        boolean ctrl = false;
        createConnection(deviceId, ctrl);
    }

    public void connectDataByName(String deviceName) {
        connectData(IpUtils.ipToInt(deviceName));
    }

    public KeyCommandSender getKeyCommandSender() {
        return this.keyCommandSender;
    }


    public int getVersionCode() {
        // Both branches below leave a value of at least 31, so the lookup runs only once. Example:
        // a package version of 12 becomes 31, while 45 stays 45.
        if (versionCode<0) {
            PackageManager packageManager = context2.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context2.getPackageName(), 0);
                this.versionCode = packageInfo.versionCode;
                if (this.versionCode <= 30) {
                    this.versionCode = 31;
                }
            } catch (PackageManager.NameNotFoundException e) {
                this.versionCode = 31;
                LogUtils.info("UDTClientManager", "get version failed :" + e.getMessage());
            }
        }

        return this.versionCode;
    }


    public boolean hasCtrlClients() {
        // True only when the inherited control client list exists and holds at least one client.
        return getControlClients() != null && getControlClients().size() > 0;
    }

    public boolean hasDataClients() {
        return getDataClients() != null && getDataClients().size() > 0;
    }

    public class KeyCommandSender {
        public KeyCommandSender() {
        }

        private String dispatchCall(final String method, final Object[] parameters, final boolean hasReturnChannel, final RequestCallback callback, final boolean isCtrlChannel, final boolean isPushCall, String topic, int timeout)
        {
            // The current time serves as the call id passed to buildRequestMessage and as the
            // first element of the parameter array sent to the peer.
            final long time = System.currentTimeMillis();
            final Object[] callPatameter;
            int index;
            // With null parameters the array holds only the time; otherwise the parameters shift
            // one place right, so {a, b} becomes {time, a, b}.
            if (parameters == null) {
                callPatameter = new Object[]{time};
            } else {
                callPatameter = new Object[parameters.length + 1];
                callPatameter[0] = time;
                for (index = 0; index < parameters.length; ++index) {
                    callPatameter[index + 1] = parameters[index];
                }
            }

            // The method name is the task's starting id, and AsyncCallTask prefixes it with the
            // version code, e.g. "31:longPressHome"; getTaskId() then supplies the request id for
            // the message.
            PoolTask pt = new UDTClientController.AsyncCallTask(method) {
                @Override
                public String call() {
                    UDTMessage message = buildRequestMessage(method, callPatameter, time, getTaskId(), hasReturnChannel, isPushCall, topic);
                    LogUtils.debug("UDTClientManager", "message : " + message);
                    // When no message is built, the task's callback entry is removed before the
                    // failure is reported; the same happens below when the chosen channel has no
                    // connected client.
                    if (message == null) {
                        removeCallback(getTaskId());
                        if (callback != null) {
                            callback.onFailure(null, "create vertified code failed");
                        }
                    } else {
                        // The channel is fixed by isCtrlChannel; if it has no clients, the other
                        // channel is not tried.
                        if (isCtrlChannel && hasCtrlClients()) {
                            sendControlData(message.getTransmitDataBytes());
                        } else if (!isCtrlChannel && hasDataClients()) {
                            sendData(message.getTransmitDataBytes());
                        } else {
                            removeCallback(getTaskId());
                            if (callback != null) {
                                callback.onFailure(null, "udt is not connectting");
                            }
                        }
                    }
                    return "call method : " + method + " task";
                }
            };
            // A negative timeout falls back to 15000; zero and positive values pass through
            // unchanged.
            int methodTimeOut = timeout < 0 ? 15000 : timeout;
            // The message is built and sent inside call(), not here, so the returned task id is
            // the only link between the caller and this request's callback.
            addRequest(pt, callback, methodTimeOut);
            return pt.getTaskId();
        }

        public UDTMessage buildRequestMessage(final String method, Object[] parameters, long callId, String taskID, boolean hasReturnChannel, boolean withDataChannel, String topic)
        {
            // taskID is set both as the control region's request id and in the ending region, so a
            // reply can be matched to the request; the true flag marks the message as a request.
            UDTMethodController.MethodCall methodController = new UDTMethodController.MethodCall(parameters, hasReturnChannel);
            UDTMethodController methodMessage = new UDTMethodController(method, callId, methodController);
            UDTMessageCtrlRegion ctrlRegion = new UDTMessageCtrlRegion(0, true, methodMessage);
            ctrlRegion.setRequestId(taskID);
            UDTMessageDataRegion dataRegion = UDTMessageDataRegion.newEmptyDataRegion();
            UDTMessageEndingRegion ed = new UDTMessageEndingRegion(taskID);

            return new UDTMessage(ctrlRegion, dataRegion, ed);
        }

        private String callMethod(String method, Object[] parameters, boolean hasReturnChannel, RequestCallback callback, boolean isCtrlChannel, int timeoutValue)
        {
            return this.dispatchCall(method, parameters, hasReturnChannel, callback, isCtrlChannel, false, null, timeoutValue);
        }

        public String longPressHome(RequestCallback callback) {
            // Runs on the control channel, asks for a return channel, and uses a 15-second
            // timeout. It passes no parameters, so the peer receives only the time.
            return this.callMethod("longPressHome", (Object[])null, true, callback, true, 15000);
        }

        public String longPressPower(RequestCallback callback) {
            return this.callMethod("longPressPower", (Object[])null, true, callback, true, 15000);
        }
    }

    // Prefixes the task id with the app version code.
    private abstract class AsyncCallTask extends PoolTask {
        /**
         * super sets the task id to the method name first. The prefix then comes from
         * getVersionCode, which may query the package manager on its first call.
         */
        public AsyncCallTask(String taskId) {
            super(taskId);
            this.taskId = UDTClientController.this.getVersionCode() + ":" + this.taskId;
        }
    }
}
