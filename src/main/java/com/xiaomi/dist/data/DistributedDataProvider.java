/*
 * Content provider that serves as the entry point for data requests from other apps. Only call
 * does real work; the table operations return 0 or null. onCreate either turns the Lyra static
 * config off when the privacy check fails, or turns it on and starts channel, broadcast and device
 * setup in the background. call validates the request bundle and checks the service id through
 * DataServiceManager. It then packs the arguments into a KvEntity and queues the mapped action on
 * a worker thread. The status bundle returns at once, while the action's result reaches the
 * caller's ResultReceiver later.
 */
package com.xiaomi.dist.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.communicate.OnLineDeviceManager;
import com.xiaomi.dist.data.communicate.SyncTaskManager;
import com.xiaomi.dist.data.communicate.lyrasdk.BroadcastManager;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraChannelManager;
import com.xiaomi.dist.data.communicate.lyrasdk.LyraUtils;
import com.xiaomi.dist.data.cta.DistPrivacyManager;
import com.xiaomi.dist.data.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class DistributedDataProvider extends ContentProvider {

    private static final String TAG = "DBDataContentProvider";

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("dist-data:");
        writer.println("version: 1.0.10.2.1226001-1444");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    /**
     * All three steps run in this order inside one submitted task, so the channel is initialised
     * before the broadcast service registers and devices are synced.
     */
    private void init(Context context) {
        SyncTaskManager.createTaskExecutorFactory(2)
                .submit(() -> {
                    // init LyraChannelManager
                    LyraChannelManager.getInstance(context).init();
                    //register broadcastService
                    BroadcastManager.getInstance(context).registerService();
                    //SyncDevice
                    OnLineDeviceManager.getInstance(context).syncDevice();
                });
    }

    /**
     * Returns true in both branches, so the provider loads even when the feature is disabled. The
     * privacy check runs once here, and DataService.call checks again for each request.
     */
    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate: ");
        Context context = getContext().getApplicationContext();
        if (DistPrivacyManager.getInstance().isUnavailable(context)) {
            LyraUtils.disableLyraStaticConfig(context);
        } else {
            LyraUtils.enableLyraStaticConfig(context);
            init(context);
        }
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String service, @Nullable Bundle args) {
        Log.i(TAG, "call: method=" + method);
        Bundle result = new Bundle();
        // 1 is the accepted status. Each early exit overwrites it: 100 for no bundle, 101 for an
        // empty service id, 102 for no receiver, then the verify code, or 202 for an unknown
        // method.
        result.putInt("dist_data_result", 1);
        if (args == null) {
            result.putInt("dist_data_result", 100);
            return result;
        }
        String serviceId = args.getString("dist_data_service_id");
        if (TextUtils.isEmpty(serviceId)) {
            result.putInt("dist_data_result", 101);
            return result;
        }
        ResultReceiver fromInterner = args.getParcelable("dist_data_receiver");
        if (fromInterner == null) {
            result.putInt("dist_data_result", 102);
            return result;
        }
        //verify serviceId
        int verifyResult = DataServiceManager.getInstance(getContext()).verify(serviceId);
        result.putInt("dist_data_result", verifyResult);
        if (verifyResult != 0) {
            return result;
        }
        ContentValues entityListValues = args.getParcelable("dist_data_entity_list");
        int syncType = args.getInt("dist_data_sync_mode");
        String deviceId = LyraUtils.getLocalDeviceId(getContext());
        String remoteDeviceId = args.getString("dist_data_remote_device_id");
        boolean skipTrusted = args.getBoolean("dist_data_auto_sync");
        // The caller's package name is stored on the entity along with the other request fields.
        String callingPackage = getCallingPackage();
        Log.i(TAG, "call: callingPackage=" + callingPackage);
        boolean subscribe = args.getBoolean("dist_data_subscribe_state");

        KvEntity kvEntity = new KvEntity();
        kvEntity.setRemoteDeviceId(remoteDeviceId);
        kvEntity.setLocalDeviceId(deviceId);
        kvEntity.setServiceId(serviceId);
        kvEntity.setKvData(entityListValues);
        kvEntity.setSyncMode(syncType);
        kvEntity.setAutoSync(skipTrusted);
        kvEntity.setCallingPackage(callingPackage);
        kvEntity.setSubscribe(subscribe);
        // Fetched before the method name is checked, so even a request later rejected with 202
        // creates and caches a DataService for a verified id.
        DataService dataService = DataServiceManager.getInstance(getContext())
                .getDataService(serviceId);
        int action;
        // Maps the method name to an action number, for example "sync" gives 3 and "init" gives
        // -1; ActionFactory turns that number into the action.
        switch (method) {
            case "put":
                action = 1;
                break;
            case "get":
                action = 0;
                break;
            case "delete":
                action = 2;
                break;
            case "sync":
                action = 3;
                break;
            case "subscribe":
                action = 4;
                break;
            case "unsubscribe":
                action = 5;
                break;
            case "init":
                action = -1;
                break;
            default:
                result.putInt("dist_data_result", 202);
                return result;
        }
        // The action runs later on a worker thread, so the returned bundle only reports that the
        // request was accepted; a valid "sync" call returns 1 at once.
        SyncTaskManager.createTaskExecutorFactory(2)
                .submit(() -> dataService.call(action, kvEntity, fromInterner));

        return result;
    }

}
