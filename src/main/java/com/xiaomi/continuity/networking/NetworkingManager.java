/*
 * Client-side singleton that binds to a remote networking service and relays each public call to
 * it through a ServiceExecutor, which hands the bound INetworkingManager to a lambda. Many calls
 * first probe a feature name through ContinuityServiceManager and then pick a newer remote method,
 * or fall back to an older one with reduced arguments. Integer-returning calls turn a caught
 * RemoteException or a null executor result into 1302000, and use 1303000 from the executor's
 * alternative supplier. Listener proxies and death callbacks are kept locally. When the binder
 * dies, the proxies are dropped and the callbacks are posted to the main thread.
 */
package com.xiaomi.continuity.networking;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.NetBusUtils;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.MiContinuityException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkingManager {
    private final static String TAG = "TrustedDeviceManager";

    /**
     * Networking types are bit flags, so they can be combined and masked: BLE 0x2, NFC 0x8, WLAN
     * 0x80.
     */
    public final static int NETWORKING_TYPE_NONE = 0;
    public final static int NETWORKING_TYPE_BLE = 0x2;
    public final static int NETWORKING_TYPE_NFC = 0x8;
    public final static int NETWORKING_TYPE_WLAN = 0x80;
    /**
     * The union of the three flags, 0x8A. setNetworkAbility's fallback starts from this mask and
     * clears bits from it.
     */
    public final static int NETWORKING_TYPE_ALL = NETWORKING_TYPE_BLE | NETWORKING_TYPE_NFC | NETWORKING_TYPE_WLAN;

    public static final String PACKAGE_NAME = "com.xiaomi.mi_connect_service";

    public static final String SERVICE_CLASS_NAME = "com.xiaomi.continuity.networking.service.NetworkingService";

    private static final String REGION_CN = "cn";

    /**
     * Update networking policy to user default.
     */
    public final static int UPDATE_POLICY_USER_DEFAULT = 0;

    /**
     * Update networking policy to on-demand.
     */
    public final static int UPDATE_POLICY_ONDEMAND_NETWORKING = 1;

    /**
     * Update networking policy to restricted wlan networking.
     */
    public final static int UPDATE_POLICY_RESTRICTED_WLAN_NETWORKING = 2;

    /**
     * Update networking policy to apple BLE networking.
     */
    public final static int UPDATE_POLICY_APPLE_BLE_NETWORKING = 3;

    /**
     * Update networking policy to remote networking.
     */
    public final static int UPDATE_POLICY_REMOTE_NETWORKING = 4;

    /**
     * Update networking policy to start continuous apple BLE.
     */
    public final static int UPDATE_POLICY_START_CONTINUOUS_APPLE_BLE = 5;

    /**
     * Update networking policy to stop continuous apple BLE.
     */
    public final static int UPDATE_POLICY_STOP_CONTINUOUS_APPLE_BLE = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkingPolicyFlags {
    }

    /**
     * Maps each caller's listener to the Binder stub that is registered remotely. The key's
     * presence is the duplicate check in addServiceListener. The stub stored here is the object
     * later passed to removeServiceListener. Guarded by synchronizing on the map itself.
     */
    private final Map<ServiceListener, ServiceListenerImpl> listerMap = new HashMap<>();

    private final Context mContext;

    /**
     * A per-instance Binder object passed to the token-taking remote variants (V2/V3 calls,
     * setNetworkAbility, setNetworkingTypeV2).
     */
    private final IBinder mToken;

    private final String mPkgName;

    private final ServiceExecutor<INetworkingManager> mExecutor;

    /**
     * Last successfully applied ability per medium flag. It is used only by setNetworkAbility's
     * fallback to rebuild the full type mask. Entries are written only after setNetworkingType
     * returns 0.
     */
    private final Map<Integer, Boolean> mMediumAbilityMap = new HashMap<>();
    /**
     * Copy-on-write, so binderDied can iterate the list while callbacks are registered or removed.
     */
    private final List<Runnable> mDeathList = new CopyOnWriteArrayList<Runnable>();

    /**
     * Registers a service description under this app's package name. It returns the remote result
     * code, or 1302000 when a RemoteException is caught or the executor yields null.
     */
    @RequiresPermission("com.xiaomi.permission.BIND_CONTINUITY_SERVICE_INTERNAL")
    public int addServiceInfo(@NonNull BusinessServiceInfo info) {
        Log.i(TAG, "addServiceInfo, version:" + NetBusUtils.getVersionName());
        Integer ret = mExecutor.execute(manager -> {
            try {
                return manager.addServiceInfo(info, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Returns null when the remote call throws, and otherwise whatever the executor yields.
     */
    public BusinessServiceInfo getServiceInfo(@NonNull String uniqueId, @NonNull ServiceName serviceName) {
        return mExecutor.execute(manager -> {
            try {
                return manager.getServiceInfo(uniqueId, serviceName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public List<BusinessServiceInfo> getServiceInfoList(@NonNull String uniqueId) {
        return mExecutor.execute(manager -> {
            try {
                return manager.getServiceInfoList(uniqueId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public List<TrustedDeviceInfo> getTrustedDeviceList() {
        return mExecutor.execute(manager -> {
            try {
                return manager.getTrustedDeviceList();
            } catch(RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public int removeServiceInfo(@NonNull BusinessServiceInfo info) {
        Integer ret = mExecutor.execute(manager -> {
            try {
                return manager.removeServiceInfo(info, mPkgName);
            } catch(RemoteException e) {
                e.printStackTrace();
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Delegates with a null device filter. The three-argument overload then sends it to the old
     * remote method when device filters are unsupported.
     */
    public int updateNetworkingPolicy(@NetworkingPolicyFlags int policy, @NonNull String uniqueId) {
        return updateNetworkingPolicy(policy, uniqueId, null);
    }

    public BusinessServiceInfo getServiceInfo(@NonNull String uniqueId, @NonNull ServiceName serviceName, TrustedDeviceFilter filter) {
        Objects.requireNonNull(uniqueId);
        Objects.requireNonNull(serviceName);
        // Without the offline-query feature, the filter is silently dropped and the older query is
        // used.
        if (!hasFeature("network.SUPPORT_OFFLINE_SERVICE_QUERY")) { // fallback to before
            return getServiceInfo(uniqueId, serviceName);
        }
        return mExecutor.execute(manager -> {
            try {
                String condition = filter != null ? filter.toFilterString() : null;
                // The filter is sent as its string form, or null when absent, together with this
                // instance's token.
                return manager.getServiceInfoV2(this.mToken, uniqueId, serviceName, condition);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public List<BusinessServiceInfo> getServiceInfoList(@NonNull String uniqueId, TrustedDeviceFilter filter) {
        Objects.requireNonNull(uniqueId);
        // Same fallback as the single-service overload: the filter is ignored when the feature is
        // missing.
        if (!hasFeature("network.SUPPORT_OFFLINE_SERVICE_QUERY")) { // fallback to before
            return getServiceInfoList(uniqueId);
        }
        return mExecutor.execute(manager -> {
            try {
                String condition = filter != null ? filter.toFilterString() : null;
                return manager.getServiceInfoListV2(this.mToken, uniqueId, condition);
            } catch(RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public List<TrustedDeviceInfo> getTrustedDeviceList(ServiceFilter serviceFilter) throws MiContinuityException {
        // Probes "network.DEVICE_FILTER" inside the executor. Any exception during the probe
        // counts as unsupported.
        Boolean hasFeature = mExecutor.execute(manager -> {
            try {
                return ContinuityServiceManager.getServiceManager(mContext).hasFeature("network.DEVICE_FILTER");
            } catch(Exception e) {
                return false;
            }
        });
        // A null result (the executor did not run the lambda) is treated the same as false and
        // surfaces as an exception rather than a code.
        if (hasFeature == null || !hasFeature) {
            throw new MiContinuityException(MiContinuityException.RUNTIME_NOT_SUPPORT_EXCEPTION);
        }
        return mExecutor.execute(manager -> {
            String jsonFilter = serviceFilter != null ? serviceFilter.toJsonString() : null;
            try {
                return manager.getTrustedDeviceListByFilter(jsonFilter);
            } catch(RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Chooses the remote method from two feature probes. With both features it uses V3 with the
     * token. With device filters only, the continuous-Apple-BLE policies 5 and 6 yield 1304000,
     * and other policies go to V2. Without device filters, a null filter uses the original method,
     * and a non-null filter yields 1304000. For example, policy 5 on a service with device filters
     * but no beacon support returns 1304000 without a remote call.
     */
    public int updateNetworkingPolicy(@NetworkingPolicyFlags int policy, @NonNull String packageName, DeviceFilter deviceFilter) {
        Integer ret = mExecutor.execute(manager -> {
            boolean hasDeviceFilter = false;
            boolean hasBeaconSupport = false;
            try {
                // Probe failures are ignored, leaving both flags false, which routes to the oldest
                // method.
                hasDeviceFilter = ContinuityServiceManager.getServiceManager(mContext).hasFeature("network.DEVICE_FILTER");
                hasBeaconSupport = ContinuityServiceManager.getServiceManager(mContext).hasFeature("network.BLE.CONTINUOUS_APPLE_BLE");
            } catch (Exception e) {
                //ignore
            }
            try {
                if (hasDeviceFilter) {
                    if (hasBeaconSupport) {
                        return manager.updateNetworkingPolicyV3(this.mToken, policy, packageName, deviceFilter);
                    } else if (policy == UPDATE_POLICY_START_CONTINUOUS_APPLE_BLE || policy == UPDATE_POLICY_STOP_CONTINUOUS_APPLE_BLE) {
                        return 1304000;
                    }
                    return manager.updateNetworkingPolicyV2(policy, packageName, deviceFilter);
                } else if (deviceFilter == null) {
                    return manager.updateNetworkingPolicy(policy, packageName);
                } else {
                    return 1304000;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Without "network.SERVICE_INFO_V2", the V2 info is converted and removed through the older
     * overload, without the token.
     */
    public int removeServiceInfo(@NonNull BusinessServiceInfoV2 serviceInfoV2) {
        if (!hasFeature("network.SERVICE_INFO_V2")) {
            // fallback
            return removeServiceInfo(serviceInfoV2.toBusinessServiceInfo());
        }
        Integer ret = mExecutor.execute(
                manager -> {
                    try {
                        return manager.removeServiceInfoV2(this.mToken, serviceInfoV2, this.mPkgName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return 1302000;
                    }
                }, () -> {
                    Log.e(TAG, "executor exception");
                    return 1303000;
                });
        return ret == null ? 1302000 : ret;
    }

    /**
     * <p> If the service does not support options, it has the same behaviour with {@link #addServiceInfo(BusinessServiceInfo)}
     */
    @RequiresPermission("com.xiaomi.permission.BIND_CONTINUITY_SERVICE_INTERNAL")
    public int addServiceInfo(@NonNull BusinessServiceInfo info, @NonNull ServiceInfoOption option) {
        // Each fallback here is a separate remote feature probe; results are not cached.
        Log.i(TAG, "addServiceInfo, version:" + NetBusUtils.getVersionName() + ", " + option.toString());
        // Without option support, the option is discarded and the single-argument registration is
        // used.
        if (!hasFeature("network.SERVICE_OPTION")) { // fallback is no option
            return addServiceInfo(info);
        }
        Integer ret = mExecutor.execute(manager -> {
            try {
                return manager.addServiceInfoV2(info, option, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Note: If the service does not support "network.DEVICE_ASYNCRESULT",
     * it will throw MiContinuityException exception.
     */
    public @NonNull AsyncResult<List<TrustedDeviceInfo>> getTrustedDeviceList(ServiceFilter serviceFilter, TrustedDeviceFilter filter) throws MiContinuityException {
        // Results arrive later through a ResultReceiver that completes the returned AsyncResult.
        // Only the feature check fails synchronously.
        if (!hasFeature("network.DEVICE_ASYNCRESULT")) {
            throw new MiContinuityException(MiContinuityException.RUNTIME_NOT_SUPPORT_EXCEPTION);
        }
        AsyncResult<List<TrustedDeviceInfo>> result = new AsyncResult<>();
        ResultReceiver receiver = createResultReceiver(result);
        // Both filters are converted to strings before execution, so the lambda only captures
        // final values.
        String jsonFilter = serviceFilter != null ? serviceFilter.toJsonString() : null;
        String trustedDeviceFilter = filter != null ? filter.toFilterString() : null;
        mExecutor.execute(manager -> {
            try {
                return manager.getTrustedDeviceListAsync(jsonFilter, trustedDeviceFilter, receiver);
            } catch (RemoteException e) {
                // Wrapped so that the checked exception can leave the lambda. The second lambda
                // hands exceptions to handleException, which completes the result with code -1.
                throw new RuntimeException(e);
            }
        }, e ->{
            handleException(e, result);
        }, null);
        return result;
    }

    @RequiresPermission("com.xiaomi.permission.BIND_CONTINUITY_SERVICE_INTERNAL")
    public int addServiceInfo(@NonNull BusinessServiceInfoV2 serviceInfoV2, @NonNull ServiceInfoOption option) {
        Log.i(TAG, "addServiceInfo, version:" + NetBusUtils.getVersionName() + ", " + option.toString());
        // Can fall back twice: to the non-V2 info with the option, and then, if options are also
        // unsupported, to the plain addServiceInfo.
        if (!hasFeature("network.SERVICE_INFO_V2")) { // fallback to the non-V2 service info
            return addServiceInfo(serviceInfoV2.toBusinessServiceInfo(), option);
        }
        Integer ret = mExecutor.execute(manager -> {
            try {
                return manager.addServiceInfoV3(this.mToken, serviceInfoV2, option, this.mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Stores the application context, creates the token, and targets the networking service's
     * component explicitly. Binding is requested at construction, so the first call may find the
     * service already connecting.
     */
    private NetworkingManager(@NonNull Context context) {
        Objects.requireNonNull(context);
        mContext = context.getApplicationContext();
        mToken = new Binder();
        mPkgName = context.getPackageName();
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME);
        intent.setClassName(PACKAGE_NAME, SERVICE_CLASS_NAME);
        mExecutor = new ServiceExecutor<>(context, intent, TAG,
                INetworkingManager.Stub::asInterface, this::binderDied);
        mExecutor.postBindService();
    }

    /**
     * Clearing the map lets the same listeners be added again after reconnection, instead of being
     * rejected as duplicates. Callbacks are posted to the main looper, so they run after this
     * method returns, on the main thread.
     */
    private synchronized void binderDied() {
        Log.d(TAG, "binderDied need notify app.size=" + mDeathList.size());
        synchronized (listerMap) {
            listerMap.clear();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable runnable : mDeathList) {
            handler.post(runnable);
        }
    }


    /**
     * Builds a receiver that completes the given AsyncResult. Result code 0 delivers the "data"
     * parcelable list as success; any other code delivers an error with that code and the
     * "message" string.
     */
    private <T> ResultReceiver createResultReceiver(AsyncResult<T> result) {
        // Index 1 of a fresh stack trace is the caller of this method, for example
        // getTrustedDeviceList. Its name is captured only for logging.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        // With a null Handler, onReceiveResult runs on whichever thread sends the result, not on
        // the main thread.
        return new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Sets the class loader before any getParcelableArrayList call, so the parcelable
                // element types can be unmarshalled.
                resultData.setClassLoader(getClass().getClassLoader());
                Log.i(TAG,"%s result code:%s, message:%s, data:%d",
                        methodName,
                        resultCode,
                        resultData.getString("message"),
                        resultData.getParcelableArrayList("data") == null ? 0 : resultData.getParcelableArrayList("data").size()
                        );
                if (resultCode == 0) {
                    // Unchecked cast: T must be a List of the parcelable type the service put
                    // under "data".
                    result.success((T) resultData.getParcelableArrayList("data"));
                } else {
                    result.error(resultCode, resultData.getString("message"));
                }
            }
        };
    }

    private static NetworkingManager sInstance;

    /**
     * The first context passed creates the single instance; later contexts are ignored. The
     * synchronized method makes creation happen once.
     */
    public synchronized static NetworkingManager getInstance(@NonNull Context context) {
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new NetworkingManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Logs the exception and completes the result with error code -1 and the exception's message.
     */
    private <T> void handleException(Exception e, AsyncResult<T> result) {
        Log.e(TAG, e.getMessage(), e);
        result.error(-1, e.getMessage());
    }

    /**
     * Queries the feature on every call. It returns false when the probe throws or the executor
     * yields null, so an unreachable service always selects the fallback path.
     */
    private boolean hasFeature(@NonNull String featureName) {
        Boolean hasFeature = mExecutor.execute(
                manager -> {
                    try {
                        return ContinuityServiceManager.getServiceManager(mContext).hasFeature(featureName);
                    } catch(Exception e) {
                        return false;
                    }
                });
        if (hasFeature == null) {
            Log.e(TAG, "hasFeature exception");
            return false;
        }
        return hasFeature;
    }

    /**
     * Returns 1301000 if this listener object is already registered. Otherwise it returns the
     * remote code, 1302000 when a RemoteException is caught or the executor yields null, or the
     * executor's alternative 1303000.
     */
    public int addServiceListener(ServiceFilter serviceFilter, @NonNull ServiceListener serviceListener) {
        Log.i(TAG, "addServiceListener, version:" + NetBusUtils.getVersionName());
        Integer ret = mExecutor.execute(manager -> {
            try {
                String condition = serviceFilter != null ? serviceFilter.toJsonString() : null;
                ServiceListenerImpl serviceListenerProxy = null;
                // The proxy is recorded before the remote call so that a concurrent duplicate add
                // is rejected while registration is still in flight.
                synchronized (listerMap) {
                    if (listerMap.containsKey(serviceListener)) {
                        Log.e(TAG, "listener has been registered");
                        return 1301000;
                    }
                    serviceListenerProxy = new ServiceListenerImpl(serviceListener);
                    listerMap.put(serviceListener, serviceListenerProxy);
                }
                // The default stays 1302000 if the remote call throws, so the finally block also
                // undoes the local entry on a RemoteException.
                int code = 1302000;
                try {
                    code = manager.addServiceListener(condition, serviceListenerProxy);
                } finally {
                    if (code != 0) {
                        synchronized (listerMap) {
                            // Removes only the proxy this call inserted. If binderDied cleared the
                            // map and another add stored a new proxy meanwhile, that entry is left
                            // intact.
                            if (listerMap.get(serviceListener) == serviceListenerProxy) {
                                listerMap.remove(serviceListener);
                            }
                        }
                    }
                }
                return code;
            } catch (RemoteException e) {
                e.printStackTrace();
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Returns 0 both on failure and when the property's real value is 0; callers cannot tell these
     * apart.
     */
    public int getIntProperty(@NonNull String uniqueId, int prop) {
        Integer ret = mExecutor.execute(manager -> {
            try {
                return manager.getIntProperty(uniqueId, prop, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        });
        return ret == null ? 0 : ret;
    }

    public TrustedDeviceInfo getLocalDeviceInfo() {
        return mExecutor.execute(manager -> {
            try {
                return manager.getLocalDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Returns null when the remote call throws.
     */
    public String getStringProperty(@NonNull String uniqueId, int prop) {
        return mExecutor.execute(manager -> {
            try {
                String ret = manager.getStringProperty(uniqueId, prop, mPkgName);
                if (TextUtils.isEmpty(ret) && prop == PropertyType.PropBuildRegion.toInteger())
                    ret = REGION_CN; // default region when the service returns none
                return ret;
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    public TrustedDeviceInfo getTrustedDeviceInfo(@NonNull String id) {
        return mExecutor.execute(manager -> {
            try {
                return manager.getTrustedDeviceInfo(id);
            } catch(RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Adding the same Runnable twice is ignored, so binderDied posts it once.
     */
    public synchronized void registerDeathCallback(@NonNull Runnable deathCallback) {
        Objects.requireNonNull(deathCallback);
        if (!mDeathList.contains(deathCallback)) {
            mDeathList.add(deathCallback);
        }
        Log.d(TAG, "registerDeathCallback.size=" + mDeathList.size());
    }

    /**
     * The local mapping is removed before the remote call, so a RemoteException still leaves the
     * listener unregistered locally. An unknown listener causes no remote call.
     */
    public void removeServiceListener(@NonNull ServiceListener serviceListener) {
        Log.i(TAG, "removeServiceListener");
        mExecutor.execute(manager -> {
            try {
                ServiceListenerImpl serviceListenerProxy;
                synchronized (listerMap) {
                    if (!listerMap.containsKey(serviceListener)) {
                        Log.e(TAG, "listener is not registered");
                        return null;
                    }
                    serviceListenerProxy = listerMap.get(serviceListener);
                    listerMap.remove(serviceListener);
                }
                manager.removeServiceListener(serviceListenerProxy);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        });
    }

    /**
     * Set whether the specified medium are needed.
     *
     * @param medium the medium.
     * @param ability whether the medium are needed.
     */
    public int setNetworkAbility(int medium, boolean ability) {
        // Without "network.SET_NETWORK_ABILITY", the whole mask is recomputed from the recorded
        // abilities plus this change and sent through setNetworkingType. For example, with an
        // empty map, (0x8, false) gives 0x8A & ~0x8 = 0x82. A later (0x2, false) clears 0x8 from
        // the map entry and 0x2 for the new medium, giving 0x80.
        Log.i(TAG, "setNetworkAbility medium:" + medium + ", ability:" + ability);
        if (!hasFeature("network.SET_NETWORK_ABILITY")) {
            // fallback to setNetworkingType
            int networkingTypes;
            synchronized (mMediumAbilityMap) {
                networkingTypes = NETWORKING_TYPE_ALL;
                for (Map.Entry<Integer, Boolean> entry : mMediumAbilityMap.entrySet()) {
                    int os_medium = entry.getKey();
                    boolean os_ablity = entry.getValue();
                    // The new ability overrides the recorded value for the same medium during this
                    // recomputation, but the map is not updated yet.
                    if (os_medium == medium) {
                        os_ablity = ability;
                    }
                    if (!os_ablity) {
                        networkingTypes &= ~os_medium;
                    }
                }
                // A medium not yet recorded is added to the mask only when it is being disabled;
                // enabling it keeps the bit already set in NETWORKING_TYPE_ALL.
                if (!mMediumAbilityMap.containsKey(medium) && !ability) {
                    networkingTypes &= ~medium;
                }
            }
            Log.i(TAG, "setNetworkAbility fallback to setNetworkingType, networkingTypes:" + networkingTypes);
            int errCode = setNetworkingType(networkingTypes);
            // The map is updated only on success, so a failed call leaves the previous state as
            // the base for the next recomputation.
            if (errCode == 0) {
                synchronized (mMediumAbilityMap) {
                    mMediumAbilityMap.put(medium, ability);
                }
            }
            return errCode;
        }

        Integer ret = mExecutor.execute(manager -> {
            try {
                return manager.setNetworkAbility(this.mToken, medium, ability);
            } catch (RemoteException e) {
                Log.e(TAG, e.getMessage());
                return 1302000;
            }
        }, () -> {
            Log.e(TAG, "executor exception");
            return 1303000;
        });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Set networking type.
     *
     * @param networkingTypes the networking type.
     * Note: This is a Deprecated method, Do not use this.
     */
    @Deprecated
    public int setNetworkingType(int networkingTypes) {
        // Uses the token variant when the service reports
        // "network.SET_NETWORKING_TYPE_WITH_TOKEN". If the probe throws, the tokenless method is
        // used.
        Log.i(TAG, "setNetworkingType networkingTypes:" + networkingTypes);
        Integer ret = mExecutor.execute(
                manager -> {
                    boolean hasToken = false;
                    try {
                        hasToken = ContinuityServiceManager.getServiceManager(mContext).hasFeature("network.SET_NETWORKING_TYPE_WITH_TOKEN");
                    } catch (Exception e) {
                        //ignore
                    }
                    try {
                        if (hasToken) {
                            return manager.setNetworkingTypeV2(this.mToken, networkingTypes);
                        }
                        return manager.setNetworkingType(networkingTypes);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return 1302000;
                    }
                }, () -> {
                    Log.e(TAG, "executor exception");
                    return 1303000;
                });
        return ret == null ? 1302000 : ret;
    }

    /**
     * Delegates to the executor; the instance remains the singleton afterwards.
     */
    public void unbindService() {
        Log.i(TAG, "unbindService");
        mExecutor.unbindService();
    }

    /**
     * Removing an unregistered Runnable has no effect.
     */
    public synchronized void unregisterDeathCallback(@NonNull Runnable deathCallback) {
        Objects.requireNonNull(deathCallback);
        mDeathList.remove(deathCallback);
        Log.d(TAG, "unregisterDeathCallback.size=" + mDeathList.size());
    }

    /**
     * AIDL stub that wraps a caller's ServiceListener. It logs each event and forwards it
     * unchanged. Incoming calls arrive on Binder threads, so the wrapped listener runs off the
     * main thread.
     */
    public static class ServiceListenerImpl extends IServiceListener.Stub {

        private ServiceListener listener;

        public ServiceListenerImpl(ServiceListener serviceListener) {
            listener = serviceListener;
        }

        @Override
        public void onDeviceChanged(TrustedDeviceInfo device) throws RemoteException {
            Log.i(TAG, "onDeviceChanged, deviceId:" + device.getDeviceId());
            listener.onDeviceChanged(device);
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo device) throws RemoteException {
            Log.i(TAG, "onServiceChanged, serviceName:" + info.getServiceName() + ", deviceId:" + device.getDeviceId());
            listener.onServiceChanged(info, device);
        }

        @Override
        public void onServiceOffline(BusinessServiceInfo info, TrustedDeviceInfo device, int reason) throws RemoteException {
            Log.i(TAG, "onServiceOffline, serviceName:" + info.getServiceName() + ", deviceId:" + device.getDeviceId() + ", reason = " + reason);
            listener.onServiceOffline(info, device, reason);
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo device) throws RemoteException {
            Log.i(TAG, "onServiceOnline, serviceName:" + info.getServiceName() + ", deviceId:" + device.getDeviceId());
            listener.onServiceOnline(info, device);
        }
    }
}
