/*
 * Wraps an IDMClient to find a MiCastTvService, connect to it and exchange network and action
 * messages, reporting each step to a PaipaiClientCallback. init builds the IDMClient with
 * PaipaiServiceFactory and an IdmProcessCallback. When the process connects, that callback
 * registers mClientCallback and reports whether init succeeded. Discovery filters on the service
 * type. A found MiCastTvService stub is kept, and a connect is tried that carries the compare
 * number from reciveOOBinfo. Once connected, action-info events go to onConfigNetworkStatus, while
 * sendConfigNetworkInfo and setAdbConfig send through the kept stub; mLock guards init, unInit and
 * discovery state.
 */
package com.xiaomi.melmeza.paipai.client;

import MiCastTvService.proto.MiCastTvServiceProto;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.idm.api.IDMClient;
import com.xiaomi.idm.api.IDMProcessCallback;
import com.xiaomi.idm.api.IDMService;
import com.xiaomi.idm.api.proto.IDMServiceProto;
import com.xiaomi.idm.bean.ConnParam;
import com.xiaomi.idm.bean.EndPoint;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.melmeza.MelmeZaDevice;

public class PaipaiClient implements PaipaiClientAPI {
    private static final String TAG = "PaipaiClient";
    private final Context mAppContext;
    private String mClient_Id;
    /**
     * Created by init and set to null by unInit; every method here that uses it checks for null
     * first, so calls made before init are no-ops.
     */
    IDMClient idmClient;
    IDMProcessCallback idmProcessCallback;
    /**
     * Stays null until onServiceFound delivers a MiCastTvService; until then the send methods skip
     * sending without any error. unInit clears it.
     */
    MiCastTvService.Stub miCastTvServiceStub;
    private final Object mLock = new Object();
    /**
     * Volatile so isInited can read it without taking mLock; writes happen under mLock.
     */
    private volatile boolean mInited = false;
    /**
     * Guards against a second start or stop reaching IDMClient; isDiscovering reads it without the
     * lock.
     */
    private boolean mIsDiscovering = false;
    /**
     * Fallback target of disconnectService when it is given an empty or null id.
     */
    private String mServiceId = null;
    /**
     * Set by reciveOOBinfo and sent by connectService; it stays 0 if no out-of-band info has
     * arrived, and unInit does not reset it.
     */
    private int mCompareNumber = 0;
    /**
     * Set only by the init call that takes effect; every use below checks for null.
     */
    private PaipaiClientCallback mCallback = null;
    /**
     * Registered with IDMClient in IdmProcessCallback.onProcessConnected, not in init.
     */
    private IDMClient.IDMClientCallback mClientCallback = new IDMClient.IDMClientCallback() {
        @Override
        protected boolean onServiceConnectStatus(int status, String serviceId, EndPoint endpoint, ConnParam connParam) {
            ResponseCode.ConnectCode connectCode = ResponseCode.ConnectCode.fromCode(status);
            Log.d(PaipaiClient.TAG, "\n+----------------------------onServiceConnectStatus:\nStatus: " + status + "\nServiceId: " + serviceId + "\nEndpoint:" + endpoint.toString() + "\nConnParam:" + connParam.toString() + "\nconnectCode:" + connectCode + "\n+----------------------------\n");
            // Only a disconnect status returns true; every other branch returns false.
            switch (connectCode) {
                case CONN_STAT_DISCONNECT:
                    if (PaipaiClient.this.mCallback != null) {
                        PaipaiClient.this.mCallback.onDisconnect(serviceId);
                    }
                    return true;
                // A pending confirmation notifies nothing; acceptConnection and rejectConnection
                // take the service id for this case.
                case CONN_STAT_TO_BE_CONFIRM:
                    return false;
                case CONN_STAT_CONNECTED:
                    // The subscription needs a captured stub. Without one, no action info is
                    // forwarded, but onConnectSuccess below is still reported.
                    if (PaipaiClient.this.mCallback != null && PaipaiClient.this.miCastTvServiceStub != null) {
                        PaipaiClient.this.miCastTvServiceStub.subscribeActionInfo(new MiCastTvService.Events.ActionInfo.Callback() {
                            @Override
                            public MiCastTvServiceProto.ActionResult onActionInfo(int supportAction) {
                                Log.d(PaipaiClient.TAG, "onActionInfo=" + supportAction);
                                if (PaipaiClient.this.mCallback != null) {
                                    PaipaiClient.this.mCallback.onConfigNetworkStatus(supportAction);
                                    return null;
                                }
                                return null;
                            }
                        });
                    }
                    if (PaipaiClient.this.mCallback != null) {
                        // The extra arguments are always fixed: an empty string, 0 and false.
                        PaipaiClient.this.mCallback.onConnectSuccess(serviceId, "", 0, false);
                    }
                    return false;
                // Any other code, including failures, reaches onConnectFail as the number from
                // connectCode.getCode().
                default:
                    if (PaipaiClient.this.mCallback != null) {
                        PaipaiClient.this.mCallback.onConnectFail(connectCode.getCode());
                        return false;
                    }
                    return false;
            }
        }

        @Override
        protected void onServiceFound(IDMService service) {
            Log.d(PaipaiClient.TAG, "+------------------------------CLIENT onServiceFound: ServiceName: " + service.getEndpoint().getName() + "\nip: " + service.getEndpoint().getIp() + "\nmac: " + service.getEndpoint().getMac() + "\n+----------------------------\n");
            // A new device object is built for each event from the endpoint's ip, mac and name.
            MelmeZaDevice melmeZaDevice = new MelmeZaDevice();
            melmeZaDevice.setIp(service.getEndpoint().getIp());
            melmeZaDevice.setMac(service.getEndpoint().getMac());
            melmeZaDevice.setName(service.getEndpoint().getName());
            if (PaipaiClient.this.mCallback != null) {
                PaipaiClient.this.mCallback.onServiceFound(melmeZaDevice);
            }
            // Only the first stub is kept. mServiceId and the connect below both use it, so the
            // default disconnect targets the service that was connected.
            if (service instanceof MiCastTvService) {
                if (PaipaiClient.this.miCastTvServiceStub == null) {
                    PaipaiClient.this.miCastTvServiceStub = (MiCastTvService.Stub) service;
                }
                PaipaiClient.this.mServiceId = PaipaiClient.this.miCastTvServiceStub.getServiceId();
                // A connect is tried on every found MiCastTvService event, repeats included.
                PaipaiClient.this.connectService(PaipaiClient.this.miCastTvServiceStub.getIDMServiceProto());
            }
        }

        @Override
        protected void onServiceLost(IDMService service) {
        }

        @Override
        protected void onServiceUpdated(IDMService service) {
            Log.d(PaipaiClient.TAG, "+----------------------------\n--CLIENT onServiceUpdated: ServiceName: " + service.getEndpoint().getName() + "\nip: " + service.getEndpoint().getIp() + "\nmac: " + service.getEndpoint().getMac() + "\nidhash: " + service.getEndpoint().getIdhash() + "\naltitude: " + service.getEndpoint().getAltitude() + "\nazimuth: " + service.getEndpoint().getAzimuth() + "\ndistance: " + service.getEndpoint().getDistance() + "\n+----------------------------\n");
            // Same mapping as onServiceFound, but no stub is captured and no connect is tried.
            MelmeZaDevice melmeZaDevice = new MelmeZaDevice();
            melmeZaDevice.setIp(service.getEndpoint().getIp());
            melmeZaDevice.setMac(service.getEndpoint().getMac());
            melmeZaDevice.setName(service.getEndpoint().getName());
            if (PaipaiClient.this.mCallback != null) {
                PaipaiClient.this.mCallback.onServiceUpdated(melmeZaDevice);
            }
        }
    };

