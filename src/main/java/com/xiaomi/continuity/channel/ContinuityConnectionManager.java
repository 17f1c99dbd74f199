/*
 * Client-side wrapper around the remote binder service registered as "continuity_connection",
 * reached through ContinuityServiceManager, for creating, confirming, configuring, sending over
 * and destroying channels between devices. One shared instance caches the service proxy and the
 * service's feature string; getService fetches the proxy again when it is missing or dead, and the
 * checkApiFeature helpers read the feature string to pick a versioned remote method or to refuse a
 * call with -4. Server channel listeners and connection-state listeners are kept in maps keyed by
 * service name and by caller listener, and the wrapper objects stored there are what the service
 * holds. A service listener added in the constructor resets the proxy, the feature cache and the
 * maps when the binder dies or the service disconnects. Channel transports register a death
 * listener with this manager and drop it again when a channel fails, is released, or a
 * registration is rolled back.
 */
package com.xiaomi.continuity.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.IContinuityConnectionManager;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.VersionFeatureHelper;
import com.xiaomi.continuity.netbus.AsyncResult;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;

class ContinuityConnectionManager {
    /**
     * tag for log
     */
    private static final String TAG = "ContinuityConnection.Manager";

    /**
     * Cached remote proxy, guarded by the instance lock; getService replaces it when it is null or
     * its binder is dead, and binder death, disconnect and unbindService set it back to null.
     */
    @GuardedBy("ContinuityConnectionManager.this")
    private IContinuityConnectionManager mService;
    /**
     * One transport per service name; registerChannelListener refuses a second entry for the same
     * name, and the map keeps the transport referenced until unregisterChannelListener removes it.
     */
    @GuardedBy("mServerChannelListener")
    private final HashMap<ServiceName, ChannelListenerTransport> mServerChannelListener = new HashMap<>();
    /**
     * Maps each caller listener to the executor wrapper handed to the service, so unregistering
     * can pass the same wrapper object back; accessed under a lock on the map itself.
     */
    private final HashMap<ConnectionStateListener, ConnectionStateListenerExecutor> mConnectionStateListener = new HashMap<>();
    /**
     * Feature string from the service; null means not fetched yet or reset after the service went
     * away, and the next getApiFeature call fetches it again.
     */
    private String mApiFeature = null;

    /**
     * Holds only the application context passed in by getInstance, never the caller's own context.
     */
    @SuppressLint("StaticFieldLeak")
    private static ContinuityConnectionManager sInstance;
    private final Context mContext;
    private final String mPackageName;

    private ContinuityConnectionManager(IContinuityConnectionManager service, Context context) {
        mService = service;
        mContext = context;
        mPackageName = context.getPackageName();
        // Fetches the feature string up front; if the service is not reachable yet the cache stays
        // null and the first feature check retries.
        getApiFeature();
        addServiceListener(new ContinuityServiceListener() {
            @Override
            public void onBinderDied() {
                Log.i(TAG, "onBinderDied.");
                synchronized (ContinuityConnectionManager.this) {
                    ContinuityConnectionManager.this.mService = null;
                    ContinuityConnectionManager.this.mApiFeature = null;
                }
                synchronized (mServerChannelListener) {
                    mServerChannelListener.clear();
                }
                synchronized (mConnectionStateListener) { mConnectionStateListener.clear(); }
            }

            // On disconnect the proxy, feature cache and server listeners are dropped, but the
            // connection-state map is left as it is, so a listener registered before the
            // disconnect still counts as registered (a new registration of it returns 1010005)
            // until it is unregistered.
            @Override
            public void onDisconnected(@NonNull ContinuityServiceManager manager) {
                synchronized (ContinuityConnectionManager.this) {
                    ContinuityConnectionManager.this.mService = null;
                    ContinuityConnectionManager.this.mApiFeature = null;
                }
                synchronized (mServerChannelListener) {
                    mServerChannelListener.clear();
                }
            }
        });
    }

