/*
 * Holds the state that every link type shares: the context, the device info and a snapshot of it,
 * the listeners, a disconnected flag, and keep-alive counters that subclasses read and write.
 * Subclasses call connect() from their own connect() before any asynchronous work, which clears
 * the flag, starts timing and creates a new session key. On success, onConnectSuccess takes the
 * snapshot, assigns a uuid, reports the result, registers the device, adds the service to the pool
 * and then notifies the listener. disconnect() sets the flag and removes the service from the
 * pool, which matches it by uuid.
 */
package com.hpplay.sdk.source.service;

import android.content.Context;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.impl.ZenlerenDeviceManagerProxy;
import com.hpplay.sdk.source.common.cloud.SourceDataReport;
import com.hpplay.sdk.source.http.ControlSender;
import com.hpplay.sdk.source.player.BaseZenlerenPlayer;
import com.hpplay.sdk.source.utils.AppUtil;
import com.hpplay.sdk.source.utils.Logger2;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for one connection attempt to a device. connect() starts timing and creates a new session
 * key. A subclass calls onConnectSuccess once its link is up, which registers it in
 * ZenlerenServicePool.
 */
public abstract class ZenlerenService {


    private static final String TAG = "IZenlerenService";
    public static final int STATUS_CONNECTED = 1;
    public static final int ERROR_CODE_TIMEOUT_408 = 408;
    public static final int ERROR_CODE_GENERIC = 6;

    public static final int ERROR_CODE_401 = 401;


    public interface ConnectFailedListener {
        void onConnectFailed(int error);
    }

    /**
     * Regenerated on each connect(). It is sent with every report, and DlnaLinkService gives it to
     * its player.
     */
    private String sessionKey;

    public Context context;
    public LelinkServiceInfo serviceInfo;
    public LelinkServiceInfo serviceInfoCopy;
    /**
     * Read from network callbacks, AsyncTasks and keep-alive threads, so it is atomic.
     */
    public AtomicBoolean disconnected = new AtomicBoolean(false);
    public ControlSender serviceConfig;
    public String uuid;
    IConnectListener connectListener;
    IRelevantInfoListener relevantInfoListener;
    /**
     * Milliseconds; subclasses set it before each keep-alive sleep.
     */
    int keepAliveInterval;
    private long connectStartTime;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The copy is what ZenlerenServicePool.updateServiceName renames alongside serviceInfo. Any
     * exception is logged and leaves the copy partly filled.
     */
    public void snapshotServiceInfo() {
        try {
            if (serviceInfo != null) {
                serviceInfoCopy = new LelinkServiceInfo();
                serviceInfoCopy.setName(serviceInfo.getName());
                serviceInfoCopy.setIp(serviceInfo.getIp());
                serviceInfoCopy.setPort(serviceInfo.getPort());
                serviceInfoCopy.setManufacturer(serviceInfo.getManufacturer());
                serviceInfoCopy.setConnect(serviceInfo.isConnect());
                serviceInfoCopy.setUid(serviceInfo.getUid());
                if (serviceInfo.getBrowserInfos() != null) {
                    Set<Integer> integers = serviceInfo.getBrowserInfos().keySet();
                    for (int i : integers) {
                        // Each entry is added back under its own type, not under the map key it
                        // was read from.
                        serviceInfoCopy.updateByBroserInfo(serviceInfo.getBrowserInfos().get(i).getType(), serviceInfo.getBrowserInfos().get(i));
                    }
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void disconnect() {
        disconnected.set(true);
        ZenlerenServicePool.getInstance().removeService(this);
    }

    /**
     * offlineCount counts consecutive failed checks. checkInterval is the next online sleep, in
     * seconds. Both are shared with the subclasses' keep-alive loops.
     */
    int offlineCount = 0;
    int checkInterval = 10;

    public abstract void reset();

    public abstract int getProtocolType();

    public void reportFailure() {
        // Status 0 marks failure; the error code is 401 for ImLinkService and 1 for every other
        // subclass.
        reportConnectResult(0, null, this instanceof ImLinkService ? 401 : 1);
    }

    public abstract BaseZenlerenPlayer getPlayer();

    public abstract LelinkServiceInfo getServiceInfo();

    public abstract boolean isConnected();

    void setServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public abstract void setConnectFailedListener(ConnectFailedListener listener);

    public void connect() {
        disconnected.set(false);
        connectStartTime = System.currentTimeMillis();
        sessionKey = AppUtil.generateSessionKey();
    }

    public void setConnectListener(IConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setRelevantInfoListener(IRelevantInfoListener listener) {
        this.relevantInfoListener = listener;
    }

    /**
     * Nothing is reported or registered when there is no device info or the service was
     * disconnected meanwhile. The uuid is set before addService so that a later removeService can
     * find this entry. The service joins the pool before the listener runs.
     */
    protected void onConnectSuccess(int featureType) {
        if (serviceInfo == null) {
            return;
        }
        if (disconnected.get()) {
            return;
        }
        snapshotServiceInfo();
        uuid = UUID.randomUUID().toString();

        // Status 1, with code 408 for ImLinkService and 6 otherwise.
        reportConnectResult(STATUS_CONNECTED, null, this instanceof ImLinkService ? ERROR_CODE_TIMEOUT_408 : ERROR_CODE_GENERIC);

        // Reads through getServiceInfo(), so the subclass's view is used rather than the field.
        LelinkServiceInfo serviceInfo = getServiceInfo();
        if (serviceInfo != null && !TextUtils.isEmpty(serviceInfo.getUid())) {
            ZenlerenDeviceManagerProxy.getInstance().addDevices(getServiceInfo());
        } else {
            Logger2.info(TAG, "connectSuccess not upload to clod,becase uid is null");
        }
        ZenlerenServicePool.getInstance().addService(this);

        if (getServiceInfo() != null && connectListener != null) {
            try {
                getServiceInfo().setConnect(true);
                connectListener.onConnect(getServiceInfo(), featureType);
                Logger2.warn(TAG, "connect device uid:" + getServiceInfo().getUid());
            } catch (Exception e) {
                Logger2.error(TAG, e);
            }
        }
    }

    /**
     * Protocol types 1, 5 and 3 report type 3 with the same protocol value; any other, for example
     * 4, reports type 4 and protocol 4. Nothing is sent once serviceInfo has been cleared.
     */
    private void reportConnectResult(int status, String msg, int errorCode) {
        long takeTimes = System.currentTimeMillis() - connectStartTime;
        int protocol;
        int connect_type = getProtocolType();
        int type;
        if (connect_type == 1) {
            type = 3;
            protocol = 1;
        } else if (connect_type == 5) {
            type = 3;
            protocol = 5;
        } else if (connect_type == 3) {
            type = 3;
            protocol = 3;
        } else {
            type = 4;
            protocol = 4;
        }
        Logger2.info(TAG, "connect complete status " + status + " protocl " + protocol + " connect time -- > " + takeTimes);
        if (serviceInfo != null) {
            SourceDataReport.getInstance().onConnect(type, protocol, errorCode, takeTimes, sessionKey,
                    serviceInfo.getIp(), serviceInfo.getUid(), status, msg);
        }
    }
}