    /**
     * Only stores the context; nothing can be used until init.
     */
    public PaipaiClient(Context appContext) {
        this.mAppContext = appContext;
    }

    @Override
    public void init(PaipaiClientCallback callback, String clientId) {
        Log.i(TAG, "init.");
        synchronized (this.mLock) {
            if (!this.mInited) {
                this.mInited = true;
                this.mCallback = callback;
                this.mClient_Id = clientId;
                this.idmProcessCallback = new IdmProcessCallback();
                this.idmClient = new IDMClient(this.mAppContext, this.mClient_Id, new PaipaiServiceFactory(), this.idmProcessCallback);
                this.idmClient.init();
            }
        }
    }

    @Override
    public boolean isInited() {
        return this.mInited;
    }

    @Override
    public void sendConfigNetworkInfo(String ssid, String network_id, String userId, int wifiType) {
        Log.i(TAG, "setConfigNetwork ssid=" + ssid + "userid=" + network_id + "wifiType=" + wifiType);
        MiCastTvServiceProto.NetworkInfo networkInfo = MiCastTvServiceProto.NetworkInfo.newBuilder().setSsid(ssid).setNetworkId(network_id).setWifiType(wifiType).setUserId(userId).build();
        if (this.miCastTvServiceStub != null) {
            Log.i(TAG, "configNetwork");
            this.miCastTvServiceStub.configNetworkAsync(networkInfo);
            Log.i(TAG, "configNetwork111");
        }
    }

    @Override
    public void setAdbConfig(int action, int status) {
        Log.i(TAG, "setAdbConfig action=" + action + " result=" + status);
        MiCastTvServiceProto.ActionResult actionResult = MiCastTvServiceProto.ActionResult.newBuilder().setAction(action).setResult(status).build();
        if (this.miCastTvServiceStub != null) {
            Log.i(TAG, "setAdbConfig syncActionResultAsync");
            this.miCastTvServiceStub.syncActionResultAsync(actionResult);
        }
    }

    @Override
    public void disconnectService(String serviceId) {
        Log.i(TAG, "disconnectService serviceId=" + serviceId);
        // TextUtils.isEmpty is true for both null and "", so either falls back to mServiceId,
        // which is still null if no service was found.
        if (TextUtils.isEmpty(serviceId)) {
            serviceId = this.mServiceId;
        }
        if (this.idmClient != null) {
            this.idmClient.disconnectService(serviceId, 2);
        }
    }