    /**
     * Lazily builds the single instance under the class lock; the service lookup may yield null,
     * which the constructor accepts because every later call goes through getService and looks the
     * service up again.
     */
    public static synchronized @Nullable ContinuityConnectionManager getInstance(Context context) {
        if (sInstance == null) {
            IContinuityConnectionManager service = getSystemService(context);
            sInstance = new ContinuityConnectionManager(service, context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Turns a RemoteException into an unchecked exception: on API level 30 and above through
     * rethrowFromSystemServer, on older levels by wrapping it in a plain RuntimeException.
     */
    private RuntimeException getRuntimeException(RemoteException exception) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                ? exception.rethrowFromSystemServer()
                : new RuntimeException(exception);
    }

    /**
     * Looks the service up again when the cached proxy is null, its binder is no longer alive, or
     * a ping fails, so a restarted service is picked up on the next call; it still returns null
     * when the lookup fails, which is why every caller checks the result.
     */
    private synchronized @NonNull IContinuityConnectionManager getService() {
        if (mService == null || !mService.asBinder().isBinderAlive() || !mService.asBinder().pingBinder()) {
            mService = getSystemService(mContext);
        }
        if (mService == null) {
            Log.e(TAG, "get Service binder fail");
        }
        return mService;
    }

    /**
     * Fetches the binder by name from the shared service manager and wraps it with
     * Stub.asInterface; a missing binder is logged and reported as null.
     */
    private static @Nullable
    IContinuityConnectionManager getSystemService(Context context) {
        IBinder b = ContinuityServiceManager.getServiceManager(context).getService("continuity_connection");
        if (b != null) {
            return IContinuityConnectionManager.Stub.asInterface(b);
        } else {
            Log.e(TAG, "getSystemService fail");
            return null;
        }
    }

    /**
     * Choose the best media type for the business.
     * @param deviceId  the id of device
     * @param profile the profile of business, more detail, see {@link BusinessProfile}
     * @param executor callback thread
     * @return {@link AsyncResult} which will be update after callback
     */
    public AsyncResult<Integer> chooseBizBestMedium(@NonNull String deviceId, @NonNull BusinessProfile profile,
                                                    @NonNull Executor executor) {
        Objects.requireNonNull(deviceId, "deviceId must not be null");
        AsyncResult<Integer> result = new AsyncResult<>();
        // The service lookup, the feature check and the remote call all run on the caller's
        // executor, so this method returns an unresolved AsyncResult right away and the caller
        // learns the outcome only through it.
        executor.execute(() -> {
            try {
                IContinuityConnectionManager service = getService();

                if (service == null) {
                    Log.e(TAG, "service not bind.");
                    // 3001000 is reported both when no service is bound and when the remote call
                    // throws.
                    result.error(3001000, "fail");
                    return;
                }
                if (!checkApiFeatureQosDecision()) {
                    Log.e(TAG,"not support qos decision");
                    result.error(-4, "fail");
                    return;
                }
                Bundle bundle = new Bundle();
                // The profile serializes itself into the bundle, with the method name passed along
                // as its second argument.
                profile.attachTo(bundle, "chooseBizBestMedium");
                ReturnValueWrapper directValue = service.chooseBizBestMedium(deviceId, bundle);
                // An error of 0 from the wrapper means success, and the chosen medium is read from
                // the "key_medium_type" entry; any other error code is passed through unchanged.
                if (directValue.getError() == 0) {
                    result.success(directValue.getValue("key_medium_type"));
                } else {
                    result.error(directValue.getError(), "fail");
                }
            } catch (RemoteException e) {
                Log.e(TAG,"chooseBizBestMedium:", e);
                result.error(3001000, "fail");
            }
        });
        return result;
    }

    /**
     * get business channel's options
     * @param channelId the id of the channel
     * @param keys      bundle of keys of the options
     * @param ret       bundle of values of the options
     * @return result code
     */
    public int GetChannelOptions(int channelId, @NonNull Bundle keys, Bundle ret) {
        // Fetches the service before the feature check, so a failed lookup still yields -4 when
        // the feature string is missing; otherwise the service's own code is returned, and 1101000
        // when unbound or the call throws; keys and ret go to the remote call as given.
        IContinuityConnectionManager service = getService();
        if (!checkApiFeatureChannelOptions()) {
            Log.e(TAG, "Runtime not supported, setchanneloptions feature is not available");
            return -4;
        }
        try {
            if (service != null) {
                return service.GetChannelOptions(channelId, keys, ret);
            } else {
                Log.e(TAG, "service not bind.");
                return 1101000;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "GetConnectionOptions:", e);
            return 1101000;
        }
    }

    /**
     * set business channel options
     * @param channelId the id of the channel to SetChannelOptions to
     * @param extras    bundle of input values of options
     * @return result code
     */
    public int SetChannelOptions(int channelId, @NonNull Bundle extras) {
        // Same flow as GetChannelOptions: -4 without the channel-options feature, the service's
        // code on success, 1101000 when unbound or the remote call throws.
        Objects.requireNonNull(extras, "extras must not be null");
        IContinuityConnectionManager service = getService();
        if (!checkApiFeatureChannelOptions()) {
            Log.e(TAG, "Runtime not supported, setchanneloptions feature is not available");
            return -4;
        }
        try {
            if (service != null) {
                return service.SetChannelOptions(channelId, extras);
            } else {
                Log.e(TAG, "service not bind.");
                return 1101000;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "SetConnectionOptions:", e);
            return 1101000;
        }
    }

    /**
     * Add a service listener
     * @param listener service listener
     */
    public void addServiceListener(@NonNull ContinuityServiceListener listener) {
        // Adds the listener to the shared service manager for this context, not to this object, so
        // it also sees events after this manager's own state is reset.
        ContinuityServiceManager.getServiceManager(mContext).addServiceListener(listener);
    }

    /**
     * Confirm the invitation in BusinessChannelListener.
     *
     * @param channelId channelId in BusinessChannelListener.onInvited
     * @param userData  userData in BusinessChannelListener.onInvited
     * @return result
     */
    public int confirmChannel(int channelId, int userData, @NonNull ChannelConfirmOptions options) {
        // Uses the newest confirm call the service supports: V3 with the whole options object when
        // SDK negotiation is present, otherwise V2 with only the options' user data when
        // CONFIRM_WITH_USER_DATA is present, otherwise the legacy call with just the two ids; for
        // example a feature string with CONFIRM_WITH_USER_DATA but not SDK_SUPPORT_NEGOTIATION
        // takes the V2 path. Returns 0 once any of them returns, 1101000 when unbound or the call
        // throws.
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                if (checkApiFeatureSupportSdkNegotiation()) {
                    service.confirmChannelV3(channelId, userData, options);
                } else if (checkApiFeatureUserData()) {
                    service.confirmChannelV2(channelId, userData, options.getUserData());
                } else {
                    service.confirmChannel(channelId, userData);
                }
                return 0;
            } else {
                Log.e(TAG, "Cannot confirm channel because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "confirmChannel:", e);
        }
        return 1101000;
    }

    /**
     * Destroy the business channel.
     *
     * @param channelId channelId
     * @return result
     */
    public int destroyChannel(int channelId) {
        // Returns 0 as soon as the remote call returns without throwing, and 1101000 when no
        // service is bound or the call throws.
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                service.destroyChannel(channelId);
                return 0;
            } else {
                Log.e(TAG, "Cannot destroy channel because service not bind.");
                return 1101000;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "destroyChannel:", e);
        }
        return 1101000;
    }


