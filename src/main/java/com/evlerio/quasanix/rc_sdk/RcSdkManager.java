/*
 * Shared entry point of the SDK. init binds QuasanixService through the application context and
 * creates the RemoteKeySender, and the ServiceConnection hands the bound IQuasanixService to both.
 * connect stores the ip, extra parameter, app type and callback, then asks the service for the TV
 * version. onVersionCheck either connects directly or, from version 211 on, goes through
 * checkAuthentication and ConnectAuthCallback. Connect results return through the
 * QuasanixConnectListener registered on bind. disconnect and destroy undo this, and the app,
 * activity and signal calls forward to the service with the stored tvId.
 */
package com.evlerio.quasanix.rc_sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;
import com.evlerio.quasanix.rc_sdk.api.rc.CallbackRegistry;
import com.evlerio.quasanix.rc_sdk.utils.ConnectThreadPool;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.quasanix.rc_sdk.utils.NetworkUtil;
import com.jalvirex.quasanix_sdk.QuasanixSdk;
import com.jalvirex.quasanix_sdk.security.VerifyCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import error.ConnectError;

/**
 * Singleton that binds QuasanixService and forwards calls to it. A connect issued before binding
 * finishes is remembered by ip and replayed in onServiceBound.
 */
public class RcSdkManager {

    /**
     * Created in getInstance and never reset, so destroy followed by init reuses the same object.
     */
    private static RcSdkManager instance = null;

    /**
     * bound is true only between onServiceConnected and either onServiceDisconnected or
     * stopService; init checks it together with binding to avoid a second bind.
     */
    private final AtomicBoolean bound = new AtomicBoolean(false);
    private final AtomicBoolean binding = new AtomicBoolean(false);
    /**
     * Holds the application context weakly; stopService returns early when init never set it.
     */
    private static WeakReference appContext;
    /**
     * Target of the last connect; onServiceBound replays it and disconnect clears it.
     */
    private String ip;
    private String extraParam;
    private String appType;
    private ConnectCallback connectCallback = null;
    /**
     * Set by ConnectAuthCallback after a successful auth check and passed to every app and signal
     * call; it stays null until then.
     */
    public String tvId;
    /**
     * Null until onServiceConnected, and null again after onServiceDisconnected or stopService.
     */
    IQuasanixService service;
    private RemoteKeySender keySender;

    /**
     * True only after init started a bind; while it is false, connect reports -1008.
     */
    private boolean sdkInitialized;

    //单例模式
    private RcSdkManager(){
    }

    /**
     * Lazily creates the single instance, checking again under the class lock.
     */
    public static RcSdkManager getInstance() {
        if (instance == null) {
            synchronized (RcSdkManager.class) {
                if (instance == null) {
                    instance = new RcSdkManager();
                }
            }
        }
        return instance;
    }

    //获取认证开关
    public static boolean isAuthEnabled(){
        return authEnabled;
    }

    /**
     * Set by onVersionCheck: true when the TV quasanix version is 211 or higher. The remote app and
     * signal calls do nothing while it is false.
     */
    public static boolean authEnabled = false;

    /**
     * True from a connect made while the service is bound until disconnect; onVersionCheck and
     * ConnectAuthCallback ignore results while it is false.
     */
    static boolean inControlPage = false;

    /**
     * Asks the service for its TV connection state, which differs from bound: bound only means the
     * Android service is attached.
     */
    public boolean isServiceConnected() {
        if (this.service != null) {
            return this.service.isConnected();
        }
        LogUtils.printInfo("RCSDKManager", "isConnected: false mService is null");
        return false;
    }




    //开始绑定服务
    private void startBindService() {
        Context context = (Context) RcSdkManager.appContext.get();
        if (context == null) {
            LogUtils.printInfo("RCSDKManager", "startBindService context is null");
            return;
        }
        this.binding.set(true);
        Intent intent = new Intent();
        intent.setClass((Context)RcSdkManager.appContext.get(), QuasanixService.class);
        Bundle extras = new Bundle();
        JSONObject extraBundle = new JSONObject();
        try {
            extraBundle.put("clientid", "YOUR_CLIENT_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passes a JSON string with the client id to the service under the "extra" key.
        extras.putString("extra", extraBundle.toString());
        intent.putExtras(extras);
        LogUtils.info("RCSDKManager", "start bind quasanix service,  " + System.currentTimeMillis());
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // serviceConnection, not here.
        context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        LogUtils.printInfo("RCSDKManager", "startBindService");
    }

    //停止服务
    private void stopService(){
        Reference contextRef = RcSdkManager.appContext;
        if (contextRef == null) {
            return;
        }
        Context context = (Context) contextRef.get();
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass((Context)RcSdkManager.appContext.get(), QuasanixService.class);
        // Unbinds whenever the connection may be registered, including while binding is pending
        // or after the service disconnected. unbindService throws IllegalArgumentException for a
        // connection that is not registered.
        try {
            context.unbindService(this.serviceConnection);
        } catch (IllegalArgumentException e) {
            LogUtils.printInfo("RCSDKManager", "unbindService: not registered");
        }
        // Stops the service after unbinding, then clears the local state so a later init binds
        // afresh.
        context.stopService(intent);
        this.binding.set(false);
        this.service = null;
        this.bound.set(false);
        LogUtils.printInfo("RCSDKManager","stopService end");
    }



    //连接服务
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            LogUtils.info("RCSDKManager", "onServiceConnected");
            RcSdkManager.this.binding.set(false);
            // The cast requires the service's onBind to return a ClientBinder.
            IQuasanixService.ClientBinder clientBinder = (IQuasanixService.ClientBinder) binder;
            RcSdkManager.this.service = clientBinder.getService();
            RcSdkManager.this.bound.set(true);
            // Runs only after service is set, because onServiceBound uses it without a null check.
            RcSdkManager.this.onServiceBound();
            LogUtils.info("RCSDKManager", "end bind quasanix service,  " + System.currentTimeMillis());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            LogUtils.info("RCSDKManager", "onServiceDisconnected!");
            RcSdkManager.this.binding.set(false);
            RcSdkManager.this.bound.set(false);
            RcSdkManager.this.service = null;
            // Stops the key sender using the departed service; keySender is created in init before
            // the bind, so it is not null here.
            RcSdkManager.this.keySender.setService(null);
        }
    };


