/*
 * Runs the operation side of the link. It opens a TransmitManager on a worker pool, tracks the
 * connected control and data clients, and reacts to the manager's callbacks. The manager start,
 * connection requests and removals are queued as pool tasks. onConnectionCreated and
 * onConnectionRemoved update the two client lists, each guarded by a lock on the list itself, and
 * notify the connection listener. Incoming control messages that carry an operation are ACKed and
 * forwarded by topic, while ACK replies settle entries in pendingResults. Incoming data replies
 * may arrive as pages, which are collected in receivedMessages and joined when the last page
 * lands. init must run before anything that queues a task.
 */
package com.evlerio.quasanix.rc_sdk.udt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessage;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageCtrlRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageDataRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageEndingRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTOperationController;
import app.transmit.DeviceDataListener;
import com.xiaomi.drariro.udt.api.UDTClient;
import com.xiaomi.drariro.udt.api.TransmitManager;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.thread.PoolTask;
import com.evlerio.quasanix.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public abstract class UDTOperationClientManagerImpl implements TransmitManager.OnTransmitListener, DeviceDataListener {
    private final Context context;
    private final Handler defaultHandler = new Handler();

    //thread pool
    private ThreadPoolManager threadPoolManager;
    /**
     * Holds the pages of the reply being assembled, indexed by page number minus one; it is null
     * before the first page and after a cancelled assembly.
     */
    private UDTMessage[] receivedMessages;//for paging data reassemble
    //udt session begin
    private TransmitManager transmitManager;
    /**
     * This class changes both client lists only while holding a lock on the list being changed.
     */
    private final List ctrlClients;
    private final List dataClients;
    //udt session end
    // callback
    private final ConcurrentHashMap pendingCallbacks;
    //event listener
    private final ClientListenerRegistry listenerRegistry;
    /**
     * Handles the what=0 message that addRequest posts with a delay. It drops the matching
     * pendingResults entry, so a request that gets no ACK within waitTime is forgotten.
     */
    private final Handler timeoutHandler;

    private final List subscribedTopics = new ArrayList();  //entries of the form appID::topic
    private final Map pushCallbackTable = new Hashtable();  //key:appID, value: pushmessage callback
    /**
     * Guards pendingResults, subscribedTopics and pushCallbackTable, which the timeout handler,
     * addRequest and the receive callbacks all touch.
     */
    private final Object callbackLock = new Object();
    /**
     * Maps a task id to "appID::tag". addRequest writes the entry, and it is removed on ACK or on
     * timeout.
     */
    private final Map pendingResults = new Hashtable();

    /**
     * -1 means unset; getAppIdOrDefault then uses 1025.
     */
    int appId = -1;
    private UDTClientManagerImpl.ConnectionListener connectionListener;
    private int messageCounter = 0;
    private Handler callbackHandler = null;

    public UDTOperationClientManagerImpl(Context context, int appId) {
        // Passing a null handler makes callbacks post to defaultHandler. appId is assigned only
        // after the other constructor has finished.
        this(context, (Handler) null);
        this.appId = appId;
    }

    public UDTOperationClientManagerImpl(Context context, Handler handler) {
        // A Handler created without a Looper binds to the constructing thread's looper, so this
        // object must be built on a thread that has one, such as the main thread.
        this.timeoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        LogUtils.info("UDTOperationClientMI", "timecallback invalid,callback is null");
                        synchronized (callbackLock) {
                            pendingResults.remove(msg.obj);
                        }
                        return;
                    default:
                        break;
                }
            }
        };
        this.context = context;
        this.listenerRegistry = new ClientListenerRegistry();
        this.ctrlClients = new ArrayList();
        this.dataClients = new ArrayList();
        this.pendingCallbacks = new ConcurrentHashMap();
        // A null handler falls back to defaultHandler, which is created together with this object.
        if (handler == null) {
            this.callbackHandler = defaultHandler;
        } else {
            this.callbackHandler = handler;
        }
    }

    public void init() {
        threadPoolManager = new ThreadPoolManager();
        // The pool is started before the first task is queued. transmitManager is created on the
        // pool, so it stays null until that task has run.
        threadPoolManager.start2();

        PoolTask poolTask = new PoolTask("open TransmitManager") {
            @Override
            public String call() {
                LogUtils.error("UDTOperationClientMI", "create TransmitManager");
                // The UDTClient carries the app id, or 1025 when appId is unset, and this object
                // receives all of the manager's transmit callbacks.
                transmitManager = new TransmitManager(new UDTClient(getAppIdOrDefault()), context, UDTOperationClientManagerImpl.this);
                transmitManager.startTransmitManager();
                return "open transmitmanage task";
            }
        };
        threadPoolManager.addTask(poolTask);
    }

    public void onActivityDestroy() {
        LogUtils.error("UDTOperationClientMI", "onActivityDestroy");
        // Pending callbacks and both client lists are cleared before the manager is closed and the
        // pool stopped; pendingResults and any queued timeout messages are left as they are.
        pendingCallbacks.clear();

        synchronized (dataClients) {
            dataClients.clear();
        }

        synchronized (ctrlClients) {
            ctrlClients.clear();
        }

        // transmitManager is still null if the opening task never ran.
        if (transmitManager != null) {
            transmitManager.closeTransmitManager();
        }

        threadPoolManager.stop();
    }

    public int onCommandResult(String etaskId, int result) {
        LogUtils.debug("UDTOperationClientMI", "onCommandResult");

        synchronized (callbackLock) {
            // The stored value has the form "appID::tag", and the part before "::" selects the
            // app's push callback; for example, "1025::longPressHome" gives app 1025.
            String task_obj = (String) pendingResults.get(etaskId);
            if (task_obj == null) {
                LogUtils.debug("UDTOperationClientMI", "obj is null");
                return 0;
            }

            String[] objParts = task_obj.split("::");
            LogUtils.debug("UDTOperationClientMI", "obj is " + task_obj);
            if (pushCallbackTable.get(Integer.valueOf(objParts[0])) == null) {
                LogUtils.debug("UDTOperationClientMI", "mPushCallbackTable is null");
            } else {
                try {
                    LogUtils.traceInfo("UDTOperationClientMI", "onCommandResult for app: " + objParts[0]);
                    Objects.requireNonNull(pushCallbackTable.get(Integer.valueOf(objParts[0])));
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The entry is removed whether or not an app callback was found, and every path
            // returns 0.
            pendingResults.remove(etaskId);
            return 0;
        }
    }
    public void removeConnections(UDTClient client, boolean isCtrl) {
        PoolTask pt = new PoolTask("removeConnections") {
            @Override
            public String call() {
                // Runs on the pool and holds the dataClients lock for either channel while asking
                // the manager to drop the connection; the lists themselves change only when
                // onConnectionRemoved is called.
                synchronized (dataClients) {
                    transmitManager.removeConnection(client, isCtrl);
                    return "remove removeCurrentDataConnections task is over";
                }
            }
        };
        threadPoolManager.addTask(pt);
    }
    public void sendCtrlData(final byte[] inData) {
        // The size check reads the list without the lock. The loop below works on a copy, so
        // clients added or removed in the meantime do not disturb it.
        if (ctrlClients.size() == 0) {
            LogUtils.info("UDTOperationClientMI", "no connected ctrl UDTClient");
        } else {
            LogUtils.info("UDTOperationClientMI", "send ctrl data for " + ctrlClients.size() + " clients");
            List snapshot;
            synchronized (ctrlClients) {
                snapshot = new ArrayList(ctrlClients);
            }
            for (Iterator ite = snapshot.iterator(); ite.hasNext(); ) {
                final UDTClient udtClient = (UDTClient) ite.next();
                LogUtils.info("UDTOperationClientMI", "sendCtrlByTCP mCtrlUDTClientLists");
                if (udtClient != null) {
                    LogUtils.info("UDTOperationClientMI", "sendCtrlByTCP udtClient != null");
                    (new Thread() {
                        @Override
                        public void run() {
                            transmitManager.sendCtrlByTCP(udtClient, inData);
                        }
                    }).start();
                }
            }
        }
    }
    /**
     * Sends to every data client in turn. With no clients nothing is sent.
     */
    public void sendData(byte[] inData) {
        if (dataClients.size() == 0) {
            LogUtils.info("UDTOperationClientMI", "no connected data UDTClient");
            return;
        }
        List snapshot;
        synchronized (dataClients) {
            snapshot = new ArrayList(dataClients);
        }
        for (Iterator ite = snapshot.iterator(); ite.hasNext(); ) {
            // Unlike sendCtrlData, these sends run on the calling thread, one client after
            // another, over a copy taken under the lock.
            UDTClient udtClient = (UDTClient) ite.next();
            if (udtClient != null) {
                transmitManager.sendDataByTCP(udtClient, inData);
            }
        }
    }
    /**
     * Records the request id as "appID::tag", so the peer's ACK reaches onCommandResult, then
     * queues the task. A positive waitTime also posts the timeout message.
     */
    protected void addRequest(PoolTask task, int appId, int waitTime) {
        synchronized (callbackLock) {
            pendingResults.put(task.getTaskId(), appId + "::" + task.getTag());
        }
        threadPoolManager.addTask(task);
        // When waitTime is 0 or less, no timeout is posted and the pendingResults entry stays
        // until an ACK arrives. For example, 15000 delivers a what=0 message carrying the task id
        // after 15 seconds.
        if (waitTime > 0) {
            timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(0, task.getTaskId()), waitTime);
        }
    }
    public void setConnectionListener(UDTClientManagerImpl.ConnectionListener connectionlistener) {
        connectionListener = connectionlistener;
    }
    @Override
    public void onRecvDataByUDP(UDTClient UDTClient, byte[] inData, int inTotal) {
        LogUtils.info("UDTOperationClientMI", "onRecvDataByUDP, UDTClient: " + UDTClient + " inData: " + inData + " inTotal size: " + inTotal);
    }
    @Override
    public void onConnectionCreated(UDTClient inDstClient, boolean isCtrlConnection) {
        LogUtils.info("UDTOperationClientMI", "onConnectionCreated, inDstClient: " + inDstClient + " isCtrlConnection: " + isCtrlConnection);
        LogUtils.info("UDTOperationClientMI", "mAppID = " + appId);
        // Adds the client to the list for its channel (ignored if an equal client is already
        // there), then tells the connection listener.
        addConnection(inDstClient, isCtrlConnection);
    }

    static private abstract class PlaceholderBase { };

    @Override
    public void onRecvDone(UDTClient dstClient) {
        LogUtils.info("UDTOperationClientMI", "onRecvDone, inDstClient:  " + dstClient);
    }
    @Override
    public void onRecvCtrlByTCP(UDTClient inDstClient, byte[] inCtrlData, int inCtrlTotal){
        String str = IpUtils.bytesToString(inCtrlData);
        LogUtils.info("UDTOperationClientMI", "onRecvCtrlByTCP, UDTClient: " + inDstClient + " inData: " + str + " inTotal size: " + inCtrlTotal);

        // Parses the raw bytes into regions. The request id in the control region ties a request
        // to its ACK.
        UDTMessage message = new UDTMessage(inCtrlData);
        UDTMessageCtrlRegion ctrlRegion = message.getCtrlRegion();
        UDTController jsonObj = ctrlRegion.getUDTController();
        String stTaskID = ctrlRegion.getRequestId();

        if (jsonObj instanceof UDTOperationController)
        {
            LogUtils.error("UDTOperationClientMI", "udtController instanceof UDTOperationController, requestId = " + stTaskID + " ctrlRegion.isRequest() = " + ctrlRegion.isRequest());
            UDTOperationController operationController = (UDTOperationController) jsonObj;
            LogUtils.error("UDTOperationClientMI", "udtController instanceof UDTOperationController, operationController.getTopic() = " + operationController.getTopic());
            // A request with a non-empty id is answered first with an ACK on the control channel:
            // topic "Operation/ACK", payload "OK", the request flag false and the same id. Only
            // then are its topic and data forwarded.
            if(ctrlRegion.isRequest() && !TextUtils.isEmpty(stTaskID))
            {
                try {
                    //ACK
                    String data = "OK";
                    LogUtils.error("UDTOperationClientMI", "request from remote");
                    UDTMessage ackMessage = buildRequestMessage("Operation/ACK",data.getBytes(), stTaskID,operationController.isCtrlCommand(), false/*requestValue*/);
                    sendCtrlData(ackMessage.getTransmitDataBytes());
                    handleTopicData(operationController.getTopic(), operationController.getRawData(), operationController.isCtrlCommand());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(!ctrlRegion.isRequest() && !TextUtils.isEmpty(stTaskID))
            {
                // For a reply, only an "Operation/ACK" topic counts. A payload starting with "OK"
                // maps to 0 and anything else to 1, and onCommandResult settles the id.
                if(operationController.getTopic().startsWith("Operation/ACK")){
                    String resultText = new String(operationController.getRawData());
                    LogUtils.error("UDTOperationClientMI", "ackResult = "+resultText);
                    onCommandResult(stTaskID, resultText.startsWith("OK")?0:1);
                }
                else
                {
                    LogUtils.error("UDTOperationClientMI", "It is not Request and topic is useless: " + operationController.getTopic());
                }
            }
        }
        else
        {
            LogUtils.error("UDTOperationClientMI", "It is NOT operationController.");
        }
    }
    @Override
    public void onTransmitManagerReady() {
        LogUtils.info("UDTOperationClientMI", "onTransmitManagerReady");
    }
    @Override
    public void onConnectionRemoved(UDTClient dstClient, boolean isCtrlConnection) {
        LogUtils.info("UDTOperationClientMI", "onConnectionRemoved, inDstClient: " + dstClient + " isCtrlConnection: " + isCtrlConnection);
        // Takes the client out of its channel's list, if present, and tells the connection
        // listener about the change.
        removeConnection(dstClient, isCtrlConnection);
    }

    @Override
    public void onDeviceUpdated(ParcelDeviceData parcelDeviceData) {
        LogUtils.info("UDTOperationClientMI", "onDeviceAdded, ParcelDeviceData: " + parcelDeviceData);
    }

    @Override
    public void onRecvDataByTCP(UDTClient dstClient, byte[] inData, int inTotal) {
        String str = IpUtils.bytesToString(inData);
        LogUtils.info("UDTOperationClientMI", "onRecvDataByTCP, UDTClient: " + dstClient + " inTotal size: " + inTotal + " inData: " + str);

        UDTMessage udtMessage = new UDTMessage(inData);
        UDTMessageCtrlRegion ctrlRegion = udtMessage.getCtrlRegion();
        String stTaskID = ctrlRegion.getRequestId();
        UDTController udtController = ctrlRegion.getUDTController();
        // Only method messages go on; anything else is logged and dropped.
        if (!(ctrlRegion.getUDTController() instanceof UDTMethodController)) {
            LogUtils.debug("UDTOperationClientMI", "not UDTMethodController,message ctrl region: " + udtMessage.getCtrlRegion().toJSONObject().toString());
            return;
        }

        UDTMethodController.PagingDataChannel pagingData = ((UDTMethodController) udtController).getPagingDataChannel();
        pendingCallbacks.get(stTaskID);
        // A message without paging info is a whole reply and goes straight to dispatchMessage.
        if (pagingData == null) {
            LogUtils.debug("UDTOperationClientMI", "page data is null,return directly");
            dispatchMessage(udtMessage);
            return;
        }

        // Page 1 always starts a new assembly and discards any earlier partial one. A total below
        // 1 cancels the assembly, and a total of exactly 1 completes it at once.
        if (pagingData.getPageNo() == 1) {
            LogUtils.debug("UDTOperationClientMI", "start receive data channel first page data..");
            if (pagingData.getTotal() < 1) {
                LogUtils.error("UDTOperationClientMI", "invalid page total: " + pagingData.getTotal() + ", cancel assemble");
                receivedMessages = null;
            } else {
                receivedMessages = new UDTMessage[1];
                receivedMessages[0] = udtMessage;
                if (pagingData.getTotal() == 1) {
                    assembleReceivedMessages();
                    LogUtils.info("UDTOperationClientMI", "receive data channel last page data.., receive done!");
                }
            }
        } else if (isValidPagedMessage(udtMessage) && pagingData.getPageNo() <= pagingData.getTotal()) {
            if (receivedMessages.length < pagingData.getPageNo()) {
                receivedMessages = Arrays.copyOf(receivedMessages, pagingData.getPageNo());
            }
            receivedMessages[pagingData.getPageNo() - 1] = udtMessage;
            if (pagingData.getPageNo() == pagingData.getTotal()) {
                assembleReceivedMessages();
                LogUtils.info("UDTOperationClientMI", "receive data channel last page data.., receive done!");
            }
        } else {
            // An invalid page clears the buffer, so the remaining pages of that reply fail
            // isValidPagedMessage until a new page 1 arrives.
            LogUtils.error("UDTOperationClientMI", "udt message is not valid, cancel assemble");
            receivedMessages = null;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
            }
        };
        callbackHandler.post(task);
    }

    @Override
    public void onSendDone(UDTClient dstClient) {
    }

    @Override
    public void onDeviceRemoved(ParcelDeviceData parcelDeviceData) {
        LogUtils.info("UDTOperationClientMI", "onDeviceRemoved, ParcelDeviceData: " + parcelDeviceData);
    }

    public UDTMessage buildRequestMessage(final String method, final byte[] parameters, final String requestID, final boolean controlCmd, final boolean requestValue)
    {
        // Wraps the topic, control flag and payload in an operation controller. requestValue sets
        // the flag that onRecvCtrlByTCP reads through isRequest, and requestID is set both as the
        // request id and in the ending region.
        UDTOperationController operationController = new UDTOperationController(method, controlCmd, parameters);
        UDTMessageCtrlRegion ctrlRegion = new UDTMessageCtrlRegion(0, requestValue, operationController);
        ctrlRegion.setRequestId(requestID);
        UDTMessageDataRegion dataRegion = UDTMessageDataRegion.newEmptyDataRegion();
        UDTMessageEndingRegion ed = new UDTMessageEndingRegion(requestID);

        return new UDTMessage(ctrlRegion, dataRegion, ed);
    }
    public void createConnectionsForAll(final int deviceId) {
        PoolTask pt = new PoolTask("createConnections for all") {
            @Override
            public String call() {
                // The same UDTClient, built from the device id, the fixed value 6093 and the app
                // id (or 1025), opens the control connection first and then the data connection.
                UDTClient client = new UDTClient(deviceId, 6093, UDTOperationClientManagerImpl.this.getAppIdOrDefault());
                transmitManager.createConnection(client, true);
                transmitManager.createConnection(client, false);
                return "create connecttion for all task is over";
            }
        };
        threadPoolManager.addTask(pt);
    }
    public void createConnection(final int deviceId, final boolean ctrl) {
        PoolTask pt = new PoolTask("createConnections for single") {
            @Override
            public String call() {
                UDTClient client = new UDTClient(deviceId, 6093, UDTOperationClientManagerImpl.this.getAppIdOrDefault());
                transmitManager.createConnection(client, ctrl);
                return "create connecttion(" + ctrl + "," + deviceId + ") task is over";
            }
        };

        threadPoolManager.addTask(pt);
    }

    /**
     * Returns the live list, which this class changes only under a lock on the list.
     */
    public List getCtrlClients() {
        return ctrlClients;
    }
    public List getDataClients() {
        return dataClients;
    }

    private void assembleReceivedMessages() {
        try {
            // Joins the stored pages into one method-return message; a JSON error is logged and
            // nothing is dispatched. The buffer is not cleared here, because the next page 1
            // replaces it.
            UDTMessage methodMessage = UDTMessage.packingSlicedMethodReturnUDTMessage(receivedMessages);
            dispatchMessage(methodMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error("UDTOperationClientMI", "packing sliced method message failed");
        }
    }
    private void dispatchMessage(UDTMessage receiveMessage) {
        if (receiveMessage == null) {
            LogUtils.error("UDTOperationClientMI", "receiveMessage is null");
        } else {
            UDTMessageDataRegion dataRegion = receiveMessage.getDataRegion();
            String taskID = receiveMessage.getCtrlRegion().getRequestId();
            // The callback entry for the request is removed whenever a reply carrying its id is
            // dispatched.
            pendingCallbacks.remove(taskID);
            LogUtils.debug("UDTOperationClientMI", "not find callback (" + receiveMessage.getCtrlRegion().getRequestId() + ") for request datas over");
            if (receiveMessage.getCtrlRegion().getUDTController() instanceof UDTMethodController) {
                UDTMethodController.MethodReturn methodReturn = ((UDTMethodController) receiveMessage.getCtrlRegion().getUDTController()).getMethodReturn();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                    }
                };
                callbackHandler.post(task);
            }
        }
    }
    private void removeConnection(UDTClient client, boolean isCtrlConnection) {
        if (isCtrlConnection) {
            synchronized (ctrlClients) {
                removeClient(ctrlClients, client);
            }
        } else {
            synchronized (dataClients) {
                removeClient(dataClients, client);
            }
        }
        // Copied to a local so that a concurrent setConnectionListener cannot change it between
        // the null check and the call.
        UDTClientManagerImpl.ConnectionListener connectionListener = this.connectionListener;
        if (connectionListener != null) {
            connectionListener.onConnectionChanged(isCtrlConnection, false, client.getAppIP());
        }
    }
    /**
     * Removes only the first entry that isSameClient matches, then stops. A null client or an
     * empty list is only logged.
     */
    private void removeClient(List list, UDTClient clien) {
        if (clien == null) {
            LogUtils.info("UDTOperationClientMI", "udtclien is null ,not remove");
        } else {
            if (list.size() != 0) {
                for (int i = 0; i < list.size(); ++i) {
                    UDTClient udtClient = (UDTClient) list.get(i);
                    if (udtClient != null && this.isSameClient(udtClient, clien)) {
                        list.remove(i);
                        LogUtils.info("UDTOperationClientMI", "find udt in list and remove it");
                        return;
                    }
                }

                LogUtils.info("UDTOperationClientMI", "not find udt in list and need not remove in list");
            } else {
                LogUtils.info("UDTOperationClientMI", "ctrl udt client is null ,need not remove");
            }
        }
    }
    private void addConnection(UDTClient client, boolean isCtrlConnection) {
        LogUtils.info("UDTOperationClientMI", "addUdtClient(UDTClient udtClient,boolean isCtrl)");
        if (isCtrlConnection) {
            synchronized (ctrlClients) {
                addClient(ctrlClients, client);
            }
        } else {
            synchronized (dataClients) {
                addClient(dataClients, client);
            }
        }

        UDTClientManagerImpl.ConnectionListener connectionListener = this.connectionListener;
        if (connectionListener != null) {
            connectionListener.onConnectionChanged(isCtrlConnection, true, client.getAppIP());
        }
    }
    /**
     * Adds the client unless an entry with the same app id, IP and port is already present, so
     * each client appears at most once per list.
     */
    private void addClient(List list, UDTClient clien) {
        if (clien == null) {
            LogUtils.info("UDTOperationClientMI", "udtclien is null ,not add");
        } else {
            Iterator ite;
            if (list.size() != 0) {
                ite = list.iterator();
                while (true) {
                    if (!ite.hasNext()) {
                        LogUtils.info("UDTOperationClientMI", "add udtclien(id: " + clien.getAppID() + ",ip:" + clien.getAppIP() + ",port :" + clien.getAppPort() + ")");
                        list.add(clien);
                        return;
                    }

                    UDTClient udtClien = (UDTClient) ite.next();
                    if (this.isSameClient(udtClien, clien)) {
                        LogUtils.info("UDTOperationClientMI", "udtclien has contain ,not add");
                        return;
                    }
                }
            } else {
                list.add(clien);
                LogUtils.info("UDTOperationClientMI", "add udtclien(id: " + clien.getAppID() + ",ip:" + clien.getAppIP() + ",port :" + clien.getAppPort() + ")");
            }
        }
    }
    private int getAppIdOrDefault() {
        // An unset id of -1 yields 1025; the Handler-taking constructor leaves appId at -1.
        return this.appId == -1 ? 1025 : this.appId;
    }
    private boolean isSameClient(UDTClient target, UDTClient src) {
        // Clients match on app id, IP and port; a null on either side never matches.
        if (src != null && target != null) {
            return target.getAppID() == src.getAppID() && target.getAppIP() == src.getAppIP() && target.getAppPort() == src.getAppPort();
        } else {
            return false;
        }
    }
    private boolean isValidPagedMessage(UDTMessage data) {
        if (this.receivedMessages == null) {
            return false;
        } else {
            UDTMessageCtrlRegion ctrlRegion = data.getCtrlRegion();
            String receviedTaskId = ctrlRegion.getRequestId();
            LogUtils.error("UDTOperationClientMI", "message ctrl region: " + data.getCtrlRegion().toJSONObject().toString());
            LogUtils.error("UDTOperationClientMI", "message ending region: " + data.getEndingRegion().toJSONObject().toString());
            if (!(ctrlRegion.getUDTController() instanceof UDTMethodController)) {
                return false;
            } else {
                UDTMethodController controller = (UDTMethodController) ctrlRegion.getUDTController();
                UDTMethodController.PagingDataChannel pagingData = controller.getPagingDataChannel();
                // The previous page must already be stored: for page n, index n-2 must lie between
                // 0 and length-1. With 2 stored pages, page 3 checks index 1 and passes, while
                // page 5 checks index 3 and fails.
                if (pagingData.getPageNo() - 2 < 0 || pagingData.getPageNo() - 2 > this.receivedMessages.length - 1) {
                    LogUtils.error("UDTOperationClientMI", "pagingData.getPageNo(): " + pagingData.getPageNo() + " mReceviedDataUDTMessages.length :" + this.receivedMessages.length);
                    return false;
                } else {
                    UDTMessage preMessage = this.receivedMessages[pagingData.getPageNo() - 2];
                    String prevTaskId = preMessage.getCtrlRegion().getRequestId();
                    // The previous page must have the same request id and call id, a page number
                    // exactly one lower, and the same page total and total size.
                    if (!receviedTaskId.equals(prevTaskId)) {
                        LogUtils.error("UDTOperationClientMI", "request id is not equal");
                        return false;
                    } else if (!(preMessage.getCtrlRegion().getUDTController() instanceof UDTMethodController)) {
                        return false;
                    } else {
                        UDTMethodController preCtrlProtocol = (UDTMethodController) preMessage.getCtrlRegion().getUDTController();
                        if (preCtrlProtocol.getCallId() != controller.getCallId()) {
                            LogUtils.error("UDTOperationClientMI", "call id is not equal");
                            return false;
                        } else {
                            UDTMethodController.PagingDataChannel preDataProtocol = preCtrlProtocol.getPagingDataChannel();
                            if (preDataProtocol.getPageNo() + 1 != pagingData.getPageNo()) {
                                return false;
                            } else if (preDataProtocol.getTotal() != pagingData.getTotal()) {
                                return false;
                            } else {
                                return preDataProtocol.getTotalSize() == pagingData.getTotalSize();
                            }
                        }
                    }
                }
            }
        }
    }

    // Forwards a received topic to the app subscribed to it.
    public int handleTopicData(final String topic, final byte[] data, boolean isControlCmd) {
        int mgrID = -1;
        LogUtils.error("UDTOperationClientMI", "handleData, topic = " + topic + " data.length = " + data.length + " isCtrl = " + isControlCmd);
        synchronized (callbackLock) {
            // The first subscription whose topic part is a prefix of the incoming topic sets the
            // app id. For example, "1025::Operation/Key" matches the topic "Operation/Key/Home"
            // and gives 1025.
            Iterator topicIterator = subscribedTopics.iterator();

            while (topicIterator.hasNext()) {
                Object o = topicIterator.next();
                String str = (String) o;
                LogUtils.error("UDTOperationClientMI", "str in pushTopic = " + str);
                String[] groups = str.split("::");
                if (topic.startsWith(groups[1])) {
                    mgrID = Integer.valueOf(groups[0]);
                    LogUtils.debug("UDTOperationClientMI", "mgrID in subscribe table is " + mgrID);
                    break;
                }
            }

            // When no subscription matched, the lookup uses -1. The method returns -1 when the
            // table has no key for the chosen id, and 0 when the key maps to null.
            if (pushCallbackTable.containsKey(mgrID)) {
                if (pushCallbackTable.get(mgrID) != null) {
                    LogUtils.error("UDTOperationClientMI", "forward topic: " + topic + "to app: " + mgrID);
                    Objects.requireNonNull(pushCallbackTable.get(mgrID));
                    throw null;
                } else {
                    return 0;
                }
            } else {
                return -1;
            }
        }
    }
}