    /**
     * Lazy, cached fetch; a RemoteException leaves the cache null, so each later call and each
     * feature check tries the remote fetch again.
     */
    public String getApiFeature() {
        if (mApiFeature == null) {
            IContinuityConnectionManager service = getService();
            if (service != null) {
                try {
                    mApiFeature = service.getApiFeature();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return mApiFeature;
    }

    /**
     * Return the connection extra info.
     *
     * @param channelId channelId
     * @param infoType  the type of info
     * @return extra info
     */
    public Bundle getChannelInfoExt(int channelId, int infoType) {
        // Never returns a locally made null on failure: when unbound or the call throws, a new
        // bundle whose "result" entry is 1101000 is returned; on success the service's bundle is
        // returned as is.
        IContinuityConnectionManager service = getService();
        if (service != null) {
            try {
                return service.getChannelInfoExt(channelId, infoType);
            } catch (RemoteException e) {
                Log.e(TAG, "getChannelInfoExt:", e);
            }
        }
        Bundle fail = new Bundle();
        fail.putInt("result", 1101000);
        return fail;
    }

    /**
     * Notify the channel connected success.
     *
     * @param serviceName service name
     * @param port         port
     */
    public void notifyChannelServerConnected(@NonNull ServiceName serviceName, int port) {
        // The notification is sent only when the service advertises NOTIFY_SERVER_CONNECTED;
        // otherwise it is skipped without any log or error.
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                if (VersionFeatureHelper.hasFeature(getApiFeature(), "channel.NOTIFY_SERVER_CONNECTED")) {
                    service.notifyChannelServerConnected(serviceName, port);
                }
            } else {
                Log.e(TAG, "Cannot notify channel connected success because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyChannelServerConnected:", e);
        }
    }

    /**
     * Notify the channel server create failed.
     *
     * @param channelId channel id
     */
    public void notifyChannelServerCreateFailed(int channelId) {
        // Failure is signalled through the same remote method as success, with 0 in the port
        // argument.
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                service.notifyChannelServerCreated(channelId, 0);
            } else {
                Log.e(TAG, "Cannot notify channel created failed because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyChannelServerCreateFailed:", e);
        }
    }

    /**
     * Notify the channel server create success.
     *
     * @param channelId channel id
     * @param port      port
     */
    public void notifyChannelServerCreated(int channelId, int port) {
        // Only ports 1 to 65535 are reported as a success; for example port 0 or 70000 is logged
        // and turned into notifyChannelServerCreateFailed, which sends port 0 instead.
        if (port <= 0 || port > 65535) {
            Log.e(TAG, "invalid port = " + port);
            notifyChannelServerCreateFailed(channelId);
            return;
        }
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                service.notifyChannelServerCreated(channelId, port);
            } else {
                Log.e(TAG, "Cannot notify channel created success because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyChannelServerCreated:", e);
        }
    }


