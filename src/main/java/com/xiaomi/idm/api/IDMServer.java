/*
 * Runs the server side of IDM: apps register IDMService objects here, which are advertised through
 * the remote service returned by getIMiConnect(), and that service reports back through the
 * IIDMServiceProcCallback stub built in this class. Each incoming callback parses a protobuf
 * payload, finds the target service by id in mRegisteredServices and, for most kinds, posts the
 * service call to handler instead of running it on the thread that delivered the IPC call.
 * Outgoing traffic is the reverse: events, connection-status replies, out-of-band info requests
 * and large data blocks are wrapped in IPCParam messages and sent under this server's client id.
 * Replies are matched to pending work by request or ack ids kept in mEventCalls, mOobCalls and the
 * block maps inherited from IDMBase. registerIDM hands the callback stub to the remote side, and
 * doDestroy unregisters it, clears local state and stops the block callback thread.
 */
package com.xiaomi.idm.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.bean.ClientInfo;
import com.xiaomi.idm.bean.ConnConfig;
import com.xiaomi.idm.bean.ConnParam;
import com.xiaomi.idm.bean.EndPoint;
import com.xiaomi.idm.bean.RpcChannelStatus;
import com.xiaomi.idm.compat.proto.IPCParam;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.idm.exception.EventException;
import com.xiaomi.idm.exception.IDMException;
import com.xiaomi.idm.exception.OobException;
import com.xiaomi.idm.exception.RmiException;
import com.xiaomi.idm.internal.Configuration;
import com.xiaomi.idm.internal.Connection;
import com.xiaomi.idm.task.CallFuture;
import com.xiaomi.idm.task.RecvBlockTask;
import com.xiaomi.idm.task.SendBlockTask;
import com.xiaomi.idm.util.LogUtil;
import com.xiaomi.mi_connect_service.IConnectionCallback;
import com.xiaomi.mi_connect_service.IIDMServiceProcCallback;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import kotlin.Unit;

/**
 * Server half of the IDMBase pair; handler, the block task maps and deques, connection bookkeeping
 * and getNextRequestId come from the base class, and this class adds service registration and the
 * callback routing that feeds them.
 */
public final class IDMServer extends IDMBase {

    public static final String PERSIST_TYPE_ACTIVITY = "activity";

    public static final String PERSIST_TYPE_SERVICE = "service";


    private static final String TAG = "IDMServer";

    // 服务端自带的回调线程。用于回调发送端成功或失败结果
    private volatile HandlerThread mSendBlockCallbackThread;

    /**
     * Pending targeted events that expect a reply, keyed by the requestId generated in
     * buildEventProto; eventRequest adds entries and clearAllEventRequestCallCache removes every
     * entry whose future has completed.
     */
    private final ConcurrentHashMap<String, EventCall<?>> mEventCalls = new ConcurrentHashMap<>();

    /**
     * appData的数据长度限制，单位是字节
     */
    private static final int APPDATA_MAX_LENGTH = 256;
    /**
     * Pending out-of-band info requests keyed by the ack sent to the remote side; with the CREATED
     * policy each entry expires 5 seconds after it was put, whether or not it is read, and the
     * listener then fails its future with OOB_ERR_SDK_TIMEOUT.
     */
    private final ExpiringMap mOobCalls = ExpiringMap.builder()
                                                     .expirationPolicy(ExpirationPolicy.CREATED)
                                                     .expiration(5, TimeUnit.SECONDS)
                                                     .expirationListener((key, future) -> ((CallFuture<?>) future).setFailed(ResponseCode.OobCode.OOB_ERR_SDK_TIMEOUT.createException()))
                                                     .build();

    /**
     * Single callback object passed to registerProc in registerIDM; every notification the remote
     * service sends to this server arrives through one of its methods.
     */
    private final IIDMServiceProcCallback mInnerCallback =
            new IIDMServiceProcCallback.Stub() {
                // Drops the result unless the bytes are present, parse as OnAdvertisingResult and
                // actually carry an IDMAdvertisingResult; each failed check only logs.
                @Override
                public void onAdvertisingResult(byte[] data) {
                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: abort, " +
                                       "ipcAdvertisingResultProtoBytes is null");
                        return;
                    }

                    IPCParam.OnAdvertisingResult ipcOnIDMAdvertisingResult;
                    try {
                        ipcOnIDMAdvertisingResult = IPCParam.OnAdvertisingResult.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        // A parse failure is turned into null so the one null check below covers
                        // both a thrown exception and a missing message.
                        ipcOnIDMAdvertisingResult = null;
                    }

