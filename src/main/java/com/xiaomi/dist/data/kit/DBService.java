/*
 * Gives one service id its key/value operations: put, get, delete, sync, subscribe and
 * unsubscribe. Each operation gets a Bundle from the shared DBServiceHelper singleton, adds its
 * own extras and sends it through DBServiceHelper.call under a method name. The result comes back
 * later through the ResultReceiver that getBundle packed into the Bundle, on the given Handler's
 * thread. Only DBServiceHelper.getDBService creates instances, through the package-private
 * constructor, and it caches one per service id. Subscribe and death callbacks are stored in the
 * helper keyed by the service id, so a second registration for the same id replaces the first.
 */
package com.xiaomi.dist.data.kit;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.callback.OnResultCallback;
import com.xiaomi.dist.data.kit.callback.OnSubscribeCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分布式存储服务
 */
public class DBService {
    private final Context mContext;
    /**
     * Every request Bundle is tagged with this id through getBundle, and each helper map this
     * class touches is keyed by it.
     */
    private final String mServiceId;
    private final DBServiceHelper mDBServiceHelper;

    /**
     * 删除键值对
     *
     * @param key      要删除的key
     * @param handler  结果回调时指定线程
     * @param callback 结果回调
     */
    public void delete(@NonNull String key, @Nullable Handler handler,
                       @NonNull OnResultCallback callback) {
        // Wraps the single key in a one-element list and reuses the batch path, so both deletes
        // send the same wire format.
        ArrayList<String> entityList = new ArrayList<>(1);
        entityList.add(key);
        delete(entityList, handler, callback);
    }

    /**
     * 获取远程设备上指定key的数据
     *
     * @param remoteDeviceId 远程设备id
     * @param key            存储的key
     * @param handler        结果回调时指定线程
     * @param callback       结果回调
     */
    public void get(@NonNull String remoteDeviceId, @NonNull String key, @Nullable Handler handler,
                    @NonNull OnResultCallback callback) {
        ArrayList<String> entityIdList = new ArrayList<>(1);
        entityIdList.add(key);
        // getBundle supplies the service id, the receiver wrapping the callback and, if a
        // SyncConfig was registered, the auto-sync flag.
        Bundle bundle = mDBServiceHelper.getBundle(mServiceId, handler, callback);
        ContentValues contentValues = new ContentValues();
        // Each requested key is stored with the remote device id as its value, and the id is also
        // sent on its own. For example, get("dev1", "k") sends {k=dev1} together with
        // dist_data_remote_device_id=dev1.
        entityIdList.forEach(entityId -> contentValues.put(entityId, remoteDeviceId));
        bundle.putParcelable("dist_data_entity_list", contentValues);
        bundle.putString("dist_data_remote_device_id", remoteDeviceId);
        mDBServiceHelper.call(mContext, "get", bundle);
    }

    /**
     * 注册死亡回调
     *
     * @param deathCallback 死亡回调
     */
    public void registerDeathCallback(@NonNull Runnable deathCallback) {
        mDBServiceHelper.registerDeathCallback(mServiceId, deathCallback);
    }

    /**
     * 订阅分布式数据通知,包含设备上下线和数据变更监听
     *
     * @param handler  结果回调时指定线程
     * @param callback 分布数据存储回调,用于回调响应
     */
    public void subscribe(@Nullable Handler handler, OnSubscribeCallback callback) {
        Bundle bundle = mDBServiceHelper.getBundle(mServiceId, handler, callback);
        // The handler is registered before call() runs, so call() finds it and flags the request
        // with dist_data_subscribe_state=true. DistributedDataNotifyService later routes
        // notifications for this id to the same handler.
        mDBServiceHelper.addSubscribeCallback(mServiceId, handler, callback);
        mDBServiceHelper.call(mContext, "subscribe", bundle);
    }

