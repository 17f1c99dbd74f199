/*
 * Keeps the subscribed service ids in memory and persists them as a JSON string array in the
 * private "dist_data_sp" preferences file, loading them lazily on first use. subscribe,
 * unsubscribe and updateMemoryCache add or remove ids and rewrite the stored list. The
 * notifyChange overloads pass a copy of the current list to NotifyController, which resolves ids
 * to local services and delivers the data. subscribe also starts a forced service rescan.
 */
package com.xiaomi.dist.data.subscribe;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.ResultReceiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.dist.data.bean.SyncData;
import com.xiaomi.dist.data.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SubscribeManager {
    private static final String KEY_SERVICE_ID_LIST = "key_service_id_list";
    private static final String TAG = "SubscribeManager";
    /**
     * Stays null until first loaded, then is changed in place and written back whole after each
     * change.
     */
    private List<String> mServiceIdList;
    /**
     * Opened lazily from the first Context that needs it.
     */
    private SharedPreferences mSharedPreferences;

    private SubscribeManager() {}

    /**
     * The instance is created when getInstance first loads Holder, and class initialization makes
     * that creation thread-safe.
     */
    private static final class Holder {
        private final static SubscribeManager INSTANCE = new SubscribeManager();

        public static SubscribeManager get() {
            return INSTANCE;
        }
    }

    public static SubscribeManager getInstance() {
        return Holder.get();
    }

    /**
     * A missing or empty stored value gives a new empty list; otherwise Gson parses, for example,
     * ["a","b"] into a list of two ids.
     */
    private List<String> getServiceIdList(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("dist_data_sp", Context.MODE_PRIVATE);
        }
        String json = mSharedPreferences.getString(KEY_SERVICE_ID_LIST, null);
        Log.i(TAG, "getServiceIdList: serviceIdListJsonStr=" + json);
        if (json == null || json.isEmpty()) { return new ArrayList<>(); }
        return new Gson().fromJson(json, new TypeToken<List<String>>(){}.getType());
    }

    private void updateServiceIdList(Context context, List<String> serviceIdList) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("dist_data_sp", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String json = new Gson().toJson(serviceIdList);
        Log.i(TAG, "updateServiceIdList: serviceIdListJsonStr=" + json);
        editor.putString(KEY_SERVICE_ID_LIST, json);
        // apply writes asynchronously, and later reads come from mServiceIdList, not from the
        // file.
        editor.apply();
    }

    /**
     * The receiver is only logged. Subscribing an id that is already present writes nothing.
     */
    public void subscribe(Context context, String serviceId, ResultReceiver receiver) {
        Log.i(TAG, "subscribe: serviceId=" + serviceId + ", receiver=" + receiver);
        NotifyController.ins().init(context);
        if (mServiceIdList == null) {
            mServiceIdList = getServiceIdList(context);
        }
        if (!mServiceIdList.contains(serviceId)) {
            mServiceIdList.add(serviceId);
            updateServiceIdList(context, mServiceIdList);
        }
    }

    public void unsubscribe(Context context, String serviceId, ResultReceiver receiver) {
        Log.i(TAG, "unsubscribe: serviceId=" + serviceId + ", receiver=" + receiver);
        if (mServiceIdList == null) {
            mServiceIdList = getServiceIdList(context);
        }
        if (mServiceIdList.contains(serviceId)) {
            mServiceIdList.remove(serviceId);
            updateServiceIdList(context, mServiceIdList);
        }
    }

    /**
     * With isSubscribe true, this adds the id the way subscribe does but without the rescan. It
     * then loads the list if it is still null, which can happen only when isSubscribe is false. If
     * a non-empty in-memory list lacks the id, it rereads storage and appends the id only if the
     * stored copy has it. Example: memory ["a"], stored ["a","b"], id "b", so memory becomes
     * ["a","b"] and is saved. An empty in-memory list is never refreshed this way.
     */
    public void updateMemoryCache(Context context, String serviceId, boolean isSubscribe) {
        Log.i(TAG, "updateMemoryCache: serviceId=" + serviceId + ", isSubscribe=" + isSubscribe);
        if (isSubscribe) {
            if (mServiceIdList == null) {
                mServiceIdList = getServiceIdList(context);
            }
            if (!mServiceIdList.contains(serviceId)) {
                mServiceIdList.add(serviceId);
                updateServiceIdList(context, mServiceIdList);
            }
        }
        if (mServiceIdList == null) {
            Log.i(TAG, "updateMemoryCache: mServiceIdList is null, need get from sp");
            mServiceIdList = getServiceIdList(context);
        } else if (!mServiceIdList.isEmpty() && !mServiceIdList.contains(serviceId)) {
            Log.d(TAG, "updateMemoryCache: serviceIdList is not empty and not contains serviceId=" + serviceId);
            List<String> serviceIdList = getServiceIdList(context);
            if (serviceIdList == null || serviceIdList.isEmpty()) {
                Log.i(TAG, "updateMemoryCache: serviceIdList is null or empty");
                return;
            }
            if (!serviceIdList.contains(serviceId)) { return; }
            Log.i(TAG, "updateMemoryCache: serviceIdList contains serviceId=" + serviceId);
            mServiceIdList.add(serviceId);
            updateServiceIdList(context, mServiceIdList);
        }
    }

    public void notifyChange(Context context, String deviceId) {
        Log.i(TAG, "notifyChange: deviceId=" + deviceId);
        // An empty list is reloaded from storage on every call, so ids stored by another path are
        // picked up.
        if (mServiceIdList == null || mServiceIdList.isEmpty()) {
            mServiceIdList = getServiceIdList(context);
        }
        // Passing a copy keeps later subscribe or unsubscribe calls from changing the list while
        // delivery iterates it asynchronously; null data selects the plain change callback.
        NotifyController.ins().notifyChange(context, new ArrayList<>(mServiceIdList), deviceId, null);
    }

    public void notifyChange(Context context, String deviceId, List<SyncData> syncDataList) {
        Log.i(TAG, "notifyChange: deviceId=" + deviceId
                + ", syncDataList" + syncDataList);
        // Unlike the two-argument overload, missing data stops here, because a null list would
        // turn into a plain change callback.
        if (syncDataList == null || syncDataList.isEmpty()) {
            Log.e(TAG, "notifyChange: syncDataList is null or empty");
            return;
        }
        if (mServiceIdList == null || mServiceIdList.isEmpty()) {
            mServiceIdList = getServiceIdList(context);
        }
        NotifyController.ins().notifyChange(context, new ArrayList<>(mServiceIdList), deviceId, syncDataList);
    }
}
