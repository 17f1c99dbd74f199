/*
 * Gets and puts per-package app info in a distributed data store through a lazily opened
 * DBService. Every public call goes through execute, which reuses the cached service or opens one
 * with the synchronized init. init blocks for the asynchronous getDataService callback and caches
 * only a non-null result. A death callback drops the cached service and reopens it at once. get
 * turns the store's asynchronous callback into a blocking call with its own timeout, while put
 * only logs its outcome.
 */
package com.xiaomi.dist.pms.distdata;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.data.kit.DBService;
import com.xiaomi.dist.data.kit.DistributedDataManager;
import com.xiaomi.dist.data.kit.SyncConfig;
import com.xiaomi.dist.pms.IDistributedPms;
import com.xiaomi.dist.pms.util.Utils;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class DistDataManager {
    private static final String SERVICE_ID_PMS = "9e2fb76c8737e6f26dbff1109e4711f9";
    /**
     * Milliseconds init waits for the service callback. get waits TIMEOUT_GET after execute
     * returns, so a first get can block about 3000 + 3500 ms.
     */
    private static final long TIMEOUT_INIT = 3000;
    private static final long TIMEOUT_GET = 3500;
    private static final String TAG = "PMS-DistDataManager";
    private static final int CODE_SUCCESS = 0;
    private final Context mContext;
    private DBService mDBService;
    /**
     * Runs when the bound service dies. Clearing the field first makes init open a new service
     * instead of returning the dead one.
     */
    private final Runnable deathCallback = () -> {
        Log.i(TAG, "onDeathCallback");
        mDBService = null;
        init();
    };

    public DistDataManager(Context context) {
        mContext = context;
    }

    /**
     * Runs the task with the current dbService, initializing it first when it is null
     * (e.g. the first init failed or the service died).
     */
    private void execute(@NonNull Consumer<DBService> consumer) {
        DBService dbService = mDBService;
        if (dbService == null) {
            dbService = init();
        }
        if (dbService != null) {
            consumer.accept(dbService);
        } else {
            Log.w(TAG, "execute, dbService is null");
        }
    }

    /**
     * Synchronized so concurrent callers open at most one service: a caller that waited on the
     * lock sees the cached field and returns it. On timeout, interruption or a null service
     * nothing is cached, so the next execute tries again.
     */
    private synchronized @Nullable DBService init() {
        if (mDBService != null) {
            Log.i(TAG, "init, dbService already init");
            return mDBService;
        }
        Log.i(TAG, "init start");
        CompletableFuture<DBService> future = new CompletableFuture<>();
        final SyncConfig config = new SyncConfig();
        config.setAutoSync(true);
        DistributedDataManager.getInstance(mContext)
                .getDataService(
                        SERVICE_ID_PMS,
                        config,
                        null,
                        (code, dbService) -> {
                            Log.i(TAG, "init onResult, code:" + code + ", dbService:" + dbService);
                            future.complete(dbService);
                        }
                );
        try {
            DBService dbService = future.get(TIMEOUT_INIT, TimeUnit.MILLISECONDS);
            if (dbService != null) {
                dbService.registerDeathCallback(deathCallback);
                mDBService = dbService;
            }
            return dbService;
        } catch (Exception e) {
            Log.e(TAG, "init failed", e);
            return null;
        }
    }

    public @Nullable IDistributedPms.AppInfo get(@NonNull String pkgName) {
        CompletableFuture<IDistributedPms.AppInfo> future = new CompletableFuture<>();
        execute(dbService -> {
            // The lookup key is the local device id plus the package name. Without a local device
            // the future is never completed, so get returns null only after the full TIMEOUT_GET.
            TrustedDeviceInfo collector = NetworkingManager.getInstance(mContext).getLocalDeviceInfo();
            if (collector == null) {
                Log.e(TAG, "can not get local device info from lyra");
                return;
            }
            dbService.get(collector.getDeviceId(), pkgName, null,
                    (callingUid, result, json) -> {
                        Log.d(TAG, "get, result code:" + callingUid + ", msg:" + result);
                        // The first callback argument is used as a result code. Anything but 0, or
                        // a null json, yields null. An empty string yields a NotInstallAppInfo, so
                        // callers can tell "not installed" from "unknown".
                        if (callingUid != 0 || json == null) {
                            // service exception
                            future.complete(null);
                        } else if (json.isEmpty()) {
                            // not install
                            future.complete(new IDistributedPms.NotInstallAppInfo());
                        } else {
                            IDistributedPms.AppInfo appInfo = Utils.fromJson(json, IDistributedPms.AppInfo.class);
                            future.complete(appInfo);
                        }
                    }
            );
        });
        try {
            // This also covers the case where execute found no service: the future stays
            // incomplete, the timeout fires and the catch returns null.
            return future.get(TIMEOUT_GET, TimeUnit.MILLISECONDS);
        } catch (Exception e){
            Log.e(TAG, "get failed", e);
            return null;
        }
    }

    public void put(@NonNull Map<String, String> map){
        Log.d(TAG, "put start");
        // Fire-and-forget: the map is handed over as is and the outcome is only logged. With no
        // service nothing is written.
        execute(dbService -> {
            dbService.put(map, null, (code, msg, extra) -> {
                Log.i(TAG, "put result, code:" + code + ", msg:" + msg);
            });
        });

    }
}
