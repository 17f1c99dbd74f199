/*
 * Base for per-protocol services. It keeps the CirculateClient passed to initServiceController,
 * the MainLooper set by registerServiceNotify and a ref string, and forwards evreVik requests to
 * the client after logging them. Subclasses supply a ConnectStrategy and the local media metadata.
 * initServiceController must run first for evreVik or getSelf to reach the client; otherwise
 * evreVik logs and returns, and getSelf throws.
 */
package com.miui.circulate.world.ui.devicelist;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.audio.support.MediaMetaData;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;

import java.util.List;

public abstract class EvreVik {
    private static final String TAG = "EvreVik";
    protected CirculateClient mCirculateClient;
    protected MainLooper mHandler;
    protected String mRef;

    public abstract ConnectStrategy getConnectStrategy();

    public abstract MediaMetaData getLocalMediaMeta();

    public void setRef(String ref) {
        this.mRef = ref;
    }

    public String getRef() {
        return this.mRef;
    }

    public void initServiceController(CirculateClient circulateClient) {
        this.mCirculateClient = circulateClient;
    }

    public void registerServiceNotify(MainLooper mainLooper) {
        this.mHandler = mainLooper;
    }

    public void unregisterServiceNotify(MainLooper mainLooper) {
        // Clears the handler whatever looper is passed; the argument is ignored.
        this.mHandler = null;
    }

    /**
     * Never returns null. A missing client and a missing local device each throw
     * IllegalStateException, with different messages.
     */
    public CirculateDeviceInfo getSelf() {
        if (this.mCirculateClient != null) {
            CirculateDeviceInfo localDevice = this.mCirculateClient.getLocalDevice();
            if (localDevice != null) {
                return localDevice;
            }
            throw new IllegalStateException("can't get local device");
        }
        throw new IllegalStateException("can't get local device without client");
    }

    public void evreVik(CirculateDeviceInfo circulateDeviceInfo, CirculateParam circulateParam) throws CirculateException {
        // The device and the param are dereferenced before the client check, so both must be
        // non-null even when there is no client.
        Logger.d(TAG, "to:" + circulateDeviceInfo.devicesName + ", p:" + circulateParam.evreVikInfo.protocolType);
        CirculateClient circulateClient = this.mCirculateClient;
        if (circulateClient == null) {
            Logger.e(TAG, "evreVik, but client is null1");
            return;
        }
        circulateClient.evreVik(circulateDeviceInfo, circulateParam);
    }

    public void evreVik(List<CirculateDeviceInfo> from, List<CirculateDeviceInfo> to, CirculateParam circulateParam) throws CirculateException {
        // Each name is followed by a comma, so two devices A and B log as from:[A,B,].
        StringBuilder sb = new StringBuilder();
        sb.append("from:[");
        for (CirculateDeviceInfo circulateDeviceInfo : from) {
            sb.append(circulateDeviceInfo.devicesName).append(",");
        }
        sb.append("]");
        sb.append(", to:[");
        for (CirculateDeviceInfo circulateDeviceInfo : to) {
            sb.append(circulateDeviceInfo.devicesName).append(",");
        }
        sb.append("]");
        sb.append(", params: [from:").append(circulateParam.evreVikInfo.protocolType);
        if (circulateParam.toEvreVikInfo != null) {
            sb.append(", to:").append(circulateParam.toEvreVikInfo.protocolType);
        }
        sb.append("]");
        Logger.d(TAG, sb.toString());
        CirculateClient circulateClient = this.mCirculateClient;
        if (circulateClient == null) {
            Logger.e(TAG, "evreVik, but client is null2");
        } else if (circulateParam.toEvreVikInfo != null) {
            circulateClient.evreVik(from.get(0), to.get(0), circulateParam);
        } else {
            circulateClient.evreVik(from, to, circulateParam);
        }
    }
}
