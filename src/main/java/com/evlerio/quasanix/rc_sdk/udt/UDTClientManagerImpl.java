/*
 * Keeps the control and data connections of a transmit manager, matches incoming replies to
 * outstanding requests, and runs incoming remote calls against a listener registry. start() builds
 * the thread pool and queues creation of the TransmitManager, so every method that uses threadPool
 * or transmitManager depends on it having run. Connection events update the two client lists, each
 * locked on the list itself. Control replies, progress updates and paged data replies are matched
 * through the shared callbacks map by request id. The first of reply, timeout or removal to take
 * an entry out of that map decides the request's outcome.
 */
package com.evlerio.quasanix.rc_sdk.udt;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;
import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.thread.PoolTask;
import com.evlerio.quasanix.thread.ThreadPoolManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessage;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageCtrlRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.UDTMessageDataRegion;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController.MethodCall;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController.MethodReturn;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTMethodController.PagingDataChannel;
import com.evlerio.quasanix.rc_sdk.udt.channel.controller.UDTProgressController;
import app.transmit.DeviceDataListener;
import com.xiaomi.drariro.udt.api.UDTClient;
import com.xiaomi.drariro.udt.api.TransmitManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives transport events as TransmitManager.OnTransmitListener and device events as
 * DeviceDataListener; subclasses register outgoing calls through addRequest and receive outcomes
 * through RequestCallback.
 */
public abstract class UDTClientManagerImpl implements TransmitManager.OnTransmitListener, DeviceDataListener {

    private final String tag = "UDTClientManagerImpl";
    private final Context context;
    /**
     * Target object for incoming remote calls: onRecvCtrlByTCP finds a public method on it by
     * reflection and invokes it.
     */
    private final ClientListenerRegistry rpcTarget;
    /**
     * Connected control clients, kept free of duplicates by isSameClient; code that changes or
     * copies the list synchronizes on the list.
     */
    private final List controlClients;
    /**
     * Connected data clients, under the same locking and duplicate rule as controlClients.
     */
    private final List dataClients;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction needs a thread with a Looper.
     */
    private final Handler mainHandler = new Handler();
    /**
     * Thread on which request outcomes and progress are posted; falls back to mainHandler when the
     * constructor gets null.
     */
    private Handler callbackHandler = null;
    private ConnectionListener connectionListener;
    private TransmitManager transmitManager;
    private ThreadPoolManager threadPool;
    /**
     * Maps a request id (the PoolTask id) to its PendingRequest. ConcurrentHashMap.remove(key,
     * value) is used so that only one path can claim a given request.
     */
    private final ConcurrentHashMap callbacks = new ConcurrentHashMap();
    /**
     * Pages of the paged data reply currently being assembled, where page n sits at index n-1. It
     * is replaced by each new first page and set to null when a page breaks the sequence.
     */
    private UDTMessage[] mReceviedDataUDTMessages;
    /**
     * INIT until an outcome is known; RESPONSE, REMOVE and TIMEOUT are set by the reply, removal
     * and timeout paths.
     */
    private enum ResultState{RESPONSE,REMOVE,CANCEL,TIMEOUT,INIT}
    /**
     * State of one outstanding request, shared between the callbacks map and the delayed timeout
     * message that carries it.
     */
    private static class PendingRequest{
        ResultState result=ResultState.INIT;
        /**
         * Delay in milliseconds passed to sendMessageDelayed; zero or less means no timeout is
         * scheduled.
         */
        int timeout;
        RequestCallback callback;
        String requestId;

