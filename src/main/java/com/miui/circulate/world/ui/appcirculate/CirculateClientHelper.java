/*
 * Base for screens that react to device discovery. On construction it keeps a weak reference to
 * the activity, takes the activity's ServiceManager and registers a message callback. It starts
 * discovery only when the manager reports a successful init. The callback unpacks each discovery
 * or connection message into a call to one of the overridable on* hooks, whose default bodies only
 * log. Subclasses send content through the evreVik overloads, which run onCirculate and then
 * forward to the manager's CirculateClient.
 */
package com.miui.circulate.world.ui.appcirculate;

import android.content.Context;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.log.Logger;
import com.miui.circulate.api.service.CirculateClient;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.BaseActivity;
import com.miui.circulate.world.ui.devicelist.MainLooper;
import com.miui.circulate.world.ui.devicelist.ServiceManager;
import com.miui.circulate.world.ui.devicelist.data.ConnectStateInfo;
import com.miui.circulate.world.ui.devicelist.data.ServiceInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CirculateClientHelper {
    public static final String TAG = "CirculateClientHelper";
    /**
     * Set only by finish(); once true, the registered callback returns false for every message, so
     * no hook runs after onFinish.
     */
    private boolean finished = false;
    /**
     * Held weakly so this helper does not keep the activity from being garbage collected; get()
     * may return null once the activity is gone.
     */
    protected WeakReference<BaseActivity> mActivityRef;
    /**
     * Copied from the activity at construction and set to null by finish(); every path to the
     * client goes through it.
     */
    protected ServiceManager mServiceManager;

    public CirculateClientHelper(BaseActivity activity) {
        this.init(activity);
    }

    private void init(BaseActivity activity) {
        this.mActivityRef = new WeakReference<>(activity);
        this.mServiceManager = activity.getServiceManager();
        // Each message's obj is cast to the type its what code implies: ServiceInfo for found,
        // lost and update, ResponseParam for a discovery error, and ConnectStateInfo for a
        // connection change. The lambda returns true for those five codes and false for any other.
        this.mServiceManager.registerCallback((message) -> {
            if (finished) {
                return false;
            }
            Logger.i(TAG, "CirculateClientHelper handleMessage" + message);
            switch(message.what) {
                case MainLooper.MSG_SERVICE_FOUND:
                    ServiceInfo serviceInfo = (ServiceInfo)message.obj;
                    onServiceFound(serviceInfo.circulateDeviceInfo, serviceInfo.evreVikInfo);
                    return true;
                case MainLooper.MSG_SERVICE_LOST:
                    serviceInfo = (ServiceInfo)message.obj;
                    onServiceLost(serviceInfo.circulateDeviceInfo, serviceInfo.evreVikInfo);
                    return true;
                case MainLooper.MSG_SERVICE_UPDATE:
                    serviceInfo = (ServiceInfo)message.obj;
                    onServiceUpdate(serviceInfo.circulateDeviceInfo, serviceInfo.evreVikInfo);
                    return true;
                case MainLooper.MSG_DISCOVERY_ERROR:
                    onDiscoveryError((ResponseParam)message.obj);
                    return true;
                case MainLooper.MSG_CONNECT_STATE_CHANGE:
                    ConnectStateInfo connectStateInfo = (ConnectStateInfo)message.obj;
                    onConnectStateChange(connectStateInfo.state, connectStateInfo.circulateDeviceInfo, connectStateInfo.evreVikInfo);
                    return true;
                default:
                    return false;
            }
        });
        Logger.d(TAG, "startDiscovery:" + this.getClass().getSimpleName());
        // If the manager has not finished initializing, the callback is still registered but this
        // constructor starts no discovery.
        if (this.mServiceManager.isInitSuccess()) {
            this.mServiceManager.startDiscovery();
        }

    }

    /**
     * onFinish runs before the manager is cleared, so subclasses can still reach
     * getServiceManager() and getClient() inside it. After this, getClient() and
     * evreVik() dereference null.
     */
    public final void finish() {
        this.onFinish();
        this.finished = true;
        this.mServiceManager = null;
    }

    /**
     * Asks the manager for the client on every call instead of keeping its own copy.
     */
    public final CirculateClient getClient() {
        return this.mServiceManager.getCirculateClient();
    }

    protected void onConnectStateChange(int state, CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        Logger.d(TAG, "onConnectStateChange:" + this.getClass().getSimpleName() + "\ncirculateDeviceInfo:" + circulateDeviceInfo + "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onServiceFound(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        Logger.d(TAG, "onServiceFound:" + this.getClass().getSimpleName() + "\ncirculateDeviceInfo:" + circulateDeviceInfo + "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onServiceLost(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        Logger.d(TAG, "onServiceLost:" + this.getClass().getSimpleName() + "\ncirculateDeviceInfo:" + circulateDeviceInfo + "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onServiceUpdate(CirculateDeviceInfo circulateDeviceInfo, EvreVikInfo evreVikInfo) {
        Logger.d(TAG, "onServiceUpdate:" + this.getClass().getSimpleName() + "\ncirculateDeviceInfo:" + circulateDeviceInfo + "\nevreVikInfo:" + evreVikInfo);
    }

    protected void onDiscoveryError(ResponseParam responseParam) {
        Logger.d(TAG, "onDiscoveryError:" + this.getClass().getSimpleName() + "\nresponseParam:" + responseParam);
    }

    protected void onFinish() {
        Logger.d(TAG, "onFinish:" + this.getClass().getSimpleName());
    }

    protected void onCirculate() {
        Logger.d(TAG, "onCirculate:" + this.getClass().getSimpleName());
    }

    /**
     * onCirculate runs before the null check, so the hook fires even when there is no client and
     * nothing is sent. A CirculateException is printed and swallowed, leaving the caller no sign
     * of failure.
     */
    protected final void evreVik(CirculateDeviceInfo deviceInfo, CirculateParam circulateParam) {
        this.onCirculate();
        if (this.mServiceManager.getCirculateClient() != null) {
            try {
                this.mServiceManager.getCirculateClient().evreVik(deviceInfo, circulateParam);
            } catch (CirculateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same flow as the single-device overload, handing the whole target list to the client in one
     * call.
     */
    protected final void evreVik(List<CirculateDeviceInfo> deviceInfoList, CirculateParam circulateParam) {
        this.onCirculate();
        if (this.mServiceManager.getCirculateClient() != null) {
            try {
                this.mServiceManager.getCirculateClient().evreVik(deviceInfoList, circulateParam);
            } catch (CirculateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same flow again, passing a list of source devices and a list of target devices together.
     */
    protected final void evreVik(List<CirculateDeviceInfo> fromDeviceInfoList, List<CirculateDeviceInfo> toDeviceInfoList, CirculateParam circulateParam) {
        this.onCirculate();
        if (this.mServiceManager.getCirculateClient() != null) {
            try {
                this.mServiceManager.getCirculateClient().evreVik(fromDeviceInfoList, toDeviceInfoList, circulateParam);
            } catch (CirculateException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns null for any Context that is not a BaseActivity, such as an application context, so
     * callers must check the result.
     */
    protected static ServiceManager getServiceManager(Context context) {
        return context instanceof BaseActivity ? ((BaseActivity)context).getServiceManager() : null;
    }

    protected ServiceManager getServiceManager() {
        return this.mServiceManager;
    }
}