    /**
     * 根据id同步数据
     *
     * @param remoteDeviceId 远程设备id
     * @param syncMode       同步模式
     * @param handler        结果回调时指定线程
     * @param callback       结果回调
     */
    public void sync(@NonNull String remoteDeviceId, int syncMode,
                     @Nullable Handler handler,
                     @NonNull OnResultCallback callback) {
        Bundle bundle = mDBServiceHelper.getBundle(mServiceId, handler, callback);
        bundle.putInt("dist_data_sync_mode", syncMode);
        bundle.putString("dist_data_remote_device_id", remoteDeviceId);
        mDBServiceHelper.call(mContext, "sync", bundle);
    }

    /**
     * 取消注册死亡回调
     *
     * @param deathCallback 死亡回调
     */
    public void unregisterDeathCallback(@NonNull Runnable deathCallback) {
        mDBServiceHelper.unregisterDeathCallback(mServiceId, deathCallback);
    }

    /**
     * 取消数据订阅
     *
     * @param callback 分布数据存储回调,用于回调响应
     */
    public void unsubscribe(@NonNull OnSubscribeCallback callback) {
        // The handler is removed first, so call() no longer sees a subscriber for this id and does
        // not set the subscribe-state flag on this request.
        mDBServiceHelper.removeSubscribeCallback(mServiceId, callback);
        // With a null Handler, the reply is handled on whatever thread delivers it instead of
        // being posted to a looper.
        Bundle bundle = mDBServiceHelper.getBundle(mServiceId, null, callback);
        mDBServiceHelper.call(mContext, "unsubscribe", bundle);
    }

    /**
     * 根据id批量删除键值对
     *
     * @param entityIdList 要删除的key列表
     * @param handler      结果回调时指定线程
     * @param callback     结果回调
     */
    public void delete(@NonNull ArrayList<String> entityIdList, @Nullable Handler handler,
                       @NonNull OnResultCallback callback) {
        Bundle bundle = mDBServiceHelper.getBundle(mServiceId, handler, callback);
        ContentValues contentValues = new ContentValues();
        // Only the key set matters for delete, so each key is given an empty-string value.
        entityIdList.forEach(entityId -> contentValues.put(entityId, ""));
        bundle.putParcelable("dist_data_entity_list", contentValues);
        mDBServiceHelper.call(mContext, "delete", bundle);
    }

    /**
     * 存入或替换键值对
     *
     * @param key      存储的key
     * @param value    存储的value
     * @param handler  结果回调时指定线程
     * @param callback 结果回调
     */
    public void put(@NonNull String key, String value, @Nullable Handler handler,
                    @NonNull OnResultCallback callback) {
        // Builds a one-entry map and delegates to the batch put.
        Map<String, String> put = new HashMap<>(1);
        put.put(key, value);
        put(put, handler, callback);

    }

    /**
     * 批量存入或替换键值对
     *
     * @param entitiesMap 接入的键值对
     * @param handler     结果回调时指定线程
     * @param callback    结果回调
     */
    public void put(@NonNull Map<String, String> entitiesMap, @Nullable Handler handler,
                    @NonNull OnResultCallback callback) {
        Bundle bundle = mDBServiceHelper.getBundle(mServiceId, handler, callback);
        ContentValues contentValues = new ContentValues();
        // Values travel as bytes from String.getBytes() in the platform default charset. The
        // receiving side rebuilds them with new String(bytes), so "abc" goes out as three bytes
        // and comes back as "abc".
        entitiesMap.forEach((key, value) -> contentValues.put(key, value.getBytes()));
        bundle.putParcelable("dist_data_entity_list", contentValues);
        mDBServiceHelper.call(mContext, "put", bundle);
    }

    /**
     * Called only through DBServiceHelper.getDBService, which keeps one instance per service id.
     */
    DBService(Context context, String serviceId) {
        mContext = context;
        mServiceId = serviceId;
        mDBServiceHelper = DBServiceHelper.getInstance();
    }
}
