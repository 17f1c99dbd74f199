/*
 * Finds the local services that declare a service id in their metadata and share this app's
 * signing certificate, then delivers data-change notifications to them over binder. doRealScan
 * rebuilds a static map from service id to component configs on a background executor.
 * notifyChange waits for that scan, then for each requested id either reuses a cached binder or
 * binds the service explicitly, caches its binder until death or disconnect, and calls
 * notifyInternal. notifyInternal packs the device id and, when data is given, update and delete
 * lists into a Bundle. The scan map and the binder cache are static, so every caller of the
 * singleton shares them.
 */
package com.xiaomi.dist.data.subscribe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.kit.IDistributeDataListener;
import com.xiaomi.dist.data.util.DistDataUtils;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NotifyController {
    private static final String TAG = "NotifyController";
    /**
     * Milliseconds before the forced rescan starts; it is posted on the main looper.
     */
    private static final int SCAN_LOCAL_SERVICE_DELAY_TIME = 100;
    /**
     * Each binding made by notifyChange is released this many milliseconds after bindService,
     * whether or not the connection callback has run by then.
     */
    private static final int UNBIND_SERVICE_DELAY_TIME = 10000;
    /**
     * Holds every matching service component for each metadata service id; doRealScan writes it
     * and notifyChange reads it, and the map object also serves as the lock that serializes scans.
     */
    private static final ConcurrentHashMap<String, List<NotifyConfig>> mServiceMap = new ConcurrentHashMap<>();

    /**
     * Binder cache keyed by service class name, filled on connect and cleared on death or
     * disconnect, so later notifications to the same service can skip binding.
     */
    private static final ConcurrentHashMap<String, IBinder> mBinderMap = new ConcurrentHashMap<>();
    /**
     * Cached pool with no core threads and a hand-off queue: each scan reuses an idle thread or
     * starts a new one, and idle threads end after 10 seconds.
     */
    private static final ExecutorService mScanExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    private static volatile NotifyController mController = null;
    private static final String META_KEY_SERVICE_ID = "service_id";
    private static final String ACTION = "com.xiaomi.dist.data.action.NOTIFY_SERVICE";
    /**
     * Every path completes with true. A non-forced call queries the package manager only while the
     * map is empty, so if no service qualifies, each later notifyChange scans again.
     */
    private CompletableFuture<Boolean> doRealScan(Context context, boolean forceScan) {
         return CompletableFuture.supplyAsync(() -> {
            // Because the map itself is the lock, a forced scan and a lazy scan run one after
            // another and cannot interleave their writes.
            synchronized (mServiceMap) {
            if (forceScan || mServiceMap.isEmpty()) {
                // Results are gathered in a fresh map and merged afterwards, so readers never see
                // a half-built list under an id.
                ConcurrentHashMap<String, List<NotifyConfig>> scanned = new ConcurrentHashMap<>();
                Intent intent = new Intent(ACTION);
                // GET_META_DATA is needed for serviceInfo.metaData to be filled; without it every
                // entry would be skipped as having no metadata.
                List<ResolveInfo> list = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA);
                Log.i(TAG, "doRealScan: list size:" + list.size());
                if (!list.isEmpty()) {
                    for (ResolveInfo info : list) {
                        ServiceInfo serviceInfo = info.serviceInfo;
                        Bundle metadata = serviceInfo.metaData;
                        if (metadata != null && !metadata.isEmpty()) {
                            Log.i(TAG, "serviceInfo.packageName:" + serviceInfo.packageName);
                            Log.i(TAG, "serviceInfo.name:" + serviceInfo.name);
                            String serviceId = null;
                            // If the key is missing or its value is not a string, serviceId stays
                            // null and the service is skipped below.
                            if (metadata.containsKey(META_KEY_SERVICE_ID)) {
                                serviceId = metadata.getString(META_KEY_SERVICE_ID);
                                Log.i(TAG, "doRealScan metadata service id = " + serviceId);
                            }
                            // Only services signed with the same certificate as this app may receive the data.
                            if (serviceId == null || context.getPackageManager().checkSignatures(context.getPackageName(),
                                    serviceInfo.packageName) != PackageManager.SIGNATURE_MATCH) {
                                continue;
                            }
                            // Several services can share one id: two packages that both declare
                            // service_id "x" end up as two configs under "x".
                            scanned.computeIfAbsent(serviceId, k -> new ArrayList<>())
                                    .add(new NotifyConfig(serviceInfo.name, serviceInfo.packageName));
                        }
                    }
                }
                // Ids that were not found in this scan are dropped, then the rest are overwritten,
                // which replaces the contents without ever clearing the whole map.
                mServiceMap.keySet().retainAll(scanned.keySet());
                mServiceMap.putAll(scanned);
                return true;
            }
            Log.e(TAG, "mInit is true return");
            return true;
            }
        }, mScanExecutor);
    }

    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static NotifyController ins() {
        if (mController == null) {
            synchronized (NotifyController.class) {
                if (mController == null) {
                    mController = new NotifyController();
                }
            }
        }
        return mController;
    }


    /**
     * The Handler only delays the start by 100 ms; the scan itself then runs on mScanExecutor, so
     * this returns at once.
     */
    private void scanLocalService(Context context) {
        try {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> doRealScan(context, true), SCAN_LOCAL_SERVICE_DELAY_TIME);
        } catch (Exception e) {
            Log.e(TAG, "onReceive device info change error", e);
        }
    }

    /**
     * SubscribeManager.subscribe calls this on every subscription, so each subscribe forces a
     * fresh rescan.
     */
    public void init(Context context) {
        scanLocalService(context);
    }

    /**
     * Returns immediately. Delivery runs in whenComplete on whichever thread finishes the scan,
     * and it runs even if the scan failed, because the throwable is not checked and the current
     * map is used as it stands.
     */
    public void notifyChange(Context context, List<String> serviceIdList, String deviceId, List<SyncData> syncDataList) {
        Log.i(TAG, "notifyChange: serviceIdList=" + serviceIdList
                + ", deviceId=" + deviceId
                + ", syncDataList=" + syncDataList);
        if (serviceIdList == null || serviceIdList.isEmpty()) {
            Log.e(TAG, "notifyChange: serviceIdList is null or is empty");
            return;
        }
        doRealScan(context, false).whenComplete((result, throwable) -> {
            Log.i(TAG, "notifyChange: serviceIdList=" + Arrays.toString(serviceIdList.toArray()));
            // Every service registered under an id receives the notification; ids with no scanned
            // service are logged and skipped.
            for (String serviceId : serviceIdList) {
                List<NotifyConfig> notifyConfigs = mServiceMap.get(serviceId);
                if (notifyConfigs == null || notifyConfigs.isEmpty()) {
                    Log.e(TAG, "notifyChange: serviceId=" + serviceId + ", notifyConfigs is null or is empty, continue.");
                    continue;
                }
                Log.i(TAG, "notifyChange: serviceId=" + serviceId + ", notifyConfigs=" + notifyConfigs);
                for (NotifyConfig config : notifyConfigs) {
                    if (config == null) { continue; }
                    // asInterface on a null binder yields null, so a missing cache entry falls
                    // through to binding.
                    IDistributeDataListener listener = IDistributeDataListener.Stub.asInterface(mBinderMap.get(config.serviceName));
                    Log.d(TAG, "notifyChange: listener=" + listener);
                    if (listener != null) {
                        notifyInternal(listener, serviceId, deviceId, syncDataList);
                        continue;
                    }
                    String pkgName = config.packageName;
                    String clsName = config.serviceName;
                    Intent intent = new Intent();
                    intent.setClassName(pkgName, clsName);
                    // Otherwise the service is bound explicitly by package and class. The
                    // connection captures this id, device id and data, so the same payload is sent
                    // once the binder arrives.
                    ServiceConnection connection = new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            Log.i(TAG, "notifyChange-onServiceConnected: name=" + name + ", service=" + service + ", serviceId=" + serviceId);
                            // The binder is cached before linking to death so that later
                            // notifications reuse it; the death recipient removes the entry again.
                            mBinderMap.put(config.serviceName, service);
                            try {
                                service.linkToDeath(() -> {
                                    Log.e(TAG, "binderDied: serviceId=" + serviceId);
                                    mBinderMap.remove(config.serviceName);
                                }, 0);
                                IDistributeDataListener listener = IDistributeDataListener.Stub.asInterface(service);
                                if (listener != null) {
                                    notifyInternal(listener, serviceId, deviceId, syncDataList);
                                }
                            } catch (RemoteException e) {
                                Log.e(TAG, "onServiceConnected: ", e);
                            }
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                            mBinderMap.remove(config.serviceName);
                        }
                    };
                    // BIND_AUTO_CREATE starts the service if it is not already running.
                    context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Once unbound, the service may stop, so delivery through this connection has
                    // to happen within the 10-second window.
                    handler.postDelayed(() -> context.unbindService(connection), UNBIND_SERVICE_DELAY_TIME);
                }
            }
        });
    }

    /**
     * Builds one of two payloads. With a null syncDataList it sends a plain change callback
     * carrying only the device id. Otherwise only the first SyncData whose service id equals
     * serviceId is sent, as update and delete lists. If no entry matches, nothing is sent.
     */
    private void notifyInternal(IDistributeDataListener listener, String serviceId, String deviceId, List<SyncData> syncDataList) {
        Log.i(TAG, "notifyInternal: listener=" + listener
                + ", serviceId=" + serviceId
                + ", deviceId=" + deviceId
                + ", syncDataList=" + syncDataList);
        try {
            if (syncDataList == null) {
                Bundle bundle = new Bundle();
                bundle.putString("dist_data_remote_device_id", deviceId);
                bundle.putString("dist_data_callback_type", "dist_data_change_callback");
                listener.onNotify(serviceId, 0, bundle);
                return;
            }
            for (SyncData syncData : syncDataList) {
                if (TextUtils.equals(syncData.getServiceId(), serviceId)) {
                    Pair contentValuesPair =
                            DistDataUtils.parseContentValuesPair(syncData.getKvDataList());
                    Bundle bundle = new Bundle();
                    bundle.putString("dist_data_remote_device_id", deviceId);
                    // The pair's first element goes under the update key and its second under the
                    // delete key; both are cast to Parcelable to fit the Bundle.
                    bundle.putParcelable("dist_data_update_entity_list", (Parcelable) contentValuesPair.first);
                    bundle.putParcelable("dist_data_delete_entity_list", (Parcelable) contentValuesPair.second);
                    bundle.putString("dist_data_callback_type", "dist_data_subscribe_callback");
                    listener.onNotify(serviceId, 0, bundle);
                    break;
                }
            }
        } catch (RemoteException e) {
            // A remote failure is logged here rather than thrown, so the caller's loop moves on to
            // the next config.
            Log.e(TAG, "onNotify error", e);
        }
    }

    /**
     * Identifies one exported component by class name and package for the explicit bind intent;
     * serviceName is also the key in mBinderMap.
     */
    static class NotifyConfig {
        public NotifyConfig(String serviceName, String packageName) {
            this.serviceName = serviceName;
            this.packageName = packageName;
        }
        String packageName;
        String serviceName;

    }

    /**
     * Returns the shared cache itself, so callers in the package read and change live entries.
     */
    static ConcurrentHashMap getBinderMap() {
        return mBinderMap;
    }

    /**
     * Static entry point that forwards to notifyInternal on the given instance.
     */
    static void dispatchNotify(NotifyController controller, IDistributeDataListener listener,
                               String serviceId, String deviceId, List<SyncData> syncDataList) {
        controller.notifyInternal(listener, serviceId, deviceId, syncDataList);
    }
}
