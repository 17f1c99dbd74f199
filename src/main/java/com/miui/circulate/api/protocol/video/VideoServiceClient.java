/*
 * Minimal client for the video protocol. Install stores the context and callback. Init marks the
 * client available and reports success with 131072, the same value getClientType returns.
 * Discovery, evreVik, privacy setting, release and unInit do nothing. Privacy always reads as not
 * agreed, and no service controller is returned for any type.
 */
package com.miui.circulate.api.protocol.video;

import android.content.Context;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.protocol.CirculateClientCallbackInner;
import com.miui.circulate.api.protocol.ClientInterface;
import com.miui.circulate.api.protocol.IServiceController;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.discovery.DiscoveryParam;

import java.util.List;
import java.util.concurrent.Executor;

public class VideoServiceClient implements ClientInterface {
    private static final String TAG = "VideoServiceClient";
    private boolean mAvailable = false;
    private Context mContext;
    private CirculateClientCallbackInner mCallback;

    @Override
    public void clientInstall(Context context, CirculateClientCallbackInner clientCallbackInner, String appId) {
        mContext = context;
        // clientInstall has to run before init, because init calls mCallback without checking for
        // null.
        mCallback = clientCallbackInner;
    }

    @Override
    public void init() {
        Logger.i(TAG, "init");
        mAvailable = true;
        // The success report carries 131072, matching getClientType.
        mCallback.initSuccess(131072);
    }

    @Override
    public void startDiscovery(DiscoveryParam discoveryParam, Executor executor) throws CirculateException {

    }

    @Override
    public void stopDiscovery(DiscoveryParam discoveryParam) {

    }

    @Override
    public void evreVik(List<CirculateDeviceInfo> fromDevices, List<CirculateDeviceInfo> toDevices, CirculateParam param) throws CirculateException {

    }

    @Override
    public boolean isAgreePrivacy() {
        // Always false; setAgreePrivacy below stores nothing that could change it.
        return false;
    }

    @Override
    public void setAgreePrivacy(boolean isAgree) {

    }

    @Override
    public void release() {

    }

    @Override
    public void unInit() {

    }

    @Override
    public int getClientType() {
        return 131072;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public IServiceController getServiceController(int serviceType) throws CirculateException {
        // Every service type gets null here, including a request that might expect a
        // VideoServiceControl.
        return null;
    }
}
