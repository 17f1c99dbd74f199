/*
 * Carries one connect request through the authentication-check step. It keeps the manager, target
 * ip, extra parameter, app type and the caller's callback. A failed check is passed on as a
 * connect failure with the same code. On success it stores the TV id on the manager and then, if a
 * control page is active, connects at once when already authed or asks the TV for authority
 * otherwise; if no control page is active it only logs.
 */
package com.evlerio.quasanix.rc_sdk;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

class ConnectAuthCallback implements AuthCheckCallback {

    final RcSdkManager manager;
    final ConnectCallback callback;
    final String ip;
    final String extraParam;
    final String appType;

    ConnectAuthCallback(RcSdkManager manager, String ip, String extraParam, String appType, ConnectCallback callback) {
        this.manager = manager;
        this.ip = ip;
        this.extraParam = extraParam;
        this.appType = appType;
        this.callback = callback;
    }
    @Override
    public void onCheckFail(int errorCode, String msg) {
        LogUtils.printInfo("RCSDKManager", "onCheckFail code:" + errorCode + " msg:" + msg);
        this.callback.onConnectFail(errorCode);
    }

    @Override
    public void onCheckSuccess(String tvId, String tvVersion, boolean authed) {
        LogUtils.printInfo("RCSDKManager", "onCheckSuccess " + tvVersion);
        LogUtils.info("RCSDKManager","onCheckSuccess tvId:" + tvId + " quasanixVersion:" + tvVersion +" auth:" + authed);
        this.manager.tvId = tvId;
        // inControlPage is cleared by RcSdkManager.disconnect, so a result arriving after
        // disconnect starts nothing.
        if(RcSdkManager.inControlPage && authed) {
            this.manager.service.connect(this.ip, true);
        } else if (RcSdkManager.inControlPage) {
            this.manager.service.requestAuthority(tvId, this.extraParam, this.ip,  this.appType, this.callback);
        }else {
            LogUtils.printInfo("RCSDKManager","auth:" + authed + " isInControlPage=false");
        }
    }

}
