/*
 * Process-wide entry point to a remote continuity service manager, reached through a
 * ServiceConnector. Callers fetch service binders by type, and each success records the type as in
 * use; unbindService drops types and closes the connection once no real user remains. Connection
 * lifecycle events arrive through the connector callback registered in the constructor and are
 * passed on to every registered listener. hasFeature works from ContinuityChannelManager and does
 * not go through the connector.
 */
package com.xiaomi.continuity;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.ContinuityChannelManager;
import com.xiaomi.continuity.infra.ServiceConnector;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.PrivacyUtils;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Manager of the continuity service manager connection.
 * <p>
 * This is a singleton object.
 * Usage:
 * 1. Test the existence of a service;
 * 2. Binding of specified services
 * 3. Track the service life cycle
 *
 * <pre>
 *      // bind the service you need
 *      ContinuityServiceManager manager = ContinuityServiceManager.getServiceManager(context);
 *      manager.addServiceListener(listener);
 *      Object service = manager.getService(serviceType);
 *
 *      // you can test whether this service has been declared.
 *      manager.isDeclared(serviceType);
 *
 * </pre>
 */
public class ContinuityServiceManager {

    private static final String TAG = "ContinuityServiceManager";

    private final ServiceConnector<IContinuityServiceManager> mConnector;
    private final Context mContext;

    @GuardedBy("mListeners")
    private final CopyOnWriteArrayList<ContinuityServiceListener> mListeners = new CopyOnWriteArrayList<>();

    private ContinuityServiceManager(Context context) {
        // Holding only the application context lets the singleton outlive any Activity passed in
        // without keeping that Activity alive.
        mContext = context.getApplicationContext();
        PrivacyUtils.setDebug(mContext,false);
        mConnector = new ContinuityServiceManagerConnector(mContext);
        mConnector.setServiceLifecycleCallbacks(new ServiceConnector.ServiceLifecycleCallbacks<IContinuityServiceManager>() {
            @Override
            public void onConnected(@NonNull IContinuityServiceManager manager) {
                // Iterating the copy-on-write list walks a snapshot, so a listener may add or
                // remove listeners inside its callback without a ConcurrentModificationException.
                for (ContinuityServiceListener listener : mListeners) {
                    listener.onConnected(ContinuityServiceManager.this);
                }
            }

            @Override
            public void onDisconnected(@NonNull IContinuityServiceManager manager) {
                for (ContinuityServiceListener listener : mListeners) {
                    listener.onDisconnected(ContinuityServiceManager.this);
                }
            }

            @Override
            public void onBinderDied() {
                Log.i(TAG, "onBinderDied.");
                for (ContinuityServiceListener listener : mListeners) {
                    listener.onBinderDied();
                }
            }
        });
    }

    private static volatile ContinuityServiceManager sServiceManager;

    /**
     * 获取对象并初始化对象
     */
    public static ContinuityServiceManager getServiceManager(Context context) {
        // The context matters only on the first call; later calls return the existing instance and
        // ignore the argument.
        if (sServiceManager != null) {
            return sServiceManager;
        }
        synchronized (ContinuityServiceManager.class) {
            if (sServiceManager == null) {
                sServiceManager = new ContinuityServiceManager(context);
            }
        }
        return sServiceManager;
    }

    /**
     * Add manager service state listener.
     */
    public void addServiceListener(@NonNull ContinuityServiceListener listener) {
        Objects.requireNonNull(listener);
        mListeners.add(listener);
    }

    /**
     * Service types fetched successfully through getService and not yet released, without
     * duplicates; guarded by synchronizing on the list itself.
     */
    private final ArrayList<String> serviceTypeList = new ArrayList<>();

    public IBinder getService(String service) {
        IBinder binder = null;

        // 最多重试4次，每次等待时间递增300ms
        int retry = 0;
        int timeoutIn = 0;
        // Each attempt waits 300 ms longer than the last: 300, 600, 900, then 1200 ms. A service
        // that never answers therefore costs about 3 seconds of waiting before null is returned. A
        // timeout, a failure and a null binder all count as a failed attempt.
        while (retry < 4) {
            timeoutIn += 300;
            try {
                binder = mConnector.postForResult(manager -> manager.getService(service))
                    .get(timeoutIn, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.e(TAG, "getService fail:" + service + " Connector:" + mConnector, e);
            }
            if (binder == null) {
                retry++;
                continue;
            }
            // Only a non-null binder records the type, so unbindService counts this caller.
            synchronized (serviceTypeList) {
                if (!serviceTypeList.contains(service)) {
                    serviceTypeList.add(service);
                }
            }

            break;
        }
        return binder;
    }

    /**
     * 查询功能是否支持
     *
     * @param feature 特征字符串
     * @return true 支持，false 不支持
     */
    public boolean hasFeature(@NonNull String feature) {
        Objects.requireNonNull(feature);

        ContinuityChannelManager manager = ContinuityChannelManager.getInstance(mContext);
        String apiFeature = manager.getApiFeature();

        if(TextUtils.isEmpty(apiFeature)){
            return false;
        }

        return VersionFeatureHelper.hasFeature(apiFeature, feature);
    }

    /**
     * service处理是否存在
     * 本接口只是判定对应的Action的Service是否存在，并不负责判定其版本支持的功能
     *
     * @param serviceType service类型
     * @return true 是则存在，false 则不存在
     */
    public boolean isDeclared(String serviceType) {
        try {
            Boolean result = mConnector
                .postForResult(manager -> manager.isDeclared(serviceType))
                .get(5, TimeUnit.SECONDS);
            // A null result throws on unboxing here, inside the try, so it is reported as false
            // just like a timeout.
            return result;
        } catch (Exception e) {
            Log.e(TAG, "check isDeclared fail. " + serviceType, e);
            return false;
        }
    }

    /**
     * 移除管理对象服务状态监听 <br/>
     */
    public void removeServiceListener(@NonNull ContinuityServiceListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 解除绑定对应的service,如所有绑定接触则unbind
     *
     * @param serviceType service类型
     */
    public void unbindService(String serviceType) {
        synchronized (serviceTypeList) {
            if (serviceTypeList.contains(serviceType)) {
                serviceTypeList.remove(serviceType);
            }
            // The connection is dropped when no type is left, or when
            // universal_feature_manager_service is the only one left. For example, after fetching
            // that type and one other, releasing the other unbinds. The list is cleared so a later
            // getService starts from scratch.
            if (serviceTypeList.isEmpty() || (serviceTypeList.size() == 1 && serviceTypeList.contains("universal_feature_manager_service")) ) {
                serviceTypeList.clear();
                mConnector.unbind();
            }
        }
    }
}