        public PendingRequest(int timeout, RequestCallback callback, String requestId) {
            super();
            this.timeout = timeout;
            this.callback = callback;
            this.requestId = requestId;
        }

    }
    // Fires when a pending request has waited longer than its timeout.
    private final Handler timeoutHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 0 is the only message code this class sends to timeoutHandler.
            if(msg.what==0){
                PendingRequest timeCallback = (PendingRequest) msg.obj;
                // The entry is removed only if it is still this exact PendingRequest. If a reply
                // or removeCallback already took it out, this branch is skipped and the caller
                // gets no timeout.
                if(timeCallback!=null&&timeCallback.requestId!=null&&callbacks.remove(timeCallback.requestId, timeCallback)){
                    // The queued request task shares the request's id, so the pool can cancel it
                    // by that id.
                    threadPool.cancelTask(timeCallback.requestId);
                    RequestCallback callback = timeCallback.callback;
                    callbacks.remove(timeCallback.requestId);
                    // Marks the outcome for other holders of this object, such as the progress
                    // post in onRecvDataByTCP, which only reports while the state is INIT.
                    timeCallback.result=ResultState.TIMEOUT;
                    LogUtils.debug(tag, "remove callback ("+timeCallback.requestId+") for request time out");
                    if(callback!=null){
                        // Called directly on the timeout handler's thread rather than posted to
                        // callbackHandler, with a null result object.
                        callback.onFailure(null, "time out");
                    }
                }else if(timeCallback==null){
                    LogUtils.info(tag, "timecallback invalid,callback is null");

                }else{
                    LogUtils.info(tag, "timecallback invalid,no match callback for key:"+timeCallback.requestId+",resulttype:"+timeCallback.result.name());
                    // Logs the keys that are still registered, to help diagnose a request that
                    // never got an outcome but is no longer in the map.
                    if(timeCallback.result==ResultState.INIT){
                        for ( Iterator<String> iterator = callbacks.keySet().iterator(); iterator.hasNext();) {
                            String key=iterator.next();
                            LogUtils.debug(tag, "has key:"+key);
                        }
                    }
                }
            }
        }
    };

    /**
     * Passing null selects mainHandler as the callback thread.
     */
    public UDTClientManagerImpl(Context context){
        this(context,(Handler)null);
    }

    public UDTClientManagerImpl(Context context,Handler callbackHandler){
        this.context = context;
        rpcTarget = new ClientListenerRegistry();
        controlClients = new ArrayList();
        dataClients = new ArrayList();
        if(callbackHandler==null){
            this.callbackHandler=mainHandler;
        }else{
            this.callbackHandler=callbackHandler;
        }
    }

    /**
     * Two clients are the same when app id, app IP and app port all match by ==. A null on either
     * side never matches, so null entries are never treated as duplicates.
     */
    private boolean isSameClient(UDTClient _UDTClient1,UDTClient _UDTClient2){
        if(_UDTClient2!=null&&_UDTClient1!=null)
            return _UDTClient1.getAppID()==_UDTClient2.getAppID()&&
                _UDTClient1.getAppIP()==_UDTClient2.getAppIP()&&
                _UDTClient1.getAppPort()==_UDTClient2.getAppPort();
        else
            return false;
    };

    // Checks that a paged message directly follows the previously stored page of the same request.
    private boolean isInSequence(UDTMessage udtMessage){
        // No first page has been stored, or the buffer was reset after a bad page, so no later
        // page can be accepted.
        if(mReceviedDataUDTMessages==null){
            return false;
        }
        UDTMessageCtrlRegion controlRegion=udtMessage.getCtrlRegion();
        String requestId=controlRegion.getRequestId();
        LogUtils.error(tag, "message ctrl region: " + udtMessage.getCtrlRegion().toJSONObject().toString());
        LogUtils.error(tag,"message ending region: "+udtMessage.getEndingRegion().toJSONObject().toString());
        if(controlRegion.getUDTController() instanceof UDTMethodController){
            UDTMethodController methodController=(UDTMethodController) controlRegion.getUDTController();
            PagingDataChannel pagingData=methodController.getPagingDataChannel();
            // The page number must be at least 2 and must fit the buffer. For example, with a
            // total of 3 the buffer length is 3, so page 4 gives 3 > 2 and is rejected.
            if(pagingData.getPageNo()-2<0||(pagingData.getPageNo()-1)>(mReceviedDataUDTMessages.length-1)){
                LogUtils.error(tag, "pagingData.getPageNo(): "+pagingData.getPageNo()+" mReceviedDataUDTMessages.length :"+mReceviedDataUDTMessages.length);
                return false;
            }
            // The page before page n is stored at index n-2; page 3 is compared with the message
            // at index 1, which holds page 2.
            UDTMessage compareUDTMessage=mReceviedDataUDTMessages[pagingData.getPageNo()-2];
            if(!requestId.equals(compareUDTMessage.getCtrlRegion().getRequestId())){
                LogUtils.error(tag, "request id is not equal");
               return false;
            }
            if(compareUDTMessage.getCtrlRegion().getUDTController() instanceof UDTMethodController){
                UDTMethodController compareMethodController=(UDTMethodController) compareUDTMessage.getCtrlRegion().getUDTController();
               // The page must carry the same call id, be numbered exactly one higher, and report
               // the same page total and total byte size as the stored page before it.
               if(compareMethodController.getCallId()!=methodController.getCallId()){
                   LogUtils.error(tag, "call id is not equal");
                   return false;
               }
               PagingDataChannel comparePagingData=compareMethodController.getPagingDataChannel();
               if(comparePagingData.getPageNo()!=pagingData.getPageNo()-1)
                   return false;
               if(comparePagingData.getTotal()!=pagingData.getTotal())
                   return false;
               if(comparePagingData.getTotalSize()!=pagingData.getTotalSize()){
                   return false;
               }
               return true;
            }else
                return false;
        }else
            return false;


    };

    /**
     * Merges all buffered pages into one method-return message and hands it to handleResponse. It
     * runs only once the last page has been stored.
     */
    private  void assembleAndDispatch(){
        try {
           UDTMessage receiveMessage=UDTMessage.packingSlicedMethodReturnUDTMessage(mReceviedDataUDTMessages);
           handleResponse(receiveMessage);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.error(tag,"packing sliced method message failed");
            // On a merge failure, the request id of the first page identifies the request. Its
            // entry is removed, its timeout cancelled and a failure posted, so the caller still
            // gets an outcome.
            final PendingRequest failedRequest=(PendingRequest) callbacks.remove(mReceviedDataUDTMessages[0].getCtrlRegion().getRequestId());
            if(failedRequest!=null){
                failedRequest.result=ResultState.RESPONSE;
                timeoutHandler.removeMessages(0, failedRequest);
                final RequestCallback failedCallback=failedRequest.callback;
                if(failedCallback!=null){
                    callbackHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            failedCallback.onFailure(null, "packing sliced method message failed");
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivers a complete data reply. It takes the request out of the map and posts success when
     * the status is 0 and failure otherwise. The pending timeout message is not removed here; when
     * it fires, its conditional remove fails, so no second outcome is reported.
     */
    private void handleResponse(final UDTMessage receiveMessage){
        if(receiveMessage==null){
            LogUtils.error(tag, "receiveMessage is null");
            return;
        }
        final UDTMessageDataRegion dataRegion=receiveMessage.getDataRegion();
        final PendingRequest timeCallBack=(PendingRequest) callbacks.remove(receiveMessage.getCtrlRegion().getRequestId());
        if(timeCallBack!=null){
            timeCallBack.result=ResultState.RESPONSE;
            LogUtils.debug(tag, "remove callback ("+timeCallBack.requestId+") for request datas over");
        }else {
            LogUtils.debug(tag, "not find callback ("+receiveMessage.getCtrlRegion().getRequestId()+") for request datas over");
        }
        // Only method controllers carry a MethodReturn; other controllers end here with the entry
        // already removed and nothing posted.
        if(receiveMessage.getCtrlRegion().getUDTController() instanceof UDTMethodController){
            final MethodReturn methodReturn = ((UDTMethodController)receiveMessage.getCtrlRegion().getUDTController()).getMethodReturn();
            callbackHandler.post(new Runnable() {

              @Override
              public void run() {
                  if (timeCallBack != null && timeCallBack.callback != null) {
                    if (methodReturn.getStatus() == 0) {
                      timeCallBack.callback.onSuccess(methodReturn.getResult(), dataRegion.getData());
                    } else {
                      timeCallBack.callback.onFailure(methodReturn.getResult(), methodReturn.getErrorMsg());
                    }
                  }

              }
          });
         }
    }

    /**
     * Removes the first matching client and stops. The caller must hold the list's lock; a null
     * client or an empty list changes nothing.
     */
    private void removeClient(List clients,UDTClient udtclient){
        if(udtclient==null){
            LogUtils.info(tag, "udtclien is null ,not remove");
            return;
        }
        if(clients.size()==0){
            LogUtils.info(tag, "ctrl udt client is null ,need not remove");
            return;
        }
        for (int i = 0; i < clients.size(); i++) {
            UDTClient item=(UDTClient) clients.get(i);
            if(item!=null){
                if(isSameClient(item,udtclient)){
                    clients.remove(i);
                    LogUtils.info(tag, "find udt in list and remove it");
                    return;
                }
            }
        }
        LogUtils.info(tag, "not find udt in list and need not remove in list");
    };

    /**
     * The listener is told about the removal even when the client was not in the list.
     */
    private void removeConnection(UDTClient dstClient, boolean isCtrlConnection) {
        if (isCtrlConnection) {
            synchronized (controlClients) {
                removeClient(controlClients,dstClient);
            }
        } else {
            synchronized (dataClients) {
                removeClient(dataClients,dstClient);
            }
        }
        if (connectionListener != null)
            connectionListener.onConnectionChanged(isCtrlConnection, false, dstClient.getAppIP());
    };

    /**
     * Adds the client unless an equal one (per isSameClient) is already present. The caller must
     * hold the list's lock; a null client is ignored.
     */
    private void addClient(List clients,UDTClient udtclient){
        if(udtclient==null){
            LogUtils.info(tag, "udtclien is null ,not add");
            return;
        }
        if(clients.size()==0){
            clients.add(udtclient);
            LogUtils.info(tag, "add udtclien(id: " + udtclient.getAppID() + ",ip:" + udtclient.getAppIP() + ",port :" + udtclient.getAppPort() + ")");
            return;
        }
        for (Iterator iterator = clients.iterator(); iterator.hasNext();) {
            UDTClient transmitaddress=(UDTClient) iterator.next();
            if(isSameClient(transmitaddress, udtclient)){
                LogUtils.info(tag,"udtclien has contain ,not add");
                return;
            }
        }
        LogUtils.info(tag, "add udtclien(id: " + udtclient.getAppID() + ",ip:" + udtclient.getAppIP() + ",port :" + udtclient.getAppPort() + ")");
        clients.add(udtclient);
    };

    /**
     * The listener is notified with inIsAdd true even when the client was already in the list and
     * nothing was added.
     */
    private void addConnection(UDTClient dstClient, boolean isCtrlConnection) {
        if(isCtrlConnection){
            synchronized(controlClients){
                addClient(controlClients,dstClient);
            }
        }else{
            synchronized(dataClients){
                addClient(dataClients,dstClient);
            }
        };
        if(connectionListener!=null){
            connectionListener.onConnectionChanged(isCtrlConnection, true, dstClient.getAppIP());
        }
    }

    /**
     * Creates a new thread pool, then queues a task that builds the TransmitManager with this
     * object as its listener. transmitManager stays null until that task has run.
     */
    public void start(){
        threadPool=new ThreadPoolManager();
        threadPool.start2();
        threadPool.addTask(new PoolTask("open TransmitManager") {

            @Override
            public String call() {
                transmitManager = new TransmitManager(new UDTClient(1025), context, UDTClientManagerImpl.this);
                transmitManager.startTransmitManager();
                return "open transmitmanage task";
            }
        });
    }

    /**
     * Clears pending requests without calling them back. Their queued timeout messages stay, and
     * when they fire they find no entry and only log.
     */
    public void destroy(){
        LogUtils.debug(tag, "onActivityDestroy");
        if(callbacks!=null)
            callbacks.clear();
        if(dataClients!=null){
            synchronized (dataClients) {
                dataClients.clear();
            }
        }
        if(controlClients!=null){
            synchronized (controlClients) {
                controlClients.clear();
            }
        }
        if(transmitManager!=null)
            transmitManager.closeTransmitManager();
        if(threadPool!=null)
        threadPool.stop();
    }

    /**
     * Withdraws a request without any callback: the entry is removed, its timeout cancelled and
     * its callback cleared. A later reply then finds no entry, and any holder of the object sees
     * REMOVE.
     */
    public void removeCallback(String taskId){
        if(taskId!=null){
            LogUtils.info(tag,"removeCallback success taskid:"+taskId);
            PendingRequest callBack=(PendingRequest) callbacks.remove(taskId);
            if(callBack!=null){
                callBack.result=ResultState.REMOVE;
                callBack.callback=null;
                timeoutHandler.removeMessages(0, callBack);
            }
        }else
            LogUtils.info(tag,"removeCallback failed,taskid is null");
    };

    /**
     * Queues the removal on the thread pool. The list is dropped later, in onConnectionRemoved,
     * and the task holds the dataClients lock for both control and data connections.
     */
    public void removeConnections(final UDTClient deststAddress, final boolean isCtrlConnection) {
       threadPool.addTask(new PoolTask("removeConnections") {

            @Override
            public String call() {
                synchronized (dataClients) {
                    transmitManager.removeConnection(deststAddress, isCtrlConnection);
                    return "remove removeCurrentDataConnections task is over";
                }
            }
        });
    }

    /**
     * Copies the list under its lock, so a send loop can iterate without holding the lock while
     * connections come and go.
     */
    private List snapshotOf(List clients) {
        synchronized (clients) {
            return new ArrayList(clients);
        }
    }

    /**
     * Sends the same bytes to every connected control client over the TCP control path; the empty
     * check reads the size without the lock.
     */
    public void sendControlData(byte[] controlData) {
        if (controlClients.size() == 0) {
            LogUtils.info(tag, "no connected ctrl UDTClient");
            return;
        }
        LogUtils.info(tag, "send ctrl data for " + controlClients.size() + " clients");
        for (Iterator<UDTClient> iterator = snapshotOf(controlClients).iterator(); iterator.hasNext();) {
          UDTClient dstClient = iterator.next();
          if (dstClient != null) {
              transmitManager.sendCtrlByTCP(dstClient, controlData);
          }

        }
    }

    /**
     * Sends the same bytes to every connected data client over the TCP data path.
     */
    public void sendData(byte[] data) {
        if (dataClients.size() == 0) {
            LogUtils.info(tag, "no connected data UDTClient");
            return;
        }
        LogUtils.info(tag, "send data data for " + dataClients.size() + " clients");
        for (Iterator<UDTClient> iterator = snapshotOf(dataClients).iterator(); iterator.hasNext();) {
          UDTClient dstClient = iterator.next();
          if (dstClient != null) {
              transmitManager.sendDataByTCP(dstClient, data);
          }
        }
    }

    public void setConnectionListener(ConnectionListener listener) {
        connectionListener = listener;
    }

    /**
     * Receives the client's app IP as targetId, along with whether a control or a data connection
     * was added or removed.
     */
    public interface ConnectionListener {

        public void onConnectionChanged(boolean inIsCtrlConnection, boolean inIsAdd,int targetId);
    }

    /**
     * Outcome of a request, called on callbackHandler except for timeouts. onSuccess gets the
     * result JSON and payload bytes, onProgress gets a page or progress count and its total, and
     * onFailure gets a result that may be null plus a message.
     */
    public static interface RequestCallback {

        public void onSuccess(JSONObject result, byte[] messageBody);

        public void onProgress(int page,int total);

        public void onFailure(JSONObject result, String errMsg);
    }

    /**
     * Parses a control message on the thread pool. A request is run as a method call on rpcTarget;
     * a reply completes a pending request; a progress message extends its timeout.
     */
    @Override
    public void onRecvCtrlByTCP(final UDTClient transmitAddress, final byte[] inData, final int inTotal) {
        threadPool.addTask(new PoolTask("onRecvCtrlByTCP") {
            @Override
            public String call() {
                String inDataStr = IpUtils.toHexString(inData);
                LogUtils.info(tag, "onRecvCtrlByTCP, UDTClient: " + transmitAddress + " inData: " + inDataStr + " inTotal size: "
                    + inTotal);
                final UDTMessage receiveMessage = new UDTMessage(inData);
                final UDTMessageCtrlRegion controlRegion = receiveMessage.getCtrlRegion();
                if (controlRegion == null) {
                    return "ctrl region is null";
                }
                UDTController object = controlRegion.getUDTController();
                if (controlRegion.isRequest()) {
                    if (object instanceof UDTMethodController) {
                        // Invoke the named method on the registry; the request id is passed as the last argument.
                        String methodName = ((UDTMethodController) object).getMethodName();
                        MethodCall methodCall = ((UDTMethodController) object).getMethodCall();
                        // Appends one slot for the request id, so args [a, b] become [a, b,
                        // requestId]; the target method must take it as its last parameter.
                        Object[] params = Arrays.copyOf(methodCall.getArgs(), methodCall.getArgs().length + 1);
                        params[params.length - 1] = controlRegion.getRequestId();
                        // Parameter types come from the runtime classes of the arguments, and
                        // getMethod needs exact matches. A registry method must therefore declare
                        // boxed types such as Integer, and Object[] wherever a JSONArray arrives.
                        Class[] classes = new Class[params.length];
                        for (int i = 0; i < params.length; i++) {
                            Object obj = params[i];
                            if (params[i] instanceof JSONArray) {
                                classes[i] = Object[].class;
                                JSONArray array = (JSONArray) params[i];
                                Object[] array2 = new Object[array.length()];
                                for (int j = 0; j < array2.length; j++) {
                                    try {
                                        // An element that cannot be read is left null in the
                                        // converted array.
                                        array2[j] = array.get(j);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                params[i] = array2;
                            } else {
                                classes[i] = obj.getClass();
                            }
                        }
                        LogUtils.info(tag, "method name: " + methodName + " classes: " + String.valueOf(classes));
                        try {
                            // getMethod finds only public methods. All reflection failures are
                            // logged and dropped, and no reply is sent from here.
                            Method method = ClientListenerRegistry.class.getMethod(methodName, classes);
                            LogUtils.error(tag, "method: " + method);
                            method.invoke(rpcTarget, params);
                        } catch (NoSuchMethodException e) {
                            LogUtils.error(tag, "NoSuchMethodException");
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            LogUtils.error(tag, "IllegalArgumentException");
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            LogUtils.error(tag, "IllegalAccessException");
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            LogUtils.error(tag, "InvocationTargetException");
                            e.printStackTrace();
                        }
                    }
                } else {
                    final String requestId = controlRegion.getRequestId();
                    // A reply whose id has no entry, or whose entry has no callback, is ignored.
                    final PendingRequest timeCallBack = ((PendingRequest) callbacks.get(requestId));
                    if (timeCallBack == null) {
                        LogUtils.error(tag, "timeCallback is null,for requestid:" + requestId);
                        return "callback invalid ";
                    }
                    final RequestCallback callBack = timeCallBack.callback;
                    if (callBack == null) {
                        LogUtils.error(tag, "callback is null,for requestid:" + requestId + ",callresult is :" + timeCallBack.result.name());
                        return "callback is null ";
                    }
                    if (object instanceof UDTMethodController) {
                        LogUtils.debug(tag, "remove callback (" + requestId + ") for requset over");
                        // Claims the request only if this same entry is still registered, so a
                        // reply that loses a race with a timeout or removal is dropped.
                        if (!callbacks.remove(requestId, timeCallBack)) {
                            return "callback invalid ";
                        }
                        timeCallBack.result = ResultState.RESPONSE;
                        // The callback is kept in the local callBack for the post below, while the
                        // shared object no longer exposes it.
                        timeCallBack.callback = null;
                        final MethodReturn methodReturn = ((UDTMethodController) object).getMethodReturn();
                        timeoutHandler.removeMessages(0, timeCallBack);
                        callbackHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // A missing MethodReturn ends the request with no callback at all.
                                if (methodReturn != null) {
                                    LogUtils.info(tag, "method return getStatus: " + methodReturn.getStatus());
                                    if (methodReturn.getStatus() == 0) {
                                        final UDTMessageDataRegion dataRegion = receiveMessage.getDataRegion();
                                        if (dataRegion == null) {
                                            // A success without a data region still delivers a
                                            // non-null, empty byte array.
                                            callBack.onSuccess(methodReturn.getResult(), new byte[] {});
                                        } else {
                                            callBack.onSuccess(methodReturn.getResult(), dataRegion.getData());
                                        }
                                    } else {
                                        callBack.onFailure(methodReturn.getResult(), methodReturn.getErrorMsg());
                                    }
                                }

                            }
                        });
                    } else if (object instanceof UDTProgressController) {
                        // Progress restarts the request's timeout.
                        UDTProgressController progressController = (UDTProgressController) object;
                        final int total = progressController.getTotal();
                        final int progress = progressController.getProgress();
                        // The timeout is rescheduled only while the request still has a callback.
                        // The full timeout restarts from now: with a 5000 ms timeout and progress
                        // at 4000 ms, the deadline moves to 9000 ms after the request began.
                        PendingRequest pendingRequest = ((PendingRequest) callbacks.get(requestId));
                        if (pendingRequest != null) {
                            if (pendingRequest.callback != null) {
                                final RequestCallback progressCallback = pendingRequest.callback;
                                callbackHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressCallback.onProgress(progress, total);
                                    }
                                });
                                timeoutHandler.removeMessages(0, pendingRequest);
                                if(pendingRequest.timeout > 0) {
                                    Message msg = Message.obtain();
                                    msg.obj = pendingRequest;
                                    msg.what = 0;
                                    timeoutHandler.sendMessageDelayed(msg, pendingRequest.timeout);
                                }
                            }
                        }
                    }

                }
                return "onRecvCtrlByTCP over";
            }
        });
    }

    /**
     * Logs only.
     */
    @Override
    public void onRecvDone(UDTClient ctrlAddress) {
      LogUtils.info(tag, "onRecvDone, inDstClient:  " + ctrlAddress);
      
    }

    /**
     * Records the new client in the control or data list and notifies the connection listener.
     */
    @Override
    public void onConnectionCreated(UDTClient dstAddress, boolean isCtrlAddress) {
      LogUtils.info(tag, "onConnectionCreated, inDstClient: " + dstAddress + " isCtrlConnection: "
        + isCtrlAddress);
      addConnection(dstAddress, isCtrlAddress);
      
    }

    /**
     * Logs only; UDP data is not processed further.
     */
    @Override
    public void onRecvDataByUDP(UDTClient dstAddress, byte[] inData, int inTotal) {
      LogUtils.info(tag, "onRecvDataByUDP, UDTClient: " + dstAddress + " inData: " + inData + " inTotal size: "
          + inTotal);
    }

    /**
     * Drops the client from its list and notifies the connection listener.
     */
    @Override
    public void onConnectionRemoved(UDTClient dstAddress, boolean isCtrlConnection) {
      LogUtils.info(tag, "onConnectionRemoved, inDstClient: " + dstAddress + " isCtrlConnection: "
        + isCtrlConnection);
      removeConnection(dstAddress, isCtrlConnection);};

    /**
     * Handles data replies on the calling thread. Messages without a method controller are
     * ignored, an unpaged reply is delivered at once, and paged replies are buffered until
     * complete.
     */
    @Override
    public void onRecvDataByTCP(UDTClient transmitAddress, byte[] completeData, int totalSize) {
      String inDataStr = IpUtils.toHexString(completeData);
      LogUtils.info(tag, "onRecvDataByTCP, UDTClient: " + transmitAddress + " inTotal size: "
              + totalSize + " inData: " +inDataStr);
      final UDTMessage receiveMessage=new UDTMessage(completeData);
      UDTMessageCtrlRegion controlRegion=receiveMessage.getCtrlRegion();
      String requestId=controlRegion.getRequestId();
      UDTController object = controlRegion.getUDTController();
      if(!(controlRegion.getUDTController() instanceof UDTMethodController)){
          LogUtils.debug(tag, "not UDTMethodController,message ctrl region: " + receiveMessage.getCtrlRegion().toJSONObject().toString());
          return;
      };
      final PagingDataChannel pagingData=((UDTMethodController)object).getPagingDataChannel();
      // Read before assembly so that the progress post below can see whether assembly already
      // ended the request.
      final PendingRequest timeCallBack=(PendingRequest) callbacks.get(requestId);
      if(pagingData==null){
          LogUtils.debug(tag, "page data is null,return directly");
          handleResponse(receiveMessage);
          return;
      }else{
          // Collect the pages in order and assemble them once the last one has arrived.
          if(pagingData.getPageNo()==1){
              LogUtils.debug(tag, "start receive data channel first page data..");
              // A total below 1 is rejected and the buffer cleared, since the array could not hold
              // page 1.
              if(pagingData.getTotal()<1){
                  LogUtils.error(tag, "invalid page total: "+pagingData.getTotal()+", cancel assemble");
                  mReceviedDataUDTMessages=null;
                  return;
              }
              mReceviedDataUDTMessages=new UDTMessage[pagingData.getTotal()];
              mReceviedDataUDTMessages[0]=receiveMessage;
              // A reply of one page is complete on arrival and is assembled at once.
              if(pagingData.getTotal()==1){
                  assembleAndDispatch();
                  LogUtils.info(tag, "receive data channel last page data.., receive done!");
              }
          }else{
              boolean isInSequence=isInSequence(receiveMessage);
              if(isInSequence){
                  // Page n is stored at index n-1. With a total of 3, pages go to indexes 0, 1 and
                  // 2, and page 3 triggers assembly.
                  mReceviedDataUDTMessages[pagingData.getPageNo()-1]=receiveMessage;
                  if(pagingData.getPageNo()==pagingData.getTotal()){
                      assembleAndDispatch();
                      LogUtils.info(tag, "receive data channel last page data.., receive done!");
                  }
              }else{
                  LogUtils.error(tag, "udt message is not valid, cancel assemble");
                  // Clearing the buffer makes every later page fail isInSequence until a new page
                  // 1 starts a fresh buffer.
                  mReceviedDataUDTMessages=null;
              };

          }
      };
      // Reports page progress only while the request state is still INIT. Assembly sets RESPONSE
      // before this post runs, so with a total of 3 the caller sees (1,3) and (2,3) but no
      // progress for page 3. Only the early returns above skip the post.
      callbackHandler.post(new Runnable() {

        @Override
        public void run() {
            if (timeCallBack != null && timeCallBack.result == ResultState.INIT) {
              RequestCallback callback = timeCallBack.callback;
              if (callback != null) {
                callback.onProgress(pagingData.getPageNo(), pagingData.getTotal());
              }
            }
        }
      });
            
    }

    @Override
    public void onSendDone(UDTClient dstAddress) {
        
    }

    /**
     * Logs only, for both device updates and removals.
     */
    @Override
    public void onDeviceUpdated(ParcelDeviceData device) {
      LogUtils.info(tag, "onDeviceAdded, ParcelDeviceData: " + device);
    }

    @Override
    public void onDeviceRemoved(ParcelDeviceData device) {
      LogUtils.info(tag, "onDeviceRemoved, ParcelDeviceData: " + device);
    }

    @Override
    public void onTransmitManagerReady() {
        LogUtils.info(tag, "onTransmitManagerReady");
    }

    /**
     * Registers the request under the task id before queuing the task, so that a fast reply
     * already finds its entry. A reused task id replaces the older entry, whose timeout then finds
     * no match and only logs.
     */
    protected void addRequest(PoolTask method,RequestCallback callback,int waitTime) {
        if(method==null){
            LogUtils.info(tag, "add request task failed,task is null");
            return;
        }
        PendingRequest timeoutCallback=new PendingRequest(waitTime,callback,method.getTaskId());
        callbacks.put(method.getTaskId(), timeoutCallback);
        threadPool.addTask(method);
        LogUtils.debug(tag,"add request("+method.getTaskId()+") with timeout,time:"+waitTime);
        // Only a positive wait time schedules a timeout; otherwise the request waits until a reply
        // or removeCallback.
        if(waitTime>0){
            Message timeoutMsg=Message.obtain();
            timeoutMsg.obj=timeoutCallback;
            timeoutMsg.what=0;
            timeoutHandler.sendMessageDelayed(timeoutMsg, waitTime);
        }
    }

    /**
     * Queues creation of both a control and a data connection to the given IP, using the fixed
     * values 6093 and 1025 for the client.
     */
    public void createAllConnections(final int ip) {
        threadPool.addTask(new PoolTask("createConnections for all") {

            @Override
            public String call() {
                UDTClient dstAddress = new UDTClient(ip, 6093, 1025);
                transmitManager.createConnection(dstAddress, true);
                transmitManager.createConnection(dstAddress, false);
                return "create connecttion for all task is over";
            }
        });
    }

    /**
     * Like createAllConnections but opens only the selected kind of connection.
     */
    public void createConnection(final int ip,final boolean isCtrlConnection) {
        threadPool.addTask(new PoolTask("createConnections for single") {

            @Override
            public String call() {
                UDTClient dstAddress = new UDTClient(ip, 6093, 1025);
                transmitManager.createConnection(dstAddress, isCtrlConnection);
                return "create connecttion(" + isCtrlConnection + "," + ip + ") task is over";
            }
        });
    }

    /**
     * Returns the live list rather than a copy; callers that iterate it should synchronize on it
     * as this class does.
     */
    public List getControlClients() {
        return controlClients;
    }

    /**
     * Returns the live data list, under the same locking rule as getControlClients.
     */
    public List getDataClients() {
        return dataClients;
    };

}
