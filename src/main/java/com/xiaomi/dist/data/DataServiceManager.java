/*
 * Process-wide registry of DataService objects, one per service id, built from access rules parsed
 * with Gson from a JSON asset file. The rules are loaded on construction. They are reloaded before
 * each service creation and verification whenever they are missing or carry an empty version.
 * verify checks that a service id appears in the rules, and getDataService creates and caches the
 * service bound to that id's configuration.
 */
package com.xiaomi.dist.data;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.dist.data.bean.config.AccessData;
import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.util.DistDataUtils;
import com.xiaomi.dist.data.util.Log;

import java.util.HashMap;
import java.util.Map;

public class DataServiceManager {

    private static final String TAG = "DataServiceManager";

    private static volatile DataServiceManager sInstance;

    /**
     * Read and replaced under the instance lock in the synchronized methods; each reload replaces
     * the whole object.
     */
    private AccessData accessData;

    private final Context mContext;

    private final Map<String, DataService> mDataServiceMap;

    private static final String RAW_CONFIG_FILE_NAME = "dist_data_config/rules.json";

    private DataServiceManager(Context context) {
        mContext = context.getApplicationContext();
        mDataServiceMap = new HashMap<>();
        readAccessDataIfNeed();
    }

    public static DataServiceManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DataServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new DataServiceManager(context);
                }
            }
        }
        return sInstance;
    }

    private synchronized void readAccessDataIfNeed() {
        // Malformed JSON leaves the rules as an empty AccessData instead of keeping the earlier
        // value.
        if (accessData == null || accessData.getVersion().isEmpty()) {
            Log.i(TAG, "readAccessDataIfNeed: read access data from asserts");
            String str = DistDataUtils.readFileStringFromAsserts(mContext, RAW_CONFIG_FILE_NAME);
            Gson gson = new Gson();
            try {
                accessData = gson.fromJson(str, AccessData.class);
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "readAccessData: parse " + RAW_CONFIG_FILE_NAME + " error!", e);
                accessData = new AccessData();
            }
        }
    }

    /**
     * Not synchronized and does no reload; it reads whatever rules were last loaded.
     */
    public Map<String, ConfigData> getConfigDataMap() {
        return accessData.getConfigDataMap();
    }

    /**
     * The first request for an id fixes its DataService and config, so later rule reloads do not
     * change a cached entry. An id missing from the rules still gets a service, with a null
     * config.
     */
    public synchronized DataService getDataService(@NonNull String serviceId) {
        if (mDataServiceMap.containsKey(serviceId)) {
            return mDataServiceMap.get(serviceId);
        }
        readAccessDataIfNeed();
        ConfigData configData = accessData.getConfigDataMap().get(serviceId);
        DataService dataService = new DataService(mContext, configData);
        mDataServiceMap.put(serviceId, dataService);
        return dataService;
    }

    public synchronized int verify(@NonNull String serviceId) {
        readAccessDataIfNeed();
        Map<String, ConfigData> configDataMap = accessData.getConfigDataMap();
        // Codes: 200 when no rules are configured at all, 201 when this id is not listed, and 0
        // when it is; the provider returns any nonzero code to its caller.
        if (configDataMap == null || configDataMap.isEmpty()) {
            return 200;
        }
        if (!configDataMap.containsKey(serviceId)) {
            return 201;
        }
        return 0;
    }
}
