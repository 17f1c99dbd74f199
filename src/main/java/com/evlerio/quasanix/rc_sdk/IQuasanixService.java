/*
 * Declares what a remote-control client can do on the bound service: version and authentication
 * checks, connecting to and disconnecting from a TV by ip, key events, and app and signal-source
 * queries and launches. It also covers listener registration. ClientBinder wraps an implementation
 * so a bound Android service can hand it back through IBinder. QuasanixConnectListener reports the
 * start and end of each connect attempt.
 */
package com.evlerio.quasanix.rc_sdk;

import android.os.Binder;

import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;
import com.evlerio.quasanix.rc_sdk.api.rc.ServiceCallback;
import com.evlerio.quasanix.rc_sdk.udt.UDTClientManager;
import com.jalvirex.quasanix_sdk.security.QuasanixHttpClient;

import error.ConnectError;

/**
 * Contract between the client and QuasanixService. RcSdkManager reaches the service only through
 * this interface, which it gets from ClientBinder.
 */
public interface IQuasanixService {
    /**
     * Answers through AuthCheckCallback; RcSdkManager calls this only after checkVersion reports
     * 211 or higher.
     */
    void checkAuthentication(String ip, AuthCheckCallback callback);
    /**
     * 断开链接
     */
    void disconnect();

    void getSignalSource(String tvId, String pkg, ResultCallback callback);

    /**
     * 检查兼容性, 用于连接之前
     *
     * @param ip       TV IP
     */
    void checkVersion(String ip, QuasanixService.VersionCallback callback);

    void openRemoteActivity(String tvId, String packageName, String activityClass, String paramStr, ResultCallback callback);

    /**
     * 连接设备
     */
    void connect(String ip, boolean force);

    /**
     * 获取安装的应用列表
     */
    void getAppList(String tvId, String pkg, int orderBy, ResultCallback callback);

    /**
     * RemoteKeySender passes 0 and then 1 for each press, matching KeyEvent.ACTION_DOWN and
     * ACTION_UP; RemoteKeySender ignores the returned int.
     */
    int sendKeyEvent(int action, int keyCode);

    /**
     * 取消认证，在disconnect时调用
     */
    void cancelAuthority();


    void openRemoteApp(String tvId, String packageName, String paramStr, ResultCallback callback);

    void openRemoteSignal(String tvId, String pkg, int id, ResultCallback callback);
    /**
     * 认证请求设备端的认证审批
     */
    void requestAuthority(String tvId, String pkg, String ip, String appName, ConnectCallback callback);

    /**
     * 是否已连接
     */
    boolean isConnected();

    void registeOnRCEventListener(ServiceCallback.ServiceCallbackListener callback);

    /**
     * Quasanix 连接过程回调
     */
    void registeonQuasanixConnectListener(QuasanixConnectListener callback);

    void unregisteOnRCEventListener(ServiceCallback.ServiceCallbackListener listener);

    void unregisteonQuasanixConnectListener(QuasanixConnectListener listener);



    UDTClientManager getUdtManager();

    QuasanixHttpClient getHttpClient();

    /**
     * Service Client
     */
    class ClientBinder extends Binder {
        /**
         * Implementation handed to the client in onServiceConnected; only the constructor sets it.
         */
        IQuasanixService service;

        public ClientBinder(IQuasanixService service) {
            this.service = service;
        }

        public IQuasanixService getService() {
            return service;
        }
    }

    /**
     * Quasanix 连接过程回调
     */
    interface QuasanixConnectListener {
        /**
         * RcSdkManager forwards success, or on failure the error's code, using -1 when error is
         * null; it reads no other argument.
         */
        void onConnectEnd(String from, boolean success, int progress, boolean needAuth, ConnectError error);

        void onConnectStart(String ip, int key, boolean needAuth);
    }
}