    /**
     * Creates a client channel to a device id and returns the id from the service: -3 when unbound
     * or any exception is thrown, -4 when a required feature is missing, and any negative id from
     * the service is treated as failure.
     */
    public int createChannel(@NonNull String deviceId, @NonNull ServiceName serviceName,
                             @NonNull ClientChannelOptionsV2 options,
                             @NonNull ChannelInnerListener listener,
                             @NonNull Executor executor) {
        Objects.requireNonNull(deviceId, "deviceId must not be null");
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        Objects.requireNonNull(options, "options must not be null");
        Objects.requireNonNull(listener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");

        // Each terminal callback passes the event on through super first and then drops the
        // transport's death registration, so a finished or dead channel leaves no registration
        // behind with this manager.
        ChannelListenerTransport transport = new ChannelListenerTransport(options.getTrustLevel(), listener) {
            @Override
            public void onBinderDied() {
                super.onBinderDied();
                unregisterBinderDeathListener(ContinuityConnectionManager.this);
            }
            @Override
            public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int type, int reason) {
                super.onChannelCreateFailed(deviceId, serviceName, type, reason);
                unregisterBinderDeathListener(ContinuityConnectionManager.this);
            }
            @Override
            public void onChannelRelease(int channelId, int reason) {
                super.onChannelRelease(channelId, reason);
                unregisterBinderDeathListener(ContinuityConnectionManager.this);
            }
        };
        int channelId;
        try {
            // Registration happens before any check, so every path that ends without a live
            // channel must undo it, as the feature gates below and the negative-id check at the
            // end do.
            transport.registerBinderDeathListener(this);
            IContinuityConnectionManager service = getService();
            if (service != null) {
                String callingPackageName = mPackageName;
                // A non-empty package name in the options replaces the caller's own only when this
                // app carries the system or updated-system flag; for any other app it is ignored
                // and the own package name is used.
                if (null != options.getPackageName() && !options.getPackageName().isEmpty()) {
                    ApplicationInfo appInfo = mContext.getApplicationInfo();
                    // only system apps may call on behalf of another package
                    if (null != appInfo && (appInfo.flags
                            & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        callingPackageName = options.getPackageName();
                        Log.i(TAG, "current packageName:" + mPackageName + ", use custom packageName:" + callingPackageName);
                    }
                }
                // A medium type of 4096 is refused with -4 unless the service advertises
                // SUPPORT_WIFI_AWARE_CONNECTION_V2.
                if (options.getConnectMediumType() == 4096
                        && !checkApiFeatureWifiAwareChannel()) {
                    Log.e(TAG, "createChannel: wifi aware channel not support");
                    transport.unregisterBinderDeathListener(this);
                    return -4;
                }
                // With medium type 0, any one of these five optional keys requires
                // SUPPORT_NONE_ENHANCE; for example type 0 with only CHANNEL_OPTIONAL_USE_REMOTE
                // set and the feature absent returns -4.
                if (options.getConnectMediumType() == 0 &&
                        (options.getOptionalValues().containsKey("CHANNEL_OPTIONAL_BIZ_PROF_BANDWIDTH_LEVEL")
                                || options.getOptionalValues().containsKey("CHANNEL_OPTIONAL_BIZ_ALLOW_MEDIUM_TYPES")
                                || options.getOptionalValues().containsKey("CHANNEL_OPTIONAL_BIZ_FORBIDDEN_MEDIUM_TYPES")
                                || options.getOptionalValues().containsKey("CHANNEL_OPTIONAL_BIZ_FORBIDDEN_CREATE_BT_APPLE")
                                || options.getOptionalValues().containsKey("CHANNEL_OPTIONAL_USE_REMOTE"))
                        && !checkApiFeatureChannelNoneEnhance()) {
                    Log.e(TAG, "channel none Enhance not supported");
                    transport.unregisterBinderDeathListener(this);
                    return -4;
                }
                // The TCP tunnel profile key is gated on its feature whatever the medium type is.
                if (options.getOptionalValues().containsKey("CHANNEL_OPTIONAL_TCP_TUNNEL_PROFILE")
                && !checkApiFeatureTcpTunnel()) {
                    Log.e(TAG, "tcp tunnel not supported");
                    transport.unregisterBinderDeathListener(this);
                    return -4;
                }

                // The CONFIRM_WITH_USER_DATA feature also selects the creation call: V2 takes the
                // full options, the legacy call takes them converted by toClientChannelOptions.
                if (checkApiFeatureUserData()) {
                    channelId = service.createChannelV2(callingPackageName, deviceId, serviceName, options, transport);
                } else {
                    channelId = service.createChannel(callingPackageName, deviceId, serviceName, options.toClientChannelOptions(), transport);
                }
            } else {
                channelId = -3;
            }
        } catch (RuntimeException exception) {
            Log.e(TAG, "RuntimeException createChannel:", exception);
            channelId = -3;
        } catch (RemoteException e) {
            Log.e(TAG, "createChannel:", e);
            channelId = -3;
        }
        // Covers -3 and any negative id from the service; the -4 returns above have already
        // unregistered and leave before this point.
        if (channelId < 0) {
            transport.unregisterBinderDeathListener(this);
        }
        return channelId;
    }

    /**
     * Creates a channel to a link address with the same transport lifecycle as the device-id
     * variant, but always under this app's own package name and with only the 4096 medium gate,
     * then the address-based V2 or legacy call chosen by the CONFIRM_WITH_USER_DATA feature.
     */
    public int createChannel(@NonNull LinkAddress address, @NonNull ServiceName serviceName,
                             @NonNull ClientChannelOptionsV2 options,
                             @NonNull ChannelInnerListener listener,
                             @NonNull Executor executor) {
        Objects.requireNonNull(address, "deviceId must not be null");
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        Objects.requireNonNull(options, "options must not be null");
        Objects.requireNonNull(listener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");

        ChannelListenerTransport transport = new ChannelListenerTransport(options.getTrustLevel(), listener) {
            @Override
            public void onBinderDied() {
                super.onBinderDied();
                unregisterBinderDeathListener(ContinuityConnectionManager.this);
            }
            @Override
            public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int type, int reason) {
                super.onChannelCreateFailed(deviceId, serviceName, type, reason);
                unregisterBinderDeathListener(ContinuityConnectionManager.this);
            }
            @Override
            public void onChannelRelease(int channelId, int reason) {
                super.onChannelRelease(channelId, reason);
                unregisterBinderDeathListener(ContinuityConnectionManager.this);
            }
        };
        int channelId;
        try {
            transport.registerBinderDeathListener(this);
            IContinuityConnectionManager service = getService();
            if (service != null) {
                if (options.getConnectMediumType() == 4096
                        && !checkApiFeatureWifiAwareChannel()) {
                    Log.e(TAG, "createChannel: wifi aware channel not support");
                    transport.unregisterBinderDeathListener(this);
                    return -4;
                }
                if (checkApiFeatureUserData()) {
                    channelId = service.createChannelbyAddressV2(mPackageName, address, serviceName, options, transport);
                } else {
                    channelId = service.createChannelbyAddress(mPackageName, address, serviceName, options.toClientChannelOptions(), transport);
                }

            } else {
                channelId = -3;
            }
        } catch (RuntimeException exception) {
            Log.e(TAG, "RuntimeException createChannel:", exception);
            channelId = -3;
        } catch (RemoteException e) {
            Log.e(TAG, "createChannel:", e);
            channelId = -3;
        }
        if (channelId < 0) {
            transport.unregisterBinderDeathListener(this);
        }
        return channelId;
    }

    /**
     * Registers the server-side listener for a service name and returns 0 or the service's code,
     * 1101000 when unbound or the remote call throws, and 1000000 for a duplicate name or any
     * other unchecked exception. The lookup, insert and remote call all hold the map lock, so two
     * threads registering the same name cannot both get past the duplicate check.
     */
    public int registerChannelListener(@NonNull ServiceName serviceName,
                                       @NonNull ServerChannelOptionsV2 options,
                                       @NonNull ChannelInnerListener listener,
                                       @NonNull Executor executor) {
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        Objects.requireNonNull(options, "options must not be null");
        Objects.requireNonNull(listener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        int result;
        try {
            IContinuityConnectionManager service = getService();
            if (service != null) {
                synchronized (mServerChannelListener) {
                    if (mServerChannelListener.get(serviceName) != null) {
                        // Caught by the outer handler below, so a duplicate name yields 1000000
                        // rather than an exception to the caller.
                        throw new RuntimeException("already register");
                    } else {
                        ChannelListenerTransport transport = new ChannelListenerTransport(options.getTrustLevel(), listener);
                        transport.registerBinderDeathListener(this);
                        mServerChannelListener.put(serviceName, transport);
                        try {
                            // With SUPPORT_SERVER_OPTIONS the full options are sent; otherwise
                            // they are converted by toServerChannelOptions for the legacy call.
                            if (checkApiFeatureSupportServerOptions()) {
                                result = service.registerChannelListenerV2(mPackageName, serviceName, options, transport);
                            } else {
                                result = service.registerChannelListener(mPackageName, serviceName, options.toServerChannelOptions(), transport);
                            }
                        } catch (RemoteException e) {
                            // The map entry and death registration are rolled back before
                            // rethrowing, so a failed call leaves the name free; the outer handler
                            // turns the exception into 1101000.
                            mServerChannelListener.remove(serviceName);
                            transport.unregisterBinderDeathListener(this);
                            throw e;
                        }
                        // A non-zero result from the service is rolled back the same way but
                        // returned to the caller unchanged.
                        if (result != 0) {
                            mServerChannelListener.remove(serviceName);
                            transport.unregisterBinderDeathListener(this);
                        }
                    }
                }
            } else {
                result = 1101000;
            }
        } catch (RuntimeException exception) {
            Log.e(TAG, "RuntimeException registerChannelListener:", exception);
            result = 1000000;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException registerChannelListener:", e);
            result = 1101000;
        }
        return result;
    }

    /**
     * Each of these helpers reads getApiFeature afresh, so after the cache was reset a feature
     * check triggers a remote fetch and holds no state of its own.
     */
    private boolean checkApiFeatureChannelNoneEnhance() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_NONE_ENHANCE");
    }

    private boolean checkApiFeatureChannelOptions() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.CHANNEL_SET_CHANNEL_OPTIONS");
    }

