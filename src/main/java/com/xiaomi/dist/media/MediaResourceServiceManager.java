/*
 * Acts as the single RPC endpoint that routes media resource calls to implementations keyed by an
 * integer service type. startMediaResourceService creates the instance lazily and registers it
 * with RpcManager. stopMediaResourceService releases it. Both run on one single-thread executor,
 * and so do notifyCallback and notifyDeviceOffline, so their tasks run in the order they were
 * submitted. callService and callServiceWithCallback first check MediaSettingReceiver's disabled
 * flag, then dispatch to the mapped implementation. updateMediaResourceInfo and
 * removeMediaResourceInfo add or withdraw the service advertisement through NetworkingManager.
 */
package com.xiaomi.dist.media;

import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.json.rpc.RpcManager;
import com.xiaomi.onetrack.Configuration;
import com.xiaomi.onetrack.OneTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class MediaResourceServiceManager implements IMediaResourceService {
    public static final String SERVICE_NAME = "MediaResourceService";
    public static final java.lang.String SERVICE_NAME_FILE = "MediaResourceFileService";
    private static final String TAG = "mrs_MediaResourceServiceManager";
    /**
     * Holds the single live instance. Only tasks on mExecutor create or clear it, and it stays
     * null between a release and the next start.
     */
    private static MediaResourceServiceManager mediaResourceService;
    /**
     * Has one worker thread, so start, stop, callback and offline tasks never overlap and keep
     * submission order.
     */
    private static final Executor mExecutor = Executors.newSingleThreadExecutor();

    @NonNull
    private final Context mContext;
    /**
     * Maps service type to implementation. Only type 0 (drawing) is ever put here, and release
     * empties the map.
     */
    private final Map<Integer, MediaResourceApi> mServiceMap = new HashMap();
    private final RpcManager.ClientConnectionListener clientConnectionListener = new ClientListener();

    /**
     * Returns the value advertised as service data: 1 when isHyperOs2OrNewer() is true, otherwise
     * 0. Both publish methods treat 0 as nothing to advertise.
     */
    private static int getAllSupportService() {
        return MediaPermissionManager.isHyperOs2OrNewer() ? 1 : 0;
    }

    public static void removeMediaResourceInfo(@NonNull Context context) {
        MediaLogger.logInfo(TAG, "RPC removeMediaResourceInfo update start", (Object[]) null);
        // Example: when isHyperOs2OrNewer() is false, the value is 0 and the method returns before
        // touching NetworkingManager.
        int allSupportService = getAllSupportService();
        if (allSupportService == 0) {
            Log.e(TAG, "RPC removeMediaResourceInfo update none support");
            return;
        }
        NetworkingManager instance = NetworkingManager.getInstance(context);
        BusinessServiceInfo businessServiceInfo = new BusinessServiceInfo();
        businessServiceInfo.setPackageName(context.getPackageName());
        businessServiceInfo.setServiceName("MediaResourceService");
        // Built field by field the same way as in updateMediaResourceInfo, so the withdrawn info
        // carries the same package, name and data as the added one.
        businessServiceInfo.setServiceData(ServiceDataEncoder.encode(allSupportService));
        instance.removeServiceInfo(businessServiceInfo);
        MediaLogger.logInfo(TAG, "RPC removeMediaResourceInfo update end", (Object[]) null);
    }

    private MediaResourceServiceManager(@NonNull Context context) {
        this.mContext = context;
        // Runs only inside the start task on mExecutor. Services are registered before the file
        // transporter instance is obtained.
        tryInitResourceService();
        MediaFileTransporter.getInstance(context);
    }

    private void tryInitResourceService() {
        MediaLogger.logInfo(TAG, "tryInitResourceService", (Object[]) null);
        // The drawing service is constructed even when the version check below leaves it
        // unregistered.
        MediaDrawingService drawingService = new MediaDrawingService(this.mContext);
        if (MediaPermissionManager.isHyperOs2OrNewer()) {
            // the drawing service registers under service type 0
            MediaLogger.logInfo("mrs_DrawingService", "getServiceType", (Object[]) null);
            this.mServiceMap.put(0, drawingService);
        }
    }

    /**
     * Runs only from the stop task. It clears the static instance so that the next start builds a
     * fresh one with a refilled map.
     */
    private void release() {
        MediaLogger.logInfo(TAG, "release", (Object[]) null);
        this.mServiceMap.clear();
        P2pLockManager instance = P2pLockManager.getInstance(this.mContext);
        MediaLogger.logInfo("mrs_P2pLock", "releaseP2pLock", (Object[]) null);
        instance.drariroLock.release();
        mediaResourceService = null;
    }

    public static void startMediaResourceService(@NonNull Context context) {
        MediaLogger.logInfo(TAG, "RPC startMediaResourceService", (Object[]) null);
        // Sets up reporting once per process. The ReportUtils class lock plus the enabled flag
        // stop two concurrent starts from creating two trackers. If setup throws, enabled stays
        // false and the next start retries.
        synchronized (ReportUtils.class) {
            if (!ReportUtils.enabled && context != null) {
                try {
                    MediaLogger.logInfo("mrs_ReportUtils", "init Onetrack", (Object[]) null);
                    OneTrack tracker = OneTrack.createInstance(context, new Configuration.Builder().setAppId("YOUR_ONETRACK_APP_ID").setChannel("Default").setExceptionCatcherEnable(true).setUseCustomPrivacyPolicy(false).build());
                    ReportUtils.alog = tracker;
                    OneTrack.setDebugMode(false);
                    ReportUtils.enabled = true;
                } catch (Exception e) {
                    Log.e("mrs_ReportUtils", "init error ", e);
                    e.printStackTrace();
                }
            }
        }
        // Creation is lazy and runs on the executor, so repeated starts reuse the live instance
        // and only register it with RpcManager again.
        mExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (mediaResourceService == null) {
                    MediaLogger.logInfo(TAG, "startMediaResourceService new service", (Object[]) null);
                    mediaResourceService = new MediaResourceServiceManager(context);
                }
                try {
                    // The callback passed second calls startMediaResourceService again with the
                    // same context, which queues another start task. Exceptions from RpcManager
                    // are only logged.
                    RpcManager.getInstance(context).startService(mediaResourceService, service -> startMediaResourceService(context), mediaResourceService.clientConnectionListener);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    public static void updateMediaResourceInfo(@NonNull Context context) {
        MediaLogger.logInfo(TAG, "RPC businessServiceInfo update start", (Object[]) null);
        int allSupportService = getAllSupportService();
        // Same guard as in removal: a value of 0 means nothing is advertised.
        if (allSupportService == 0) {
            Log.e(TAG, "RPC businessServiceInfo update none support");
            return;
        }
        NetworkingManager instance = NetworkingManager.getInstance(context);
        BusinessServiceInfo businessServiceInfo = new BusinessServiceInfo();
        businessServiceInfo.setPackageName(context.getPackageName());
        businessServiceInfo.setServiceName("MediaResourceService");
        businessServiceInfo.setServiceData(ServiceDataEncoder.encode(allSupportService));
        instance.addServiceInfo(businessServiceInfo);
        MediaLogger.logInfo(TAG, "RPC businessServiceInfo update end", (Object[]) null);
    }

    @Override // com.xiaomi.dist.media.IMediaResourceService
    public CommonReturn callService(int i, int i2, String str) {
        MediaLogger.logInfo(TAG, "RPC callService %d, action %d", i, i2);
        // A null flag means no setting change has been handled yet, and it is treated as enabled.
        Boolean bool = MediaSettingReceiver.serviceDisabled;
        if (bool != null && bool.booleanValue()) {
            // Returns -1005 and echoes the request string. The -1000 below instead means no
            // implementation for that service type.
            CommonReturn setting_off = new CommonReturn(-1005, "service setting off", str);
            return setting_off;
        }
        // Example: type 0, when isHyperOs2OrNewer() is true, reaches the drawing service; type 1,
        // or any type when the map is empty, returns -1000.
        MediaResourceApi mediaResourceApi = this.mServiceMap.get(Integer.valueOf(i));
        if (mediaResourceApi != null) {
            return mediaResourceApi.invokeMethod(i2, str);
        }
        return new CommonReturn(-1000, "service not found", str);
    }

    public static void notifyCallback(final int i, @NonNull final String str, @NonNull final MediaCode mediaCode, @NonNull final String str2) {
        MediaLogger.logInfo(TAG, "notifyCallback, service %d, callbackTag %s, code %s", Integer.valueOf(i), str, mediaCode.toString());
        // Runs on mExecutor so it sees the instance in the same order as start and stop. If the
        // instance or the service is missing, the result is logged and dropped.
        mExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (mediaResourceService != null) {
                    MediaResourceApi mediaResourceApi = mediaResourceService.mServiceMap.get(Integer.valueOf(i));
                    if (mediaResourceApi != null) {
                        mediaResourceApi.sendResult(str, mediaCode, str2);
                        return;
                    } else {
                        Log.e(TAG, "notifyCallback, service is null");
                        return;
                    }
                }
                Log.e(TAG, "notifyCallback, mediaResourceService is null");
            }
        });
    }

    public static void notifyDeviceOffline(@NonNull final String str) {
        mExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                if (mediaResourceService != null) {
                    // Tells every registered service to stop work for the device. An offline
                    // queued before a stop is delivered before release clears the map.
                    for (MediaResourceApi mediaResourceApi : mediaResourceService.mServiceMap.values()) {
                        if (mediaResourceApi != null) {
                            mediaResourceApi.stopService(str);
                        } else {
                            Log.e(TAG, "notifyDeviceOffline, service is null");
                        }
                    }
                    return;
                }
                Log.e(TAG, "notifyCallback, mediaResourceService is null");
            }
        });
    }

    public static void stopMediaResourceService(@NonNull final Context context) {
        MediaLogger.logInfo(TAG, "RPC stopMediaResourceService", (Object[]) null);
        mExecutor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                // Release happens only when an instance exists, but RpcManager is asked to stop
                // the service in either case.
                if (mediaResourceService != null) {
                    mediaResourceService.release();
                }
                try {
                    RpcManager.getInstance(context).stopService(IMediaResourceService.class);
                    MediaLogger.logInfo(TAG, "RPC stopMediaResourceService end", (Object[]) null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        });
    }

    @Override // com.xiaomi.dist.media.IMediaResourceService
    public void callServiceWithCallback(int i, int i2, String str, final MediaCallback mediaCallback) {
        MediaLogger.logInfo(TAG, "RPC callServiceWithCallback %d, action %d, callback %s", i, i2, mediaCallback);
        // Unlike callService, the disabled and not-found outcomes go back through the callback via
        // MediaCode instead of a return value.
        Boolean bool = MediaSettingReceiver.serviceDisabled;
        if (bool != null && bool.booleanValue()) {
            MediaCode.SETTING_OFF.notifyCallback(mediaCallback, str);
            return;
        }
        final MediaResourceApi mediaResourceApi = this.mServiceMap.get(Integer.valueOf(i));
        if (mediaResourceApi != null) {
            mediaResourceApi.invokeMethodAsync(i2, str, mediaCallback);
        } else {
            MediaCode.SERVICE_NOT_FOUND.notifyCallback(mediaCallback, str);
        }
    }
}