    //服务绑定后执行
    private void onServiceBound() {
        keySender.setService(service);
        service.registeonQuasanixConnectListener(new IQuasanixService.QuasanixConnectListener() {

            @Override
            public void onConnectEnd(String ip1, boolean succ, int from_state, boolean needAuth, ConnectError connectError) {
                LogUtils.printInfo("RCSDKManager", "onConnectEnd connected:" + succ);
                // connectCallback is read when the result arrives, so once disconnect has set it
                // to null the result is dropped.
                if (succ) {
                    if(connectCallback != null) connectCallback.onConnectSuccess();
                } else {
                    if (connectCallback != null){
                        if (connectError != null){
                            connectCallback.onConnectFail(connectError.getErrorCode());
                        }else {
                            connectCallback.onConnectFail(-1);
                        }
                    }
                }
            }

            @Override
            public void onConnectStart(String ip, int primary, boolean needAuth) {
                LogUtils.info("RCSDKManager", "onConnectStart: ip:" + ip);
            }

        });
        //如果存在ip，则连接使用
        if (!TextUtils.isEmpty(this.ip)) {
            connect(this.ip, this.extraParam, this.appType, this.connectCallback);
        }
    }


    //初始化
    public void init(Context context) {
        LogUtils.printInfo("RCSDKManager","init start" );
        LogUtils.info("RCSDKManager", "version code:20");
        // Only the application context is kept, and only weakly, so an activity passed here is not
        // retained.
        RcSdkManager.appContext = new WeakReference<>(context.getApplicationContext());
        // Binds only when neither bound nor already binding; otherwise it returns and
        // sdkInitialized keeps its earlier value.
        if (!this.bound.get() && this.binding.compareAndSet(false, true)) {
            keySender = new RemoteKeySender(context);
            startBindService();
            ConnectThreadPool.create(2, 2, 10, TimeUnit.SECONDS, "connect");
        }else {
            LogUtils.info("RCSDKManager","bound:" + bound.get() + " mIsBinding:" + binding.get() );
            return;
        }
        LogUtils.printInfo("RCSDKManager", "init end");
        sdkInitialized = true;
    }

    //销毁
    public void destroy() {
        LogUtils.printInfo("RCSDKManager","destroy" );
        // disconnect runs first, while service is still set, so cancelAuthority and the service
        // disconnect still reach it; stopService then clears service.
        disconnect();
        stopService();
        CallbackRegistry.getInstance().clear();
        sdkInitialized = false;
    }


    //连接Tv
    public void connect(String ip, String extraParam, String appType, ConnectCallback connectCallback) {
        try {
            LogUtils.info("RCSDKManager", "pre connect ip:" + this.ip);
            LogUtils.printInfo("RCSDKManager","connect" );
            LogUtils.info("RCSDKManager","connect ip:" + ip + "sdk init:" +this.sdkInitialized);
            // Stored before the service check, so a call made before binding finishes is replayed
            // by onServiceBound.
            this.ip = ip;
            this.extraParam = extraParam;
            this.appType = appType;
            // Reports -1008 when init has not run, but the call carries on and still stores the
            // request.
            if (!this.sdkInitialized) {
                connectCallback.onConnectFail(-1008);
            }
            if (LogUtils.isEnabled()) {
                Context context = (Context) appContext.get();
                if (context != null) {
                    LogUtils.info("RCSDKManager", "local ip:" +NetworkUtil.getIpAddress2(context));
                }
            }
            this.connectCallback = connectCallback;
            if (this.service != null) {
                // The control page is marked only when a request actually reaches the service.
                inControlPage = true;
                // These two app types skip the version and auth checks and connect with force set
                // to true; authEnabled keeps its previous value.
                if (TextUtils.equals(appType, "OldSportsHealth")
                        || TextUtils.equals(appType, "NewSportsHealth")) {
                    LogUtils.printInfo("RCSDKManager", "OldSportsHealth connect");
                    this.service.connect(ip, true);
                    return;
                }
                // The version arrives later. onVersionCheck gets this call's arguments rather than
                // the fields, which a later connect may overwrite.
                this.service.checkVersion(ip, version ->
                        RcSdkManager.this.onVersionCheck(connectCallback, ip, extraParam, appType, version));
            }
        } catch (Exception e1) {
            LogUtils.error("RCSDKManager", "connect error:" +e1.getMessage());
        }
    }