    private boolean checkApiFeatureQosDecision() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.RT_SUPPORT_QOS_DECISION");
    }

    private boolean checkApiFeatureSharedMemoryChannel() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_SHARE_MEMORY");
    }

    private boolean checkApiFeatureStatusChanged() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.NOTIFY_QOS_STATUS_CHANGED");
    }

    private boolean checkApiFeatureSupportConnectionState() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_CONNECTION_STATE");
    }

    private boolean checkApiFeatureSupportSdkNegotiation() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SDK_SUPPORT_NEGOTIATION");
    }

    private boolean checkApiFeatureSupportServerOptions() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_SERVER_OPTIONS");
    }

    private boolean checkApiFeatureTcpTunnel() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_TCP_TUNNEL");
    }

    private boolean checkApiFeatureUdpTunnel() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_UDP_TUNNEL");
    }

    private boolean checkApiFeatureUserData() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.CONFIRM_WITH_USER_DATA");
    }

    private boolean checkApiFeatureWifiAwareChannel() {
        return VersionFeatureHelper.hasFeature(getApiFeature(), "channel.SUPPORT_WIFI_AWARE_CONNECTION_V2");
    }

    /**
     * Returns -4 without the connection-state feature, 1010005 when this listener object is
     * already registered, the service's code otherwise, 1101000 on a RemoteException and 1000000
     * on an unchecked exception. The wrapper binds the listener to its executor and is the object
     * the service holds.
     */
    public int registerConnectionStateListener(@NonNull ConnectionStateListener listener,
                                                          @NonNull ConnectionStateFilter filter,
                                                          @NonNull Executor executor) {
        Objects.requireNonNull(listener);
        Objects.requireNonNull(filter);
        Objects.requireNonNull(executor);
        int result;
        try {
            IContinuityConnectionManager service = getService();
            if (checkApiFeatureSupportConnectionState()) {
                synchronized (mConnectionStateListener) {
                    if (mConnectionStateListener.get(listener) != null) {
                        result = 1010005;
                    } else {
                        ConnectionStateListenerExecutor transport = new ConnectionStateListenerExecutor(listener, executor);
                        mConnectionStateListener.put(listener, transport);
                        try {
                            result = service.registerConnectionStateListener(mPackageName, transport, filter);
                        } catch (RemoteException | RuntimeException e) {
                            mConnectionStateListener.remove(listener);
                            throw e;
                        }
                        // A non-zero result from the service also frees the listener for a later
                        // attempt.
                        if (result != 0) {
                            mConnectionStateListener.remove(listener);
                        }
                    }
                }
            } else {
                result = -4;
            }
        } catch (RuntimeException exception) {
            Log.e(TAG, "RuntimeException registerConnectionStateListener:", exception);
            result = 1000000;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException registerConnectionStateListener:", e);
            result = 1101000;
        }
        return result;
    }

    /**
     * Remove service listener
     * @param listener service listener
     */
    public void removeServiceListener(@NonNull ContinuityServiceListener listener) {
        // Removes the listener from the shared service manager for this context.
        ContinuityServiceManager.getServiceManager(mContext).removeServiceListener(listener);
    }

    /**
     * Send data to the remote device over business channel.
     *
     * @param channelId channelId
     * @param data      data bytes
     * @param extras    extras
     * @param executor  callback thread
     * @param callback  callback
     * @return result
     */
    public int send(int channelId, @NonNull byte[] data, @Nullable Bundle extras,
                    @NonNull SendResultCallback callback, @NonNull Executor executor) {
        // Each call wraps the callback and executor in a fresh SendResultCallbackTransport for the
        // service; the service's result is returned, and 3 when unbound or the remote call throws.
        Objects.requireNonNull(data, "data must not be null");
        Objects.requireNonNull(callback);
        Objects.requireNonNull(executor);

        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                return service.send(channelId, data, extras, new SendResultCallbackTransport(callback, executor));
            } else {
                Log.e(TAG, "Cannot send data because service not bind.");
                return 3;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "send:", e);
        }
        return 3;
    }

    /**
     * Same flow as send with a file descriptor in place of a byte array, again returning 3 when
     * unbound or the remote call throws.
     */
    public int sendSharedMemory(int channelId, @NonNull ParcelFileDescriptor data, @Nullable Bundle extras,
                                @NonNull SendResultCallback callback, @NonNull Executor executor) {
        Objects.requireNonNull(data, "data must not be null");
        Objects.requireNonNull(callback);
        Objects.requireNonNull(executor);

        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                return service.sendSharedMemory(channelId, data, extras, new SendResultCallbackTransport(callback, executor));
            } else {
                Log.e(TAG, "Cannot sendSharedMemory data because service not bind.");
                return 3;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "send:", e);
        }
        return 3;
    }

    /**
     * Unbind Connection service
     */
    public void unbindService() {
        // Acts only while a proxy is cached; after clearing it the next getService looks the
        // service up again, while the feature cache and both listener maps are left as they are.
        if (mService != null) {
            Log.i(TAG, "unbind Connection Service");
            ContinuityServiceManager.getServiceManager(mContext).unbindService("continuity_connection");

            // Reset service to null, in order to clear reference of the caller.
            synchronized (this) {
                mService = null;
            }
        }
    }

    /**
     * Unregister a previously registered channel listener.
     *
     * @param serviceName service name
     * @return result
     */
    public int unregisterChannelListener(@NonNull ServiceName serviceName) {
        // Returns 1103000 for a name that was never registered, otherwise the service's code, or
        // 1101000 when unbound or the remote call throws.
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        try {
            ChannelListenerTransport transport = null;
            synchronized (mServerChannelListener) {
                // The local entry is removed before contacting the service, so it is gone even
                // when the remote unregister then fails.
                transport = mServerChannelListener.remove(serviceName);
            }
            if (transport == null) {
                Log.e(TAG, "Cannot unregister channel listener because it is never registered.");
                return 1103000;
            } else {
                // The death registration is dropped before the remote call, matching the rollback
                // done when registration fails.
                transport.unregisterBinderDeathListener(this);
                IContinuityConnectionManager service = getService();
                if (service != null) {
                    return service.unregisterChannelListener(serviceName);
                } else {
                    Log.e(TAG, "Cannot unregister channel listener because service not bind.");
                    return 1101000;
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterChannelListener:", e);
        }
        return 1101000;
    }

    /**
     * Mirrors unregisterChannelListener, but an unknown listener is only logged and the method
     * returns nothing.
     */
    public void unregisterConnectionStateListener(@NonNull ConnectionStateListener listener) {
        Objects.requireNonNull(listener, "listener must not be null");
        try {
            ConnectionStateListenerExecutor transport = null;
            synchronized (mConnectionStateListener) {
                transport = mConnectionStateListener.remove(listener);
            }
            if (transport == null) {
                Log.e(TAG, "Cannot unregister state listener because it is never registered.");
                return;
            }
            IContinuityConnectionManager service = getService();
            if (service != null) {
                // The stored wrapper is passed rather than the caller's listener, since the
                // wrapper is the object the service registered.
                service.unregisterConnectionStateListener(transport);
            } else {
                Log.e(TAG, "Cannot unregister state listener because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterConnectionStateListener:", e);
        }
    }
}