                    if (ipcOnIDMAdvertisingResult == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: abort, " +
                                       "ipcOnIDMAdvertisingResult parse failed");
                        return;
                    }

                    if (!ipcOnIDMAdvertisingResult.hasIdmAdvertisingResult()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: abort, " +
                                       "idmAdvertisingResult not set in ipcOnIDMAdvertisingResult");
                        return;
                    }

                    onAdvertisingResult(ipcOnIDMAdvertisingResult.getIdmAdvertisingResult());
                }

                // Tells the service its advertising status and then decides whether the service
                // stays in mRegisteredServices; a result for an unknown id is ignored.
                private void onAdvertisingResult(@NonNull IDMServiceProto.IDMAdvertisingResult advertisingResultProto) {
                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: " +
                            "\nadvertisingResultProto[" + advertisingResultProto + "]");

                    String serviceId = advertisingResultProto.getServiceId();
                    IDMService service = mRegisteredServices.get(serviceId);
                    if (service == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: abort, can not find service " +
                                "for serviceId[" + serviceId + "]");
                        return;
                    }

                    // The raw int status from the proto is mapped to the AdvertisingCode enum so
                    // it can be compared by identity below.
                    ResponseCode.AdvertisingCode advertisingStatus =
                            ResponseCode.AdvertisingCode.fromCode(advertisingResultProto.getStatus());

                    // The service hears the status before its registration is possibly removed, so
                    // it is told about failures too.
                    callOnAdvertisingResult(service, advertisingStatus);

                    // These statuses leave the registration untouched, including the rejected or
                    // unnecessary update outcomes returned after updateService.
                    if (advertisingStatus == ResponseCode.AdvertisingCode.START_ADVERTISING_SUCCESS
                            || advertisingStatus == ResponseCode.AdvertisingCode.ALREADY_ADVERTISING
                            || advertisingStatus == ResponseCode.AdvertisingCode.UPDATE_ADVERTISING_SUCCESS
                            || advertisingStatus == ResponseCode.AdvertisingCode.UPDATE_SERVICE_OPERATION_DENIED
                            || advertisingStatus == ResponseCode.AdvertisingCode.UPDATE_SERVICE_UNNECESSARY
                            || advertisingStatus == ResponseCode.AdvertisingCode.UPDATE_SERVICE_PARAM_ILLEGAL) {
                        // 仍旧开启广播，不执行操作
                    } else if (advertisingStatus == ResponseCode.AdvertisingCode.STOP_ADVERTISING_SUCCESS) {
                        // A stop result that reaches here found the service still registered,
                        // because unregisterService removes the entry and reports the stop itself
                        // after asking the remote side to stop; here it is only logged and the
                        // entry stays.
                        LogUtil.w(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: [" + serviceId + "]" +
                                "unexpected advertising result, advertisingStatus[" + advertisingStatus + "]");
                    } else {
                        // Any other status counts as failed advertising, so the entry is dropped
                        // and later callbacks naming this service id are rejected as unknown.
                        mRegisteredServices.remove(serviceId);
                        LogUtil.w(TAG, "Id[" + getClientId() + "]: onAdvertisingResult: [" + serviceId + "]" +
                                "advertising not success, advertisingStatus[" + advertisingStatus + "]");
                    }
                }

                // Runs on handler: records the connection on CONNECTED, forgets it on DISCONNECT,
                // then lets the service react; the bookkeeping comes first so sendBlock's
                // getConnection lookup already matches what the service is told.
                private void callOnConnectServiceStatus(IDMService service, int status, String clientId,
                                                        EndPoint endPoint, ConnParam connParam) {
                    handler.post(() -> {
                        String serviceId = service.getServiceId();
                        int connLevel = connParam.getConnLevel();
                        if (status == ResponseCode.ConnectCode.CONN_STAT_CONNECTED.getCode()) {

                            LogUtil.i(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: " +
                                    "service[" + serviceId + "] & client[" + clientId + "] connected");
                            // sendBlock requires this stored connection; without it a block send
                            // to this client fails at once with CONN_STAT_DISCONNECT.
                            addConnection(clientId, serviceId, connLevel);
                        }
                        if (status == ResponseCode.ConnectCode.CONN_STAT_DISCONNECT.getCode()) {

                            LogUtil.i(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: " +
                                    "service[" + serviceId + "] & client[" + clientId + "] disconnected");
                            removeConnection(clientId, serviceId, connLevel);
                        }

                        boolean res = service
                                .onServiceConnectStatus(status, clientId, endPoint, connParam);
                        // For a connection awaiting confirmation, a false return from the service
                        // is taken as no decision and the connection is accepted with the same
                        // connLevel; for every other status the return value is ignored.
                        if (!res &&
                            status == ResponseCode.ConnectCode.CONN_STAT_TO_BE_CONFIRM.getCode()) {

                            LogUtil.i(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: auto accept connection");
                            acceptConnection(serviceId, clientId, connLevel);
                        }
                    });
                }

                // Answers a remote call on handler; a missing service still gets an
                // ERR_SERVICE_NOT_FOUND response built from the request, so the caller receives an
                // error instead of nothing.
                private void callOnRequest(IDMService service, IDMServiceProto.IDMRequest requestProto) {

                    handler.post(() -> {
                        IDMServiceProto.IDMResponse responseProto;
                        if (service == null) {
                            LogUtil.e(TAG, "Id[" + getClientId() + "]: onRequest: " +
                                    "registered service not found");
                            responseProto = ResponseHelper.buildResponse(ResponseCode.RequestCode.ERR_SERVICE_NOT_FOUND, requestProto, null);
                        } else {
                            // The calling client is exposed through IDMService for the duration of
                            // service.request and cleared afterwards, so service code can see who
                            // called only while handling this request.
                            IDMService.setCallingClient(new ClientInfo(requestProto.getClientId()));

                            responseProto = service.request(requestProto);

                            IDMService.setCallingClient(null);
                        }

                        // A null response from the service is replaced by ERR_RESPONSE_NULL so
                        // something is always sent back when the remote service is reachable.
                        if (responseProto == null) {
                            LogUtil.e(TAG, "onRequest response null");
                            LogUtil.e(TAG, "Id[" + getClientId() + "]: onRequest: response is null");
                            responseProto = ResponseHelper.buildResponse(ResponseCode.RequestCode.ERR_RESPONSE_NULL, requestProto, null);
                        }

                        // Availability is checked after the service has run; if the remote service
                        // went away meanwhile, the response is built but dropped.
                        if (!serviceAvailable()) {
                            LogUtil.e(TAG, "Id[" + getClientId() + "]: onRequest: mi connect service current unavailable");
                            return;
                        }
                        try {
                            IPCParam.Response response = IPCParam.Response.newBuilder()
                                    .setIdmResponse(responseProto)
                                    .build();
                            getIMiConnect().response(getClientId(), response.toByteArray());
                        } catch (RemoteException e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }
                    });

                }

                // Always asks the service first for a result code, then replies in one of three
                // ways depending on the subscriber id and remote API version.
                private void callOnSubscribeEventStatus(IDMService service, IDMServiceProto.IDMEvent subscriptionResponseProto) {
                    handler.post(() -> {
                        String clientId = subscriptionResponseProto.getClientId();
                        int eid = subscriptionResponseProto.getEid();

                        boolean enable = subscriptionResponseProto.getEnable();
                        int code = service.onSubscribeEventStatus(clientId, eid, enable);
                        String serviceId = subscriptionResponseProto.getServiceId();

                        // With no subscriber id there is nobody to answer, and below API version 9
                        // the remote side cannot take a result, so in both cases the subscription
                        // is simply treated as succeeded locally.
                        if (clientId.isEmpty()) {
                            LogUtil.i(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: " +
                                    "subscriber info ins null, maybe from an old sdk, " +
                                    "unable to reply subscribeEventResponse");

                            service.onSubscriptionSucceed(clientId, eid);
                        } else if (getServiceApiVersion() < 9) {
                            LogUtil.i(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: " +
                                    "mi_connect_service version too low to reply subscribeEventResponse");

                            service.onSubscriptionSucceed(clientId, eid);
                        } else {
                            // From API version 9 with a known subscriber, an unsubscribe (enable
                            // false) gets no reply, while a subscribe gets a SubscribeEventResult
                            // carrying the code the service returned; onSubscriptionSucceed is not
                            // called on this path.
                            if (!serviceAvailable()) return;

                            if (!enable) {
                                LogUtil.i(TAG, "onSubscribeEventStatus: unSubscribe call, will not reply");
                                return;
                            }

                            IDMServiceProto.IDMEventResult.Builder subResultBuilder =
                                    IDMServiceProto.IDMEventResult.newBuilder()
                                                         .setClientId(clientId)
                                                         .setEid(eid)
                                                         .setServiceId(serviceId)
                                                         .setCode(code);

                            IPCParam.SubscribeEventResult subscribeEventResult =
                                    IPCParam.SubscribeEventResult.newBuilder()
                                                                 .setEventResult(subResultBuilder.build())
                                                                 .build();


                            try {
                                getIMiConnect().subscribeEventResult(getClientId(), subscribeEventResult.toByteArray());
                            } catch (RemoteException e) {
                                LogUtil.e(TAG, e.getMessage(), e);
                            }
                        }

                    });
                }

                // Reassembles one block from fragments: each fragment names its block, total size
                // and offset, and fragments with the same client and block id feed one
                // RecvBlockTask that hands the whole block to the service when complete.
                @Override
                public void onBlockReceived(byte[] data, byte[] content) {
                    IPCParam.OnBlockReceived ipcOnBlockReceived;
                    try {
                        ipcOnBlockReceived = IPCParam.OnBlockReceived.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onBlockReceived: param parse failed");
                        return;
                    }

                    // The fragment metadata comes from the proto while the fragment bytes arrive
                    // separately in content.
                    IPCParam.BlockFragment blockFragment = ipcOnBlockReceived.getBlockFragment();

                    final String serviceId = ipcOnBlockReceived.getServiceId();
                    final IDMService service = mRegisteredServices.get(serviceId);
                    if (service == null) {
                        LogUtil.w(TAG, "onBlockReceived: service=" + serviceId + " not found");
                        return;
                    }

                    final String clientId = ipcOnBlockReceived.getClientId();
                    final int blockId = blockFragment.getBlockId();
                    final int blockSize = blockFragment.getBlockSize();
                    final int fragmentOffset = blockFragment.getFragmentOffset();
                    final int fragmentSize = blockFragment.getFragmentSize();

                    // Tasks are keyed per sender and block, so client "abc" sending block 7 uses
                    // key "abc:7" and the same block id from another client gets its own task.
                    final String recvTaskKey = assembleRecvTaskKey(clientId, blockId);
                    RecvBlockTask recvBlockTask = recvBlockTasks.get(recvTaskKey);
                    // The first fragment seen for a key creates the task with the full block size;
                    // later fragments reuse it.
                    if (recvBlockTask == null) {
                        recvBlockTask = new RecvBlockTask(clientId, blockId, blockSize);
                        recvBlockTask.setCallBack(new CallFuture.Callback<byte[]>() {
                            @Override
                            public void onResponse(CallFuture<byte[]> future, byte[] response) {
                                LogUtil.d(TAG, "RecvTask success! clientId = " + clientId + " blockId = " + blockId);

                                // The task is removed before the service sees the data, so a later
                                // block reusing the same id from that client starts a fresh task.
                                recvBlockTasks.remove(recvTaskKey);
                                service.onBlockReceived(clientId, response);

                            }

                            @Override
                            public void onFailed(CallFuture<byte[]> future, Throwable error) {
                                LogUtil.e(TAG, "RecvTask onFailed clientId = " + clientId + " blockId = " + blockId);
                                if (error instanceof IDMException) {
                                    LogUtil.e(TAG, "RecvTask onFailed: code=" + ((IDMException) error).getCode());
                                }

                                // A failed reassembly is only logged and forgotten; the service is
                                // not told about the partial block.
                                recvBlockTasks.remove(recvTaskKey);
                            }
                        });
                        recvBlockTasks.put(recvTaskKey, recvBlockTask);
                    }

                    final RecvBlockTask taskToRun = recvBlockTask;
                    // Task creation happens on the delivering thread, but each fragment is written
                    // into the task on handler, so receive calls for one block run on one thread
                    // in posting order.
                    handler.post(() -> {
                        taskToRun.receive(fragmentOffset, fragmentSize, content);
                    });
                }

                // Routes the result of one sent fragment back to its SendBlockTask: the ack echoes
                // the seq chosen in sendBlock's fragment sender, and seqBlockMap turns it into the
                // block id and sub-task id.
                @Override
                public void onBlockSendResult(byte[] data) {
                    final IPCParam.OnBlockSendResult ipcSetBlockSendResult;
                    try {
                        ipcSetBlockSendResult = IPCParam.OnBlockSendResult.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onBlockSendResult: param parse failed");
                        return;
                    }
                    final String ack = ipcSetBlockSendResult.getHead().getAck();
                    final Pair<String, String> idPair = seqBlockMap.get(ack);
                    if (idPair == null) {
                        LogUtil.w(TAG, "Id[" + getClientId() + "]: onBlockSendResult: ack =" + ack + " not found");
                        return;
                    }
                    final String blockId = idPair.first;
                    final String taskId = idPair.second;

                    // The last element of sendBlockTasks is treated as the block currently being
                    // sent, matching where sendBlock's completion handlers take finished tasks
                    // from.
                    final SendBlockTask sendBlockTask = sendBlockTasks.peekLast();
                    if (sendBlockTask == null) {
                        LogUtil.w(TAG, "onBlockSendResult: no blockTask found for blockId=" + blockId);
                        return;
                    }

                    // The block id is stored as a String in seqBlockMap, so block 12 is compared
                    // as "12"; a mismatch is treated as a broken ordering rule and throws.
                    final String currentSendingBlockId = String.valueOf(sendBlockTask.getBlockId());
                    if (!blockId.equals(currentSendingBlockId)) {
                        throw new IllegalStateException("block in deque not match current finished block; " +
                                                        "in deque=" + sendBlockTask.getBlockId() + " current block=" + blockId);
                    }

                    // Success marks the sub-task done, any other code fails it with the exception
                    // mapped from that SendBlockCode; both updates run on handler, like block
                    // reception.
                    final int code = ipcSetBlockSendResult.getCode();
                    if (code == ResponseCode.SendBlockCode.SEND_BLOCK_SUCCESS.getCode()) {
                        handler.post(() -> {
                            sendBlockTask.setDoneSubTask(taskId);
                        });
                    } else {
                        LogUtil.e(TAG, "onBlockSendResult: send block failed, " + "\tblockId=" + blockId + "\ttaskId=" + taskId + "\tcode=" + code);
                        handler.post(() -> {
                            sendBlockTask.setFailedSubTask(taskId, ResponseCode.SendBlockCode.fromCode(code).createException());
                        });
                    }

                }

                // Applies a configuration pushed by the remote side to this server; a null result
                // from Configuration.fromProto or a parse failure leaves the current settings as
                // they are.
                @Override
                public void onConfigurationReceived(byte[] data) {
                    try {
                        IPCParam.Configuration pConfiguration = IPCParam.Configuration
                                                                        .parseFrom(data);
                        Configuration configuration = Configuration.fromProto(pConfiguration);
                        if (configuration != null) {
                            configuration.enableConfig(IDMServer.this);
                        }
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }

                // receive other's request which they want to connect to this service
                @Override
                public void onConnectServiceStatus(byte[] data) {
                    // Same validation chain as the other callbacks: missing bytes, a parse failure
                    // or an absent request each abort with a log entry.
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus");

                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: abort, " +
                                       "ipcOnConnectServiceRequestProtoBytes is null");
                        return;
                    }

                    IPCParam.OnConnectServiceRequest ipcOnConnectServiceRequest;
                    try {
                        ipcOnConnectServiceRequest = IPCParam.OnConnectServiceRequest.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        ipcOnConnectServiceRequest = null;
                    }

                    if (ipcOnConnectServiceRequest == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: abort, " +
                                       "ipcOnConnectServiceRequestProto parse failed");
                        return;
                    }

                    if (!ipcOnConnectServiceRequest.hasIdmConnectServiceRequest()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: abort, " +
                                       "connectServiceRequestProto not set in ipcOnConnectServiceRequestProto");
                        return;
                    }

                    IDMServiceProto.IDMConnectServiceRequest connectServiceRequestProto =
                            ipcOnConnectServiceRequest.getIdmConnectServiceRequest();

                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: " +
                            "\nconnectServiceRequestProto[" + connectServiceRequestProto + "]");

                    String serviceId = connectServiceRequestProto.getServiceId();
                    IDMService service = mRegisteredServices.get(serviceId);
                    if (service == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onConnectServiceStatus: abort, " +
                                       "no registered service found for serviceId[" + serviceId + "]");
                        return;
                    }

                    // Status, peer id, endpoint and connection parameters are extracted here and
                    // handed to callOnConnectServiceStatus, which does the state changes on
                    // handler.
                    int status = connectServiceRequestProto.getStatus();
                    String clientId = connectServiceRequestProto.getClientId();
                    EndPoint endPoint = EndPoint.buildFromProto(connectServiceRequestProto.getEndpoint());
                    ConnParam connParam = ConnParam.buildFromProto(connectServiceRequestProto.getConnParam());

                    callOnConnectServiceStatus(service, status, clientId, endPoint, connParam);
                }

                // Completes the future of a targeted event sent with isNeedReply, using the
                // requestId to find the pending EventCall.
                @Override
                public void onNotifyEventResponse(byte[] data) {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse");

                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: abort, " +
                                       "ipcOnNotifyEventResponseProtoBytes is null");
                        return;
                    }

                    IPCParam.OnNotifyEventResponse ipcOnNotifyEventResponse;
                    try {
                        ipcOnNotifyEventResponse = IPCParam.OnNotifyEventResponse.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        ipcOnNotifyEventResponse = null;
                    }

                    if (ipcOnNotifyEventResponse == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: ipcOnNotifyEventResponseProto parse failed");
                        return;
                    }

                    if (!ipcOnNotifyEventResponse.hasEventResponse()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: eventResponse not set in ipcOnNotifyEventResponseProto");
                        return;
                    }

                    IDMServiceProto.IDMEventResponse eventResponseProto = ipcOnNotifyEventResponse.getEventResponse();

                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: " +
                            "\neventResponse[" + eventResponseProto + "]");

                    String clientId = eventResponseProto.getClientId();
                    String requestId = eventResponseProto.getRequestId();
                    int errorCode = eventResponseProto.getCode();
                    String errorCodeText = eventResponseProto.getMsg();
                    byte[] response = eventResponseProto.getResponse().toByteArray();

                    EventCall eventRequestCall = mEventCalls.get(requestId);
                    if (eventRequestCall == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: " +
                                       "co-response event request call not found for requestId[" + requestId + "]");
                        return;
                    }

                    // The reply is accepted only if it comes from the client the event was sent
                    // to; otherwise it is logged and the pending call stays as it is.
                    if (clientId.equals(eventRequestCall.eventRequest.getClientId())) {

                        // On success the payload is decoded by the event's own parseResponse; a
                        // decode failure fails the future with that RmiException, and any other
                        // code fails it with an EventException carrying the remote code and
                        // message.
                        if (errorCode == ResponseCode.EventCode.EVENT_SUCCESS.getCode()) {
                            try {
                                setDoneEventCallFutureTask(eventRequestCall, response);
                            } catch (RmiException e) {
                                LogUtil.e(TAG, e.getMessage(), e);
                                eventRequestCall.future.setFailed(e);
                            }
                        } else {
                            eventRequestCall.future.setFailed(new EventException(errorCode, errorCodeText));
                        }

                        // The purge removes every completed call in the map, not just this one,
                        // which also clears calls that failed at send time.
                        clearAllEventRequestCallCache();
                    } else {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: " +
                                       "event response does not match the co-response event request call");
                        LogUtil.v(TAG, "Id[" + getClientId() + "]: onNotifyEventResponse: " +
                                "request clientId[" + eventRequestCall.eventRequest.getClientId() + "]" +
                                ", response clientId[" + clientId + "]");
                    }
                }

                // Completes an out-of-band info request started by createOutOfBandInfo, matched by
                // the ack echoed in the head.
                @Override
                public void onOobInfoCreatedResult(byte[] data) {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onOobInfoCreatedResult");

                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onOobInfoCreatedResult: abort, " +
                                       "ipcOnNotifyEventResponseProtoBytes is null");
                        return;
                    }

                    IPCParam.OnOobInfoCreatedResult ipcOnOobInfoCreatedResult;
                    try {
                        ipcOnOobInfoCreatedResult = IPCParam.OnOobInfoCreatedResult.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        ipcOnOobInfoCreatedResult = null;
                    }

                    if (ipcOnOobInfoCreatedResult == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onOobInfoCreatedResult: ipcOnNotifyEventResponseProto parse failed");
                        return;
                    }

                    final IPCParam.TransHead head = ipcOnOobInfoCreatedResult.getHead();
                    // Removing by ack both finds the future and ends its pending state; a reply
                    // arriving after the 5-second expiry finds nothing, because the expiry
                    // listener has already failed that future and dropped the entry.
                    CallFuture<String> callFuture = (CallFuture<String>) mOobCalls.remove(head.getAck());
                    if (callFuture == null) {
                        LogUtil.e(TAG, "Oob call not found for ack=" + head.getAck());
                        return;
                    }

                    final int code = ipcOnOobInfoCreatedResult.getCode();
                    LogUtil.d(TAG, "onOobInfoCreatedResult: code=" + code);
                    // Code 0 carries the created info string; any other code becomes the matching
                    // OobCode exception.
                    if (code == 0) { // success
                        callFuture.setDone(ipcOnOobInfoCreatedResult.getOobInfo());
                    } else {
                        callFuture.setFailed(ResponseCode.OobCode.fromCode(code).createException());
                    }
                }

                // receive other's request which they want to call this service's function
                @Override
                public void onRequest(byte[] data) {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onRequest");

                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onRequest: abort, " +
                                       "ipcOnRequestProtoBytes is null");
                        return;
                    }
                    IPCParam.OnRequest ipcOnRequest;
                    try {
                        ipcOnRequest = IPCParam.OnRequest.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        ipcOnRequest = null;
                    }

                    if (ipcOnRequest == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onRequest: abort, " +
                                       "ipcOnRequestProto parse failed");
                        return;
                    }

                    if (!ipcOnRequest.hasIdmRequest()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onRequest: abort, " +
                                       "idmRequest not set in ipcOnRequestProto");
                        return;
                    }

                    IDMServiceProto.IDMRequest requestProto = ipcOnRequest.getIdmRequest();

                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onRequest: " +
                            "\nrequestProto[" + requestProto + "]");

                    // The service may be null here; it is passed on anyway so callOnRequest can
                    // send an ERR_SERVICE_NOT_FOUND response.
                    String serviceId = requestProto.getServiceId();
                    IDMService targetService = mRegisteredServices.get(serviceId);
                    callOnRequest(targetService, requestProto);
                }

                // Tells the service on handler that an RPC channel came up; the client id put in
                // the status is this server's own getClientId(), not a value read from the
                // payload.
                @SuppressLint("WrongConstant")
                @Override
                public void onRpcChannelConnected(byte[] data) throws RemoteException {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onRpcChannelConnected");
                    try {
                        IPCParam.RpcChannelStatus rpcChannelStatus = IPCParam.RpcChannelStatus
                                                                              .parseFrom(data);
                        LogUtil.v(TAG, "serviceId=" + rpcChannelStatus.getServiceId());
                        LogUtil.v(TAG, "connectLevel=" + rpcChannelStatus.getConnectLevel());
                        LogUtil.v(TAG, "rpcChannelType=" + rpcChannelStatus.getRpcChannelType());

                        IDMService service = mRegisteredServices
                                .get(rpcChannelStatus.getServiceId());
                        // An unknown service id ends the call without notifying anyone; a parse
                        // failure is only logged.
                        if (service == null) {
                            LogUtil.e(TAG, "Id[" + getClientId() + "]: onRpcChannelConnected: " +
                                    "service not found for serviceId[" + rpcChannelStatus.getServiceId() + "]");
                            return;
                        }

                        handler.post(() -> {
                            service.onRpcChannelConnected(RpcChannelStatus.Builder.newBuilder()
                                .setClientId(getClientId())
                                .setServiceId(rpcChannelStatus.getServiceId())
                                .setConnectLevel(rpcChannelStatus.getConnectLevel())
                                .setRpcChannelType(rpcChannelStatus.getRpcChannelType())
                                .build());
                        });
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }

                // Mirror of onRpcChannelConnected for a closed channel, with the same lookup, the
                // same status fields and the same handler posting.
                @SuppressLint("WrongConstant")
                @Override
                public void onRpcChannelDisconnected(byte[] data) throws RemoteException {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onRpcChannelDisconnected");
                    try {
                        IPCParam.RpcChannelStatus rpcChannelStatus = IPCParam.RpcChannelStatus
                                                                                    .parseFrom(data);
                        LogUtil.v(TAG, "serviceId=" + rpcChannelStatus.getServiceId());
                        LogUtil.v(TAG, "connectLevel=" + rpcChannelStatus.getConnectLevel());
                        LogUtil.v(TAG, "rpcChannelType=" + rpcChannelStatus.getRpcChannelType());

                        IDMService service = mRegisteredServices
                                .get(rpcChannelStatus.getServiceId());
                        if (service == null) {
                            LogUtil.e(TAG, "Id[" + getClientId() + "]: onRpcChannelDisconnected: " +
                                    "service not found for serviceId[" + rpcChannelStatus.getServiceId() + "]");
                            return;
                        }

                        handler.post(() -> {
                            service.onRpcChannelDisconnected(RpcChannelStatus.Builder.newBuilder()
                                    .setClientId(getClientId())
                                    .setServiceId(rpcChannelStatus.getServiceId())
                                    .setConnectLevel(rpcChannelStatus.getConnectLevel())
                                    .setRpcChannelType(rpcChannelStatus.getRpcChannelType())
                                    .build());
                        });
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                    }
                }

                // Chooses the handling by remote API version: below 10 a change means the service
                // was given a new id, from 10 on it is reported to the service as an account
                // change.
                @Override
                public void onServiceChanged(byte[] data) {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onServiceChanged");
                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onServiceChanged: ipcOnServiceChangedProtoBytes is null");
                        return;
                    }

                    IPCParam.ServiceOnServiceChanged ipcOnServiceChangedProto;
                    try {
                        ipcOnServiceChangedProto = IPCParam.ServiceOnServiceChanged.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        ipcOnServiceChangedProto = null;
                    }

                    if (ipcOnServiceChangedProto == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onServiceChanged: ipcOnServiceChangedProto parse failed");
                        return;
                    }

                    if (getServiceApiVersion() < 10) {
                        onServiceChangedV1(ipcOnServiceChangedProto);
                    } else {
                        onServiceChangedV2(ipcOnServiceChangedProto);
                    }
                }

                // Moves the service from its old id to the new one; empty ids or an unknown old id
                // leave the map untouched.
                private void onServiceChangedV1(IPCParam.ServiceOnServiceChanged ipcOnServiceChangedProto) {
                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onServiceChangedV1: " +
                            "\nipcOnServiceChangedProto[" + ipcOnServiceChangedProto + "]");

                    String oldServiceId = ipcOnServiceChangedProto.getServiceId();
                    String newServiceId = ipcOnServiceChangedProto.getNewServiceId();
                    ResponseCode.AccountChangedCode serviceChangedCode =
                            ResponseCode.AccountChangedCode.fromCode(ipcOnServiceChangedProto
                                                                            .getSubChangeTypeValue());

                    if (oldServiceId.isEmpty()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onServiceChangedV1: " +
                                "oldServiceId is null");
                        return;
                    }

                    if (newServiceId.isEmpty()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onServiceChangedV1: " +
                                "newServiceId is null");
                        return;
                    }

                    // Remove-then-put keeps the map keyed by the service's current id: with old
                    // "s1" and new "s2" the entry moves from "s1" to "s2", so later callbacks
                    // naming "s2" find it and ones naming "s1" do not.
                    IDMService service = mRegisteredServices.remove(oldServiceId);
                    if (service == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onServiceChangedV1: " +
                                "service not found for oldServiceId[" + oldServiceId + "]");
                        return;
                    }

                    service.setServiceId(newServiceId);
                    mRegisteredServices.put(service.getServiceId(), service);
                }

                // The id stays the same in this version; the service is only notified,
                // synchronously on the delivering thread rather than through handler.
                private void onServiceChangedV2(IPCParam.ServiceOnServiceChanged ipcOnServiceChangedProto) {
                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onServiceChangedV2: " +
                            "\nipcOnServiceChangedProto[" + ipcOnServiceChangedProto + "]");

                    String serviceId = ipcOnServiceChangedProto.getServiceId();
                    IDMService service = mRegisteredServices.get(serviceId);
                    if (service == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onServiceChangedV2: " +
                                       "service not found for serviceId[" + serviceId + "]");
                        return;
                    }

                    ResponseCode.AccountChangedCode serviceChangedCode =
                            ResponseCode.AccountChangedCode.fromCode(ipcOnServiceChangedProto
                                                                            .getSubChangeTypeValue());
                    service.onAccountChanged(serviceChangedCode);
                }

                // Accepted but deliberately not acted on; the payload is not parsed.
                @Override
                public void onSetEventCallback(byte[] data) {
                    LogUtil.i(
                            TAG,
                            "Id[" + getClientId()
                                    + "]: onSetEventCallback: ignore the onSetEventCallback call");
                }

                // Validates the subscription request and hands it to callOnSubscribeEventStatus; a
                // request for an unregistered service is dropped with no reply.
                @Override
                public void onSubscribeEventStatus(byte[] data) {
                    LogUtil.d(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus");

                    if (data == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: abort, " +
                                       "ipcOnSubscribeEventRequestProtoBytes is null");
                        return;
                    }

                    IPCParam.OnSubscribeEventRequest ipcOnSubscribeEventRequest;
                    try {
                        ipcOnSubscribeEventRequest = IPCParam.OnSubscribeEventRequest.parseFrom(data);
                    } catch (InvalidProtocolBufferException e) {
                        LogUtil.e(TAG, e.getMessage(), e);
                        ipcOnSubscribeEventRequest = null;
                    }

                    if (ipcOnSubscribeEventRequest == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: abort, " +
                                       "ipcOnSubscribeEventRequestProto parse failed");
                        return;
                    }

                    if (!ipcOnSubscribeEventRequest.hasSubsEventRequest()) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: abort, " +
                                       "subsEventRequestProto is not set in ipcOnSubscribeEventRequestProto");
                        return;
                    }

                    IDMServiceProto.IDMEvent subsEventRequestProto = ipcOnSubscribeEventRequest.getSubsEventRequest();

                    LogUtil.v(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: " +
                            "\nsubsEventRequestProto[" + subsEventRequestProto + "]");

                    String serviceId = subsEventRequestProto.getServiceId();
                    IDMService service = mRegisteredServices.get(serviceId);
                    if (service == null) {
                        LogUtil.e(TAG, "Id[" + getClientId() + "]: onSubscribeEventStatus: " +
                                       "subscribe target service not found");
                        return;
                    }

                    callOnSubscribeEventStatus(service, subsEventRequestProto);
                }
            };

    /**
     * Given to every successfully registered service through setEventCallback; a service's notify
     * call ends here and is routed by whether a target client id is given.
     */
    private final IDMService.IDMEventCallback mEventCallback =
            new IDMService.IDMEventCallback() {
                @Override
                public <T> CallFuture<T> onNotifyEvent(
                        IDMService.Event<T> event, String clientId, boolean isNeedReply)
                        throws EventException {
                    // A null or empty client id means a broadcast, which never returns a future;
                    // otherwise eventRequest returns a future only when a reply was requested.
                    if (clientId == null || clientId.isEmpty()) {
                        broadcastEvent(event);
                        return null;
                    } else {
                        return eventRequest(event, clientId, isNeedReply);
                    }
                }
            };


    /**
     * Registered services keyed by their current service id; it is read and changed from IPC
     * callback threads, handler tasks and caller threads, hence the concurrent map.
     */
    private final Map<String, IDMService> mRegisteredServices = new ConcurrentHashMap<>();


    public IDMServer(@NonNull Context cxt, @NonNull String clientId,
                     @NonNull IDMProcessCallback processCallback) {
        // The application context is kept instead of the given one, so a long-lived server never
        // holds an Activity or other short-lived context.
        super(cxt.getApplicationContext(), clientId, processCallback);
    }

    public IDMServer(@NonNull Context cxt, @NonNull String clientId,
                     @NonNull IDMProcessCallback processCallback, @NonNull final Looper mainLooper) {
        super(cxt.getApplicationContext(), clientId, processCallback, mainLooper);
    }

    // ****************************** 对内功能 ******************************

    public int registerIDM() {
        LogUtil.d(TAG, "Id[" + getClientId() + "]: registerIDM");

        // Returns -1 when the remote service is unavailable or the IPC call throws, otherwise
        // whatever registerProc returns; registering mInnerCallback here is what lets the remote
        // side deliver callbacks to this server.
        int ret = -1;
        if (!serviceAvailable()) {
            return -1;
        }

        IPCParam.RegisterIDMServer registerIDM = IPCParam.RegisterIDMServer.newBuilder()
                                                                            .setSdkVersion(3001370)
                                                                            .build();
        try {
            ret = getIMiConnect().registerProc(getClientId(), registerIDM.toByteArray(), mInnerCallback);
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return ret;
    }


    /**
     * Sends an event to no particular client; it is built with an empty client id and no request
     * id, so no reply is tracked.
     */
    private <T> void broadcastEvent(IDMService.Event<T> event) throws EventException {
        LogUtil.v(TAG, "Id[" + getClientId() + "]: broadcastEvent: " +
                " event[" + event + "]");

        // Class types 1 to 15 are rejected while 0 and 16 or more pass: classType 5 throws
        // EVENT_ERR_CLASSTYPE_INVALID, 0 and 16 are sent.
        if (event.getClassType() > 0 && event.getClassType() < 16) {
            LogUtil.e(TAG, "Id[" + getClientId() + "]: event.classType=[" + event.getClassType() + "], classType value < 16");
            throw new EventException(ResponseCode.EventCode.EVENT_ERR_CLASSTYPE_INVALID);
        }

        final IDMServiceProto.IDMEvent eventProto = buildEventProto(event, null, false);

        // Starting from the sending-failed code means a RemoteException leaves that code in place
        // and the check below throws.
        int status = ResponseCode.EventCode.EVENT_ERR_REQUEST_SENDING_FAILED.getCode();
        try {
            status = getIMiConnect().event(getClientId(), buildIPCEventProto(eventProto).toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        if (status < ResponseCode.EventCode.EVENT_SUCCESS.getCode()) {
            throw new EventException(ResponseCode.EventCode.EVENT_ERR_REQUEST_SENDING_FAILED);
        }
    }

    /**
     * Joins the sender id and block id with a colon, e.g. "abc" and 7 give "abc:7".
     */
    private String assembleRecvTaskKey(String clientId, int blockId) {
        return clientId + ":" +  blockId;
    }

    private IPCParam.Event buildIPCEventProto(IDMServiceProto.IDMEvent event) {
        return IPCParam.Event.newBuilder().setIdmEvent(event).build();
    }

    /**
     * Posts to handler so the service hears advertising results on the same thread as its other
     * callbacks.
     */
    private void callOnAdvertisingResult(IDMService service, ResponseCode.AdvertisingCode advertisingStatus) {

        handler.post(() -> service.onAdvertisingResult(advertisingStatus));
    }

    /**
     * Removes every completed call; iterating a ConcurrentHashMap while removing from it does not
     * throw ConcurrentModificationException, and incomplete calls are left in place.
     */
    private void clearAllEventRequestCallCache() {
        Iterator iterator = mEventCalls.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, EventCall> next = (Map.Entry<String, EventCall>) iterator.next();
            EventCall eventRequestCall = next.getValue();
            if (eventRequestCall.future.isDone()) {
                mEventCalls.remove(next.getKey());
            }
        }
    }

    // ----------------------------- private event-related functions-----------------------------

    private <T> CallFuture<T> eventRequest(IDMService.Event<T> event, String clientId, boolean isNeedReply)
            throws EventException {
        LogUtil.v(TAG, "Id[" + getClientId() + "]: eventRequest: " +
                " event[" + event + "]" +
                " clientId[" + clientId + "]" +
                " isNeedReply[" + isNeedReply + "]");

        // Targeted events need remote API version 9 or later, checked before the class type; both
        // failures throw instead of returning a failed future.
        if (getServiceApiVersion() < 9) {
            throw new EventException(ResponseCode.EventCode.EVENT_ERR_LOCAL_MC_VERSION_TOO_LOW);
        }

        if (event.getClassType() > 0 && event.getClassType() < 16) {
            LogUtil.e(TAG, "Id[" + getClientId() + "]: event.classType=[" + event.getClassType() + "], classType value < 16");
            throw new EventException(ResponseCode.EventCode.EVENT_ERR_CLASSTYPE_INVALID);
        }

        final IDMServiceProto.IDMEvent eventProto = buildEventProto(event, clientId, isNeedReply);

        // The call is stored before sending so a reply arriving quickly can already find it by
        // requestId.
        if (isNeedReply) {
            String requestId = eventProto.getRequestId();
            EventCall<T> eventRequestCall = new EventCall<>(eventProto, event);
            mEventCalls.put(requestId, eventRequestCall);

            int ret = sendEventRequest(eventProto);
            // If sending reports a code below EVENT_SUCCESS the future is failed with that code
            // and purged, but the caller still gets the already-failed future back.
            if (ret < ResponseCode.EventCode.EVENT_SUCCESS.getCode()) {
                eventRequestCall.future.setFailed(new EventException(ret));
                clearAllEventRequestCallCache();
            }
            return eventRequestCall.future;
        } else {
            LogUtil.d(TAG, "eventRequest: this event request does not required a reply");
            // Without a reply request the send status is ignored and the caller gets null.
            sendEventRequest(eventProto);
            return null;
        }
    }

    /**
     * A request id is drawn only for a targeted event that wants a reply; a broadcast gets client
     * id "" and request id "", and a fire-and-forget targeted event gets its client id with
     * request id "".
     */
    private <T> IDMServiceProto.IDMEvent buildEventProto(IDMService.Event<T> event, String clientId, boolean isNeedReply) {
        IDMServiceProto.IDMEvent.Builder eventBuilder = IDMServiceProto.IDMEvent.newBuilder()
                .setClientId((clientId == null) ? "" : clientId)
                .setEid(event.getEid())
                .setRequestId(((clientId == null) || !isNeedReply) ? "" : getNextRequestId())
                .setClassType(event.getClassType())
                .setServiceId(event.getServiceId())
                .setEvent(ByteString.copyFrom(event.toBytes()));
        return eventBuilder.build();
    }

    /**
     * Returns the status of the remote event call, or the sending-failed code when the IPC call
     * throws; callers compare it against EVENT_SUCCESS.
     */
    private int sendEventRequest(IDMServiceProto.IDMEvent eventRequestProto) {
        IPCParam.Event.Builder eventBuilder = IPCParam.Event.newBuilder()
                                                            .setIdmEvent(eventRequestProto);
        int status = ResponseCode.EventCode.EVENT_ERR_REQUEST_SENDING_FAILED.getCode();

        try {
            status = getIMiConnect().event(getClientId(), eventBuilder.build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return status;
    }

    private <T> void setDoneEventCallFutureTask(
            EventCall<T> eventRequestCall, byte[] response) throws RmiException {
        // parseResponse may throw RmiException before setDone, leaving the future open for the
        // caller to fail it.
        T t = eventRequestCall.event.parseResponse(response);
        eventRequestCall.future.setDone(t);
    }

    // ****************************** 对外功能 ******************************

    /**
     * 注册一个{@link IDMService}，这样{@link IDMService}就可以被外部访问。
     *
     * @param service 用于注册的{@link IDMService}。
     * @return 同{@link #registerService(RSParamBuilder)}
     */
    public int registerService(@NonNull IDMService service) {
        // Uses the RSParamBuilder defaults, with no intent, empty private data and a fresh
        // AppParam.
        Objects.requireNonNull(service);
        final RSParamBuilder registerServiceParamBuilder = new RSParamBuilder(service);
        return registerService(registerServiceParamBuilder);
    }

    /**
     * 注册一个{@link IDMService}，这样{@link IDMService}就可以被外部访问。
     *
     * @param registerServiceParamBuilder 用于注册的{@link RSParamBuilder}。
     * @return 返回0表示成功；返回-1表示失败。广播服务启动之后，{@link IDMService#onAdvertisingResult(ResponseCode.AdvertisingCode)}方法会被回调，
     *         开发者可在此方法中确认服务广播是否已经开启。
     */
    public int registerService(@NonNull RSParamBuilder registerServiceParamBuilder) {
        Objects.requireNonNull(registerServiceParamBuilder);

        // The limit applies to the service's current appData in bytes: 256 bytes pass and 300
        // bytes return -1 before any remote call or callback.
        int length = registerServiceParamBuilder.idmService.getAppData().length;
        if (length > APPDATA_MAX_LENGTH) {
            LogUtil.e(TAG, "The appData length is %d bytes, which is larger than limit of %d bytes", length, APPDATA_MAX_LENGTH);
            return -1;
        }

        // From API version 10 the method returns 0 once dispatched; failures such as an empty
        // service id, an unsupported security type or an unavailable remote service reach the
        // caller only through onAdvertisingResult.
        if (getServiceApiVersion() < 10) {
            return registerServiceV1(registerServiceParamBuilder);
        } else {
            registerServiceV2(registerServiceParamBuilder);
            return 0;
        }
    }

    /**
     * Older registration path where the remote side assigns the service id: the service is
     * registered under its own id during the call, then re-keyed under the id startAdvertisingIDM
     * returns.
     */
    private int registerServiceV1(@NonNull RSParamBuilder registerServiceParamBuilder) {
        LogUtil.v(TAG, "Id[" + getClientId() + "]: registerServiceV1: " +
                " registerServiceParamBuilder[" + registerServiceParamBuilder.toString() + "]");

        IPCParam.RegisterService.Builder registerServiceProtoBuilder = IPCParam.RegisterService.newBuilder();

        //store in memory
        IDMService idmService = registerServiceParamBuilder.idmService;
        // The proto sent is a copy built from the service's proto with setOriginalServiceId
        // overridden; the service's own proto is not changed.
        IDMServiceProto.IDMService convertedIDMService = IDMServiceProto.IDMService
                .newBuilder(idmService.getIDMServiceProto())
                .setOriginalServiceId("o")
                .build();

        String oldServiceId = idmService.getServiceId();
        // The service is findable under its current id while startAdvertisingIDM runs.
        mRegisteredServices.put(oldServiceId, idmService);

        registerServiceProtoBuilder.setServiceProto(convertedIDMService)
                                   .setDiscType(registerServiceParamBuilder.discType)
                                   .setCommType(registerServiceParamBuilder.commType)
                                    .setServiceSecurityType(registerServiceParamBuilder.serviceSecurityType);

        String intentStr = registerServiceParamBuilder.intentStr;
        String intentType = registerServiceParamBuilder.intentType;
        // In this path the intent is sent only when both the string and its type are non-empty;
        // either one alone is dropped.
        if (!TextUtils.isEmpty(intentStr) && !TextUtils.isEmpty(intentType)) {
            registerServiceProtoBuilder.setIntentStr(intentStr)
                                       .setIntentType(intentType);
        }

        // The not-available result is reported directly on the calling thread, not through
        // handler.
        if (!serviceAvailable()) {
            idmService.onAdvertisingResult(
                    ResponseCode.AdvertisingCode.ADV_ERR_SERVICE_NOT_AVAILABLE);
            return -1;
        }

        String newServiceId = "";
        try {
            newServiceId = getIMiConnect().startAdvertisingIDM(
                    getClientId(), registerServiceProtoBuilder.build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        //注册失败了
        if (TextUtils.isEmpty(newServiceId)) {
            LogUtil.e(TAG, "Id[" + getClientId() + "]: registerServiceV1: returned serviceId is empty, register service failed");
            // The two-argument remove deletes the entry only if it still maps to this same
            // service, so another service stored under that id meanwhile is kept.
            mRegisteredServices.remove(oldServiceId, idmService);
            return -1;
        }

        //注册成功了
        LogUtil.e(TAG, "Id[" + getClientId() + "]: registerServiceV1: oldServiceId[" + oldServiceId + "]"
                + ", new serviceId return, set new serviceId[" + newServiceId + "]");
        // Re-keying under the returned id lets later callbacks naming the new id find the service,
        // and only a successfully registered service gets the event callback.
        mRegisteredServices.remove(oldServiceId, idmService);
        idmService.setServiceId(newServiceId);
        idmService.setEventCallback(mEventCallback);
        mRegisteredServices.put(idmService.getServiceId(), idmService);

        return 0;
    }

    /**
     * Newer registration path where the service keeps its own id; nothing is returned, and every
     * outcome reaches the service through onAdvertisingResult.
     */
    private void registerServiceV2(@NonNull RSParamBuilder registerServiceParamBuilder) {
        LogUtil.v(TAG, "Id[" + getClientId() + "]: registerServiceV2: " +
                "\nregisterServiceParamBuilder[" + registerServiceParamBuilder + "]");

        IDMService idmService = registerServiceParamBuilder.idmService;
        if (!validateService(idmService)) {
            LogUtil.e(TAG, "Id[" + getClientId() + "]: registerServiceV2: validate service failed");
            return;
        }

        // Security type 2 needs remote API version 14 or later; older versions get
        // ADV_ERR_NOT_SUPPORT_OFFLINE_ACCOUNT and the service is not registered.
        if (registerServiceParamBuilder.serviceSecurityType == 2
                && getServiceApiVersion() < 14) { //offline Account

            LogUtil.e(TAG, "MiConnect Version too low to offline verify account, " +
                    "version=" + getServiceApiVersion());
            idmService.onAdvertisingResult(
                    ResponseCode.AdvertisingCode.ADV_ERR_NOT_SUPPORT_OFFLINE_ACCOUNT);
            return;
        }

        IDMServiceProto.IDMService idmServiceProto = idmService.getIDMServiceProto();
        IPCParam.RegisterService.Builder registerServiceProtoBuilder = IPCParam.RegisterService.newBuilder();
        registerServiceProtoBuilder.setServiceProto(idmServiceProto)
                .setDiscType(registerServiceParamBuilder.discType)
                .setCommType(registerServiceParamBuilder.commType)
                .setServiceSecurityType(registerServiceParamBuilder.serviceSecurityType)
                .setAppParam(registerServiceParamBuilder.appParam.getAppParamProto())
                .setPrivateData(ByteString.copyFrom(registerServiceParamBuilder.privateData));

        // Unlike the older path, intentStr is sent on its own and intentType is not sent at all.
        String intentStr = registerServiceParamBuilder.intentStr;
        if (!TextUtils.isEmpty(intentStr)) {
            registerServiceProtoBuilder.setIntentStr(intentStr);
        }

        if (!serviceAvailable()) {
            idmService.onAdvertisingResult(ResponseCode.AdvertisingCode.ADV_ERR_SERVICE_NOT_AVAILABLE);
            return;
        }

        idmService.setEventCallback(mEventCallback);

        // The entry is stored before the remote call because the advertising result is looked up
        // by this id; a result arriving before the put would be dropped as coming from an unknown
        // service.
        mRegisteredServices.put(idmService.getServiceId(), idmService);
        try {
            getIMiConnect().startAdvertisingIDM(getClientId(), registerServiceProtoBuilder.build().toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Reports ADV_ERR_SERVICE_ID_EMPTY to the service for a null or empty id and returns false;
     * any other id passes.
     */
    private boolean validateService(IDMService service) {
        String serviceId = service.getServiceId();
        if (serviceId == null || serviceId.isEmpty()) {
            service.onAdvertisingResult(
                    ResponseCode.AdvertisingCode.ADV_ERR_SERVICE_ID_EMPTY);
            return false;
        }

        return true;
    }

    /**
     * 取消注册服务
     *
     * @see #registerService(RSParamBuilder)
     */
    public void unregisterService(@NonNull IDMService idmService) {
        // Asks the remote side to stop advertising, then removes the local entry whatever the
        // remote outcome, and reports synchronously on the calling thread whether the service had
        // been registered.
        Objects.requireNonNull(idmService);

        // When the remote service is unavailable the service only hears
        // ADV_ERR_SERVICE_NOT_AVAILABLE and stays in mRegisteredServices.
        if (!serviceAvailable()) {
            idmService.onAdvertisingResult(
                    ResponseCode.AdvertisingCode.ADV_ERR_SERVICE_NOT_AVAILABLE);
            return;
        }

        IPCParam.UnregisterService unregisterService =
                IPCParam.UnregisterService.newBuilder()
                        .setIdmService(idmService.getIDMServiceProto())
                        .build();
        try {
            getIMiConnect().stopAdvertisingIDM(getClientId(), unregisterService.toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        // STOP_ADVERTISING_SUCCESS is reported only if an entry existed under the service's
        // current id; otherwise the service hears NOT_IN_ADVERTISING.
        if (mRegisteredServices.remove(idmService.getServiceId())!= null) {
            idmService.onAdvertisingResult(ResponseCode.AdvertisingCode.STOP_ADVERTISING_SUCCESS);
        } else {
            idmService.onAdvertisingResult(ResponseCode.AdvertisingCode.NOT_IN_ADVERTISING);
        }
    }

    /**
     * 用于更新广播的参数以及配网方式
     *
     * @param updateServiceParamBuilder updateServiceParamBuilder
     * @return 0 表示 请求已发出，-1 表示 失败
     */
    public int updateService(@NonNull USParamBuilder updateServiceParamBuilder) {

        // Checks run in this order: appData size, remote availability, then remote API version 14
        // or later; 0 means only that the update request was delivered, and the outcome comes back
        // through onAdvertisingResult.
        Objects.requireNonNull(updateServiceParamBuilder);
        final IDMService idmService = updateServiceParamBuilder.idmService;

        // The size is measured on the service's appData, which USParamBuilder.appData has already
        // overwritten, so an oversized update is rejected after the service's local appData has
        // changed.
        int length = idmService.getAppData().length;

        if (length > APPDATA_MAX_LENGTH) {
            LogUtil.e(TAG, "The appData length is %d bytes, which is larger than limit of %d bytes", length, APPDATA_MAX_LENGTH);
            return -1;
        }

        if (!serviceAvailable()) {
            idmService.onAdvertisingResult(
                    ResponseCode.AdvertisingCode.ADV_ERR_SERVICE_NOT_AVAILABLE);
            return -1;
        }

        if (getServiceApiVersion() < 14) {
            LogUtil.e(TAG, "MiConnect Version too low to update service: serviceApi=" + getServiceApiVersion());
            idmService.onAdvertisingResult(
                    ResponseCode.AdvertisingCode.ADV_ERR_NOT_SUPPORT_UPDATE_SERVICE);
            return -1;
        }

        // Without a new appData string an empty byte string is sent; the updateAppData flag is
        // what tells the remote side whether to apply appData.
        String appData = updateServiceParamBuilder.appData == null ? "" : updateServiceParamBuilder.appData;

        final IPCParam.UpdateServiceParam updateServiceParam = IPCParam.UpdateServiceParam.newBuilder()
                                                                                          .setAppData(ByteString.copyFrom(appData.getBytes()))
                                                                                          .setAdvMode(updateServiceParamBuilder.advMode)
                                                                                          .setDiscType(updateServiceParamBuilder.discType)
                                                                                          .setCommType(updateServiceParamBuilder.commType)
                                                                                          .setUpdateStrategy(updateServiceParamBuilder.updateStrategy)
                                                                                          .setUpdateAppData(updateServiceParamBuilder.updateAppData)
                                                                                          .setUpdateType(updateServiceParamBuilder.updateType)
                                                                                          .setAdvModeScreenOff(updateServiceParamBuilder.advModeScreenOff)
                                                                                          .build();
        try {
            // The update is addressed by the service's current id, which registration may have
            // replaced with one assigned remotely.
            getIMiConnect().updateService(getClientId(), updateServiceParamBuilder.idmService.getServiceId(), updateServiceParam.toByteArray());
            return 0;
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return -1;

    }

    // ---------------------------- connection-status functions ----------------------------

    public void acceptConnection(@NonNull String serviceId, @NonNull String clientId) {
        // Uses connLevel 0; the three-argument form is the one the auto-accept path calls with the
        // level of the incoming request.
        acceptConnection(serviceId, clientId, 0);
    }

    public void acceptConnection(@NonNull String serviceId, @NonNull String clientId, int connLevel) {
        Objects.requireNonNull(serviceId, "serviceId is not allowed to be null here");
        Objects.requireNonNull(clientId, "clientId is not allowed to be null here");
        LogUtil.v(TAG, "Id[" + getClientId() + "]: acceptConnection: " +
                " serviceId[" + serviceId + "]" +
                " clientId[" + clientId + "]" +
                " connLevel[" + connLevel + "]");
        // Acceptance is just a CONNECTED status reply; the local connection record is added only
        // when a CONNECTED status comes back through onConnectServiceStatus.
        sendServiceStatusResponse(ResponseCode.ConnectCode.CONN_STAT_CONNECTED.getCode(), clientId, serviceId, connLevel);
    }

    public void rejectConnection(@NonNull String serviceId, @NonNull String clientId) {
        // Uses connLevel 0, like the other two-argument forms.
        rejectConnection(serviceId, clientId, 0);
    }

    public void rejectConnection(@NonNull String serviceId, @NonNull String clientId, int connLevel) {
        Objects.requireNonNull(serviceId, "serviceId is not allowed to be null here");
        Objects.requireNonNull(clientId, "clientId is not allowed to be null here");
        LogUtil.v(TAG, "Id[" + getClientId() + "]: rejectConnection: " +
                " serviceId[" + serviceId + "]" +
                " clientId[" + clientId + "]" +
                " connLevel[" + connLevel + "]");
        // Rejection sends CONN_STAT_LOCAL_REJECTED and changes no local state.
        sendServiceStatusResponse(ResponseCode.ConnectCode.CONN_STAT_LOCAL_REJECTED.getCode(), clientId, serviceId, connLevel);
    }

    public void disconnectClient(@NonNull String serviceId, @NonNull String clientId) {
        // Uses connLevel 0.
        disconnectClient(serviceId, clientId, 0);
    }

    public void disconnectClient(@NonNull String serviceId, @NonNull String clientId, int connLevel) {
        Objects.requireNonNull(serviceId, "serviceId is not allowed to be null here");
        Objects.requireNonNull(clientId, "clientId is not allowed to be null here");
        LogUtil.v(TAG, "Id[" + getClientId() + "]: disconnectClient: " +
                " serviceId[" + serviceId + "]" +
                " clientId[" + clientId + "]" +
                " connLevel[" + connLevel + "]");
        // This only sends a DISCONNECT status; in this class removeConnection is called only when
        // a DISCONNECT status arrives through onConnectServiceStatus.
        sendServiceStatusResponse(ResponseCode.ConnectCode.CONN_STAT_DISCONNECT.getCode(), clientId, serviceId, connLevel);
    }

    // 回复连接状态；参数不合法或服务未注册时改为回复相应的错误状态
    private void sendServiceStatusResponse(int status, String clientId, String serviceId, int connLevel) {
        LogUtil.d(TAG, "sendServiceStatusResponse");
        // Bad input is answered instead of refused: accepting for an unregistered id "svc" sends
        // CONN_STAT_ERR_SERVICE_NOT_FOUND, and an empty id sends CONN_STAT_ERR_ILLEGAL_PARAMETER;
        // the public callers reject null ids earlier, so this branch sees empty strings.
        if (clientId != null && !clientId.isEmpty() && serviceId != null && !serviceId.isEmpty()) {
            if (mRegisteredServices.get(serviceId) == null) {
                LogUtil.d(TAG, "Service is not registered : ServiceId = " + serviceId);
                status = ResponseCode.ConnectCode.CONN_STAT_ERR_SERVICE_NOT_FOUND.getCode();
            }
        } else {
            LogUtil.d(TAG, "clientId and serviceId are required. ClientId = " + clientId + " serviceId = " + serviceId);
            status = ResponseCode.ConnectCode.CONN_STAT_ERR_ILLEGAL_PARAMETER.getCode();
        }

        IDMServiceProto.IDMConnectServiceResponse.Builder responseBuilder =
                IDMServiceProto.IDMConnectServiceResponse.newBuilder()
                        .setStatus(status)
                        .setClientId(clientId)
                        .setServiceId(serviceId)
                        .setConnLevel(connLevel);

        // When the remote service is unavailable nothing is sent and the caller is not told.
        if (serviceAvailable()) {
            try {
                IPCParam.ConnectServiceResponse connectServiceResponse =
                        IPCParam.ConnectServiceResponse.newBuilder()
                                .setIdmConnectServiceResponse(responseBuilder.build())
                                .build();
                getIMiConnect().connectServiceStatusResponse(getClientId(), connectServiceResponse.toByteArray());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        } else {
            LogUtil.e(TAG, "sendServiceStatusResponse, service unavailable");
        }
    }

    public void acceptInvitation(String serviceId, String inviteStr) {
        LogUtil.v(TAG, "Id[" + getClientId() + "]: acceptInvitation: " +
                " serviceId[" + serviceId + "]" +
                " inviteStr[" + inviteStr + "]");
        // The invitation is forwarded only when the remote service is available; otherwise the
        // call does nothing.
        if (serviceAvailable()) {
            try {
                IPCParam.AcceptInvitation acceptInvitation = IPCParam.AcceptInvitation.newBuilder()
                        .setServiceId(serviceId)
                        .setInviteStr(inviteStr)
                        .build();
                getIMiConnect().acceptInvitation(getClientId(), acceptInvitation.toByteArray());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
    }

    // ---------------------------- config-related functions ----------------------------
    @Override
    public byte[] getIdHash() {
        return super.getIdHash();
    }

    @Override
    public void setPrivacyResult(boolean privAccepted) {
        super.setPrivacyResult(privAccepted);
    }

    public int createConnection(ConnParam connParam, IDMConnectionCallback callback) {
        LogUtil.i(TAG, "createConnection");
        // Returns the remote createConnection result, or -1 when the service is unavailable,
        // connParam is null or the IPC call throws; connection outcomes arrive later through
        // InternalCallback.
        if (serviceAvailable()) {
            try {
                InternalCallback internalCallback = new InternalCallback(callback);
                IPCParam.SetConnParam setConnParam = generateSetConnParam(connParam);
                if (setConnParam == null) {
                    return -1;
                }
                return getIMiConnect().createConnection(getClientId(), setConnParam.toByteArray(), internalCallback);
            } catch (RemoteException e) {
                LogUtil.e(TAG, "createConnection failed", e);
            }
        }
        LogUtil.i(TAG, "!serviceAvailable");
        return -1;
    }

    public int createWifiConfigConnectionByQRCode(String qrCode, IDMConnectionCallback callback) {
        LogUtil.i(TAG, "createWifiConfigConnectionByQRCode");
        // A QR code that does not yield a ConnParam returns -1 before any remote call.
        ConnParam connParam = ConnParam.buildFromQRCodeProto(qrCode);
        if (connParam == null) {
            LogUtil.i(TAG, "connParam == null");
            return -1;
        }
        return createConnection(connParam, callback);
    }

    public int destroyConnection(ConnParam connParam) {
        LogUtil.i(TAG, "destroyConnection");
        // Same return rules as createConnection, without a callback.
        if (serviceAvailable()) {
            try {
                IPCParam.SetConnParam setConnParam = generateSetConnParam(connParam);
                if (setConnParam == null) {
                    return -1;
                }
                return getIMiConnect().destroyConnection(getClientId(), setConnParam.toByteArray());
            } catch (RemoteException e) {
                LogUtil.e(TAG, "destroyConnection failed", e);
            }
        }
        LogUtil.i(TAG, "!serviceAvailable");
        return -1;
    }

    private IPCParam.SetConnParam generateSetConnParam(ConnParam connParam) {
        // A null connParam yields null, which both callers turn into a -1 return.
        if (connParam == null) {
            return null;
        }
        return IPCParam.SetConnParam.newBuilder().setConnParam(connParam.toProto()).build();
    }

    // ---------------------- oob -----------------------------------------------------
    public CallFuture<String> createOutOfBandInfo(IDMService service) {
        // Always returns a future: it is failed at once when the remote service is unavailable or
        // below API version 11, and otherwise completed by onOobInfoCreatedResult or by the
        // 5-second expiry of mOobCalls.
        Objects.requireNonNull(service, "service == null");
        final CallFuture<String> callFuture = new CallFuture<>();
        if (!serviceAvailable()) {
            callFuture.setFailed(new IDMException(-1, "MiConnect not init yet"));
            return callFuture;
        }

        if (getServiceApiVersion() < 11) {
            callFuture.setFailed(new OobException(-1, "MiConnect Version too low to support out of band info: serviceApi=" + getServiceApiVersion()));
            return callFuture;
        }

        // The request id doubles as the seq in the head; the remote side echoes it as the ack that
        // onOobInfoCreatedResult looks up.
        String ack = getNextRequestId();
        IPCParam.CreateOutOfBoundInfo param = IPCParam.CreateOutOfBoundInfo.newBuilder()
                .setHead(IPCParam.TransHead.newBuilder()
                        .setSeq(ack)
                        .build())
                .setServiceId(service.getServiceId())
                .build();
        try {
            // The future is stored before the remote call so a fast reply finds it; if the call
            // throws, the entry stays and the future fails with OOB_ERR_SDK_TIMEOUT after 5
            // seconds.
            mOobCalls.put(ack, callFuture);
            getIMiConnect().createOutOfBandInfo(getClientId(), param.toByteArray());
        } catch (RemoteException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }

        return callFuture;
    }

    @Override
    protected void doDestroy() {
        // Unregisters the callback from the remote side before clearing local maps, then stops the
        // block callback thread and finishes with the base class teardown.
        LogUtil.d(TAG, "Id[" + getClientId() + "]: doDestroy");
        if (serviceAvailable()) {
            try {
                getIMiConnect().unregisterProc(getClientId());
            } catch (RemoteException e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        mRegisteredServices.clear();
        mEventCalls.clear();
        HandlerThread callbackThread = mSendBlockCallbackThread;
        if (callbackThread != null) {
            // quitSafely lets messages already due on the callback thread run before its looper
            // stops.
            callbackThread.quitSafely();
            mSendBlockCallbackThread = null;
        }

        super.doDestroy();
    }

    /**
     * Binder stub passed to createConnection that turns serialized ConnParam bytes into ConnParam
     * objects for the app's IDMConnectionCallback; a null app callback is allowed and simply
     * receives nothing.
     */
    private static class InternalCallback extends IConnectionCallback.Stub {

        private final IDMConnectionCallback connectionCallback;

        private InternalCallback(IDMConnectionCallback connectionCallback) {
            this.connectionCallback = connectionCallback;
        }

        @Override
        public void onDisconnected() throws RemoteException {
            if (this.connectionCallback != null) {
                this.connectionCallback.onDisconnected();
            }
        }

        @Override
        public void onFailure(byte[] connParamBuf) throws RemoteException {

            // When the bytes do not yield a ConnParam the failure is not forwarded at all.
            ConnParam connParam = ConnParam.buildFromProto(connParamBuf);

            if (connParam != null) {
                int errCode = connParam.getErrCode();
                String errMsg = connParam.getErrMsg();
                if (connectionCallback != null) {
                    connectionCallback.onFailure(connParam, errCode, errMsg);
                }
            }
        }

        @Override
        public void onSuccess(byte[] connParamBuf) throws RemoteException {
            ConnParam connParam = ConnParam.buildFromProto(connParamBuf);
            // Success is forwarded only when both the ConnParam and its ConnConfig are present.
            ConnConfig connConfig = connParam == null ? null : connParam.getConfig();

            if (connParam != null && connConfig != null) {
                if (connectionCallback != null) {
                    connectionCallback.onSuccess(connParam, connConfig);
                }
            }
        }
    }

    /**
     * App-side connection callbacks; onSuccess receives the ConnConfig taken from the ConnParam,
     * typed here as Object.
     */
    public interface IDMConnectionCallback {

        void onSuccess(ConnParam connParam, Object connConfig);

        void onFailure(ConnParam connParam, int errCode, String errMsg);

        void onDisconnected();
    }

    /**
     * Pending targeted event: eventRequest holds the sent proto for the client id check, event
     * decodes the reply, and future is what the service got back.
     */
    private static class EventCall<T> {
        IDMServiceProto.IDMEvent eventRequest;
        IDMService.Event<T> event;
        CallFuture<T> future;

        public EventCall(IDMServiceProto.IDMEvent eventRequest, IDMService.Event<T> event) {
            this.eventRequest = eventRequest;
            this.event = event;
            this.future = new CallFuture<>();
        }
    }

    /**
     * 发送大数据块。
     * <p>
     * 发送结果通过返回的{@link CallFuture}回调，回调在服务端自带的回调线程中执行。
     * </p>
     *
     * @param service MiConnect服务
     * @param clientId   接收方id
     * @param data    数据块数据
     * @return 发送结果。具体可能返回的错误code，请参考{@link ResponseCode}。
     */
    public CallFuture<byte[]> sendBlock(@NonNull IDMService service, @NonNull String clientId, @NonNull byte[] data) {
        // The null check runs despite the annotations because they are not enforced at runtime;
        // every failure is returned as an already-failed future instead of thrown.
        if (service == null || clientId == null || data == null) {
            return CallFuture.failed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_PARAM_ILLEGAL.createException());
        }

        if (!serviceAvailable()) {
            return CallFuture.failed(ResponseCode.MiConnectCode.MI_CONNECT_DISCONNECTED.createException());
        }
        if (getServiceApiVersion() < 14) {
            return CallFuture.failed(ResponseCode.MiConnectCode.MI_CONNECT_ERR_VERSION_TOO_LOW.createException());
        }

        // New blocks are refused while sendBlockMemoryUsage, kept by the base class, is above this
        // threshold.
        if (sendBlockMemoryUsage.get() > 100000000) {
            return CallFuture.failed(ResponseCode.SendBlockCode.SEND_BLOCK_ERR_MEM_EXCEED.createException());
        }

        String serviceId = service.getServiceId();
        // A connection exists only after a CONNECTED status for this client and service went
        // through callOnConnectServiceStatus; without one the send fails with
        // CONN_STAT_DISCONNECT.
        Connection connection = getConnection(clientId, serviceId);
        if (connection == null) {
            return CallFuture.failed(ResponseCode.ConnectCode.CONN_STAT_DISCONNECT.createException());
        }
        final CallFuture<byte[]> retFuture = new CallFuture<>();

        // Fragment sender called by the task: each fragment gets a fresh request id as seq, stored
        // in seqBlockMap with the block id and sub-task id so onBlockSendResult can route its
        // result, and an IPC failure fails only that sub-task.
        final SendBlockTask sendBlockTask = new SendBlockTask(data, connection, ((task, blockData, subTaskId, fragment) ->  {
            final String ack = getNextRequestId();
            seqBlockMap.put(ack, new Pair<>(String.valueOf(task.getBlockId()), subTaskId));

            IPCParam.SendBlock.Builder param = IPCParam.SendBlock.newBuilder()
                                                                 .setHead(IPCParam.TransHead.newBuilder()
                                                                                            .setSeq(ack))
                                                                 .setClientId(clientId)
                                                                 .setServiceId(serviceId)
                                                                 .setBlockFragment(fragment);
            try {
                getIMiConnect().serverSendBlock(getClientId(), param.build().toByteArray(), blockData);
            } catch (RemoteException e) {
                task.setFailedSubTask(subTaskId, ResponseCode.MiConnectCode.MI_CONNECT_ERR_REMOTE_EXCEPTION.createException());
            }
            return Unit.INSTANCE;
        }));

        // The callback thread is created and started on first use; start must come before
        // getLooper, which waits until the thread's looper exists.
        if (mSendBlockCallbackThread == null) {
            mSendBlockCallbackThread = new HandlerThread("IDMServer--" + "mSendBlockCallbackThread");
            mSendBlockCallbackThread.start();
        }
        final Looper myLooper = mSendBlockCallbackThread.getLooper();
        // On completion the task at the tail is removed and checked against this task; on a match
        // the result is delivered on the callback thread and the next queued task is tried, on a
        // mismatch it logs and returns without completing retFuture.
        sendBlockTask.setCallBack(new CallFuture.Callback<byte[]>() {
            @Override
            public void onResponse(CallFuture<byte[]> future, byte[] response) {
                SendBlockTask task = sendBlockTasks.pollLast();
                if (task != null && task.getBlockId() != sendBlockTask.getBlockId()) {
                    LogUtil.e(TAG, "fatal idm internal error: block in deque not match current finished block; " + "in deque=" + task.getBlockId()
                            + " current block=" + sendBlockTask.getBlockId());
                    return;
                }
                // post onResponse on work thread
                tryDoOnLooper(myLooper, () -> retFuture.setDone(response));

                // try next task, if any
                tryStartASendBlockTask();
            }

            @Override
            public void onFailed(CallFuture<byte[]> future, Throwable tr) {
                SendBlockTask task = sendBlockTasks.pollLast();
                if (task != null && task.getBlockId() != sendBlockTask.getBlockId()) {
                    LogUtil.e(TAG, "fatal idm internal error: block in deque not match current finished block; " + "in deque=" + task.getBlockId()
                            + " current block=" + sendBlockTask.getBlockId());
                    return;
                }
                // post onFailed on work thread
                tryDoOnLooper(myLooper, () -> retFuture.setFailed(tr));

                // try next task, if any
                tryStartASendBlockTask();
            }
        });

        // New tasks go to the head while finished ones are taken from the tail: sending A then B
        // leaves the deque as [B, A], and A is the task onBlockSendResult and pollLast match
        // against.
        sendBlockTasks.addFirst(sendBlockTask);
        tryStartASendBlockTask();
        return retFuture;
    }

    /**
     * {@link #registerService(RSParamBuilder)} 时的参数构造器。
     * <p>
     * {@link RSParamBuilder#idmService} 待注册的{@link IDMService}。
     * </p>
     * <p>
     * 默认值：discType 为 195，commType 为 8，serviceSecurityType 为 0。
     * serviceSecurityType 为 2 时，需要 MiConnect 的 serviceApi 版本不低于 14。
     * </p>
     */
    public static final class RSParamBuilder {

        /**
         * Package-private fields read directly by registerServiceV1 and registerServiceV2;
         * intentStr and intentType stay null unless set.
         */
        String intentStr = null;
        String intentType = null;
        IDMService idmService;
        int commType;
        int discType;
        AppParam appParam;
        /**
         * An empty array by default, so registerServiceV2 always has bytes to copy.
         */
        byte[] privateData = new byte[] {};
        int serviceSecurityType;

        public RSParamBuilder(@NonNull IDMService idmService) {
            Objects.requireNonNull(idmService);
            this.idmService = idmService;
            //初始化必须参数
            this.discType = 195;
            this.commType = 8;

            // Security type 0 by default; 2 needs remote API version 14 or later in
            // registerServiceV2.
            this.serviceSecurityType = 0;
            this.appParam = new AppParam();
        }

        public RSParamBuilder intentStr(String intentStr) {
            this.intentStr = intentStr;
            return this;
        }

        public RSParamBuilder intentType(String intentType) {
            this.intentType = intentType;
            return this;
        }

        /**
         * 设置{@link IDMService} 的 appData。
         *
         * @return this
         * @see IDMService#setAppData(byte[])
         */
        public RSParamBuilder appData(byte[] appData) {
            // Writes straight into the service, so the 256-byte check in registerService measures
            // this value and the service keeps it after registration.
            this.idmService.setAppData(appData);
            return this;
        }

        public RSParamBuilder discType(int discType) {
            this.discType = discType;
            return this;
        }

        public RSParamBuilder commType(int commType) {
            this.commType = commType;
            return this;
        }

        // param: privateData byte[]
        public RSParamBuilder privateData(@NonNull byte[] privateData) {
            this.privateData = privateData;
            return this;
        }

        //param: serviceSecurityType int
        public RSParamBuilder serviceSecurityType(int serviceSecurityType) {
            this.serviceSecurityType = serviceSecurityType;
            return this;
        }

        public RSParamBuilder appParam(AppParam appParam) {
            // Replaces the default AppParam; registerServiceV2 sends its proto via
            // getAppParamProto.
            this.appParam = appParam;
            return this;
        }

        @NonNull
        @Override
        public String toString() {
            // Used in the verbose registration logs; private data is printed byte by byte through
            // Arrays.toString.
            return "RSParamBuilder{" + "\nidmService[" + idmService.getIDMServiceProto() + "]" +
                    "\nintentStr[\"" + intentStr + "\"]" +
                    "\nintentType[\"" + intentType + "\"]" +
                    "\ndiscType[" + discType + "]" +
                    "\ncommType[" + commType + "]" +
                    "\nserviceSecurityType[" + serviceSecurityType + "]" +
                    "\nprivateData[" + Arrays.toString(privateData) + "]" +
                    "\nAppParam[" + appParam + "]}";
        }
    }

    /**
     * {@link #updateService(USParamBuilder)} 时的参数Builder
     * <p>
     * {@link USParamBuilder#idmService} 待更新的{@link IDMService}。
     * </p>
     * <p>
     * 默认值：discType 为 -1，commType 为 8，advMode、advModeScreenOff、updateStrategy、updateType 为 0，
     * updateAppData 为 false。
     * </p>
     * <p>
     * {@link USParamBuilder#updateAppData} bool，appData更新标志，false 为不更新appData，true为更新appData；
     * 调用 {@link USParamBuilder#appData(String)} 会置其为true。
     * </p>
     */
    public static final class USParamBuilder {
        /**
         * Package-private fields read directly by updateService; appData stays null unless set,
         * and updateService then sends empty bytes.
         */
        IDMService idmService;
        int discType;
        int commType;
        String appData = null;
        int advMode;
        int updateStrategy;
        boolean updateAppData;
        int updateType;
        int advModeScreenOff;

        public USParamBuilder(@NonNull IDMService idmService) {
            this.idmService = idmService;
            //初始化必须参数
            this.discType = -1;
            this.commType = 8;

            this.advMode = 0;
            this.updateStrategy = 0;
            this.updateAppData = false;
            this.updateType = 0;
            this.advModeScreenOff = 0;
        }

        /**
         * param: commType int
         *
         * @return this
         */
        public USParamBuilder commType(int commType) {
            this.commType = commType;
            return this;
        }

        /**
         * 设置{@link IDMService} 的 appData。
         *
         * @return this
         * 注意: 使用本接口会置 updateAppData 为true
         * @see IDMService#setAppData(byte[])
         */
        public USParamBuilder appData(String appData) {
            // Sets three things at once: the string sent in the update, the service's own appData
            // bytes and the update flag; the bytes use the platform default charset, UTF-8 on
            // Android, so "abc" counts as 3 bytes and 86 three-byte characters as 258, over the
            // 256-byte limit.
            this.appData = appData;
            this.idmService.setAppData(appData.getBytes());
            this.updateAppData = true;
            return this;
        }

        public USParamBuilder advMode(int advMode) {
            this.advMode = advMode;
            return this;
        }

        /**
         * Takes its value under the name advMode but stores it only in advModeScreenOff.
         */
        public USParamBuilder advModeScreenOff(int advMode) {
            this.advModeScreenOff = advMode;
            return this;
        }

        public USParamBuilder updateAppData(boolean updateAppData) {
            // Calling this with false after appData keeps the new bytes in the update message and
            // on the service, but the update is sent with the flag off, so the order of calls
            // matters.
            this.updateAppData = updateAppData;
            return this;
        }

        /**
         * param: discType int
         *
         * @return this
         */
        public USParamBuilder discType(int discType) {
            this.discType = discType;
            return this;
        }

        public USParamBuilder updateType(int updateType) {
            this.updateType = updateType;
            return this;
        }

        public USParamBuilder updateStrategy(int updateStrategy) {
            this.updateStrategy = updateStrategy;
            return this;
        }

        @Override
        public String toString() {
            // Logs every field except appData.
            return "USParamBuilder{" + "\nIDMService[" + idmService.getIDMServiceProto() + "]\n" +
                    "discType[" + discType + "]\n" +
                    "commType[" + commType + "]\n" +
                    "advMode[" + advMode + "]\n" +
                    "advModeScreenOff[" + advModeScreenOff + "]\n" +
                    "updateStrategy[" + updateStrategy + "]\n" +
                    "updateAppData[" + updateAppData + "]\n" +
                    "updateType[" + updateType + "]}";
        }
    }
}