    /**
     * Passes the id straight to IDMClient; this does nothing before init or after unInit.
     */
    public void rejectConnection(String serviceId) {
        Log.i(TAG, "rejectConnection serviceId=" + serviceId);
        if (this.idmClient != null) {
            this.idmClient.rejectConnection(serviceId);
        }
    }

    public void acceptConnection(String serviceId) {
        Log.i(TAG, "acceptConnection serviceId=" + serviceId);
        if (this.idmClient != null) {
            this.idmClient.acceptConnection(serviceId);
        }
    }

    @Override
    public void unInit() {
        synchronized (this.mLock) {
            stopDiscovery();
            Log.d(TAG, "unInit");
            if (this.idmClient != null) {
                this.idmClient.destroy();
                this.idmClient = null;
            }
            this.miCastTvServiceStub = null;
            this.mInited = false;
            this.mServiceId = null;
        }
    }

    @Override
    public void startDiscovery(int discType) {
        synchronized (this.mLock) {
            Log.i(TAG, "startDiscovery.");
            IDMClient.ServiceFilter filter = new IDMClient.ServiceFilter().addType("urn:aiot-spec-v3:com.mi.idm:service:micast-tv:00017802:1.0");
            if (this.idmClient != null) {
                if (!this.mIsDiscovering) {
                    this.mIsDiscovering = true;
                    Log.d(TAG, "startDiscovery disctype:" + discType);
                    this.idmClient.startDiscovery(filter, discType);
                }
            } else {
                Log.i(TAG, "mMiConnect == null");
            }
        }
    }

    @Override
    public void stopDiscovery() {
        synchronized (this.mLock) {
            Log.i(TAG, "stopDiscovery.");
            if (this.idmClient != null) {
                if (this.mIsDiscovering) {
                    this.mIsDiscovering = false;
                    try {
                        this.idmClient.stopDiscovery();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.i(TAG, "mMiConnect == null");
            }
        }
    }

    @Override
    public boolean isDiscovering() {
        return this.mIsDiscovering;
    }

    @Override
    public void reciveOOBinfo(String outBandInfo, int compareNumber) {
        Log.i(TAG, "reciveOOBinfo" + outBandInfo + "compareNumber=" + compareNumber);
        this.mCompareNumber = compareNumber;
        if (this.miCastTvServiceStub != null) {
            Log.i(TAG, "serviceType" + this.miCastTvServiceStub.getType());
        }
        if (this.idmClient != null) {
            this.idmClient.receivedOutOfBandInfo(outBandInfo, "urn:aiot-spec-v3:com.mi.idm:service:micast-tv:00017802:1.0");
        }
    }

    @Override
    public void connectService(IDMServiceProto.IDMService service) {
        Log.i(TAG, "connectService");
        if (this.idmClient == null) {
            return;
        }
        IDMClient.CSParamBuilder builder = new IDMClient.CSParamBuilder(service);
        builder.connLevel(2).linkRole(ConnParam.LinkRole.MC_LINK_ROLE_RESPONDER.value);
        // The compare number received out of band goes along as private connection data
        MiCastTvServiceProto.AdvConnectInfo advConnectInfo = MiCastTvServiceProto.AdvConnectInfo.newBuilder().setCompareNumber(this.mCompareNumber).build();
        builder.privateData(advConnectInfo.toByteArray());
        this.idmClient.connectService(builder);
    }

    /**
     * Handles the IDM process lifecycle. Registering the client callback is done here because it
     * needs the process to be connected.
     */
    class IdmProcessCallback implements IDMProcessCallback {
        @Override
        public void onProcessConnected() {
            synchronized (PaipaiClient.this.mLock) {
                Log.d(PaipaiClient.TAG, "onProcessConnected");
                if (PaipaiClient.this.idmClient != null) {
                    // A result of -1 counts as failure; any other value counts as success.
                    if (PaipaiClient.this.idmClient.registerIDM(PaipaiClient.this.mClientCallback) != -1) {
                        if (PaipaiClient.this.mCallback != null) {
                            PaipaiClient.this.mCallback.onInitSuccess();
                        }
                    } else {
                        Log.d(PaipaiClient.TAG, "registerIDM_Error");
                        if (PaipaiClient.this.mCallback != null) {
                            PaipaiClient.this.mCallback.onInitError();
                        }
                    }
                } else {
                    Log.d(PaipaiClient.TAG, "registerIDM_Error idmClient=null");
                    if (PaipaiClient.this.mCallback != null) {
                        PaipaiClient.this.mCallback.onInitError();
                    }
                }
            }
        }

        @Override
        public void onProcessDisconnected() {
            synchronized (PaipaiClient.this.mLock) {
                Log.d(PaipaiClient.TAG, "onProcessDisconnected");
            }
        }

        @Override
        public void onProcessConnectionError(ResponseCode.MiConnectCode error_code) {
            synchronized (PaipaiClient.this.mLock) {
                Log.d(PaipaiClient.TAG, "onProcessConnectionError");
                if (PaipaiClient.this.mCallback != null) {
                    PaipaiClient.this.mCallback.onInitError();
                }
            }
        }
    }
}