    /**
     * 根据airkan版本决定是否先检查认证再连接
     */
    private void onVersionCheck(ConnectCallback connectCallback
            , String ip, String extraParam, String appType, int quasanixVersion) {
        // The service may be gone by the time the version arrives, after stopService or
        // onServiceDisconnected.
        if (service == null) {
            LogUtils.printInfo("RCSDKManager", "mService is null");
            return;
        }
        // A result that arrives after disconnect is dropped, so no late connect happens.
        if (!inControlPage) {
            LogUtils.printInfo("RCSDKManager", "onVersionCheck: not in control page");
            return;
        }
        // Version 211 sets authEnabled and starts the auth check. Version 210 reports
        // onAuthResult(false), clears authEnabled and connects straight away.
        if (quasanixVersion >= 211) {
            connectCallback.onAuthResult(true);
            RcSdkManager.authEnabled = true;
            if (this.service != null) {
                this.service.checkAuthentication(ip, new ConnectAuthCallback(RcSdkManager.this, ip, extraParam, appType, connectCallback));
            } else {
                LogUtils.printInfo("RCSDKManager", "checkAuthentication: mService is null");
            }
        } else {
            //如果旧版不检测认证，连接
            connectCallback.onAuthResult(false);
            RcSdkManager.authEnabled = false;
            LogUtils.printInfo("RCSDKManager", "quasanixVersionLow connect");
            // Only older TVs are connected here; for newer ones ConnectAuthCallback decides after
            // the auth check.
            this.service.connect(ip, true);
        }
    }

    //断开连接并取消授权
    public void disconnect() {
        LogUtils.printInfo("RCSDKManager","disConnect" );
        // Cleared first, so version and auth results still in flight are ignored.
        inControlPage = false;
        // Authority is cancelled on the service and over HTTP only when the service has an HTTP
        // client; the HTTP outcome is only logged.
        if (this.service != null && this.service.getHttpClient() != null) {
            this.service.cancelAuthority();
            this.service.getHttpClient().cancelAuth(new VerifyCallback() {

                @Override
                public void onFail(int errorCode, String msg) {
                    LogUtils.printInfo("RCSDKManager", "cancelAuthority fail:" + errorCode + " " + msg);
                }

                @Override
                public void onSuccess() {
                    LogUtils.printInfo("RCSDKManager", "cancelAuthority success");
                }
            });
        }
        // Runs even when no service is bound.
        QuasanixSdk.cancelRefresh();
        if(this.service != null) this.service.disconnect();
        // Clearing ip stops onServiceBound replaying this connect, and clearing connectCallback
        // silences later onConnectEnd reports.
        this.ip = null;
        connectCallback = null;
    }

    public void openRemoteApp(String packageName, ResultCallback resultCallback) {
        // Returns without calling the callback unless the last version check set authEnabled and
        // the service is bound; the other app and signal calls below use the same gate.
        if (!isAuthEnabled()) return;
        if(this.service == null) {
            return;
        }
        LogUtils.printInfo("RCSDKManager", "openRemoteApp");
        this.service.openRemoteApp(this.tvId, "6095", packageName, resultCallback);
    }

    public void openRemoteActivity(String packageName, String className, ResultCallback resultCallback) {
        if (!isAuthEnabled()) return;
        if(this.service == null) {
            return;
        }
        LogUtils.printInfo("RCSDKManager", "openRemoteActivity");
        this.service.openRemoteActivity(this.tvId, "6095", packageName, className, resultCallback);
    }

    public void getAppList(int type, ResultCallback resultCallback) {

        if (!isAuthEnabled()) return;
        if(this.service == null) {
            return;
        }
        LogUtils.printInfo("RCSDKManager", "getAppList");
        this.service.getAppList(this.tvId, "6095", type, resultCallback);
    }


    public void getSignalSource(ResultCallback resultCallback) {
        if (!isAuthEnabled()) return;
        if(this.service == null) {
            return;
        }
        LogUtils.printInfo("RCSDKManager", "getSignalSource");
        this.service.getSignalSource(this.tvId, "6095", resultCallback);
    }

    public void openRemoteSignal(int id, ResultCallback resultCallback) {
        if (!isAuthEnabled()) return;
        if(this.service == null) {
            return;
        }
        LogUtils.printInfo("RCSDKManager", "openRemoteSignal");
        this.service.openRemoteSignal(this.tvId, "6095", id, resultCallback);
    }

    public String getIp() {
        return this.ip;
    }

    protected String getCurrentIp() {
        return this.ip;
    }

    public RemoteKeySender getKeySender() {
        return keySender;
    }


}
