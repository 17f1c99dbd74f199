/*
 * Reads the current value of a single key for a service, as stored for the remote device named in
 * the entity. It first checks read permission, then queries the database. The caller gets either
 * the value, wrapped in ContentValues inside a Bundle, or code 305 with a message.
 */
package com.xiaomi.dist.data.action.impl;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.DBController;
import com.xiaomi.dist.data.action.BaseAction;
import com.xiaomi.dist.data.bean.KvData;
import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.util.DistDataUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * get data action
 */

public class GetAction extends BaseAction {
    public GetAction(Context context, int actionType) {
        super(context, actionType);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        super.execute(entity, resultReceiver);

        ConfigData configData = entity.getConfigData();
        String pkgName = entity.getCallingPackage();
        // Permission mode 1 is used for reads; failure returns 303 with no bundle.
        if (!DistDataUtils.checkPermission(configData, pkgName, 1)) {
            sendResult(resultReceiver, 303, null);
            return;
        }
        Set<String> set = entity.getKvData().keySet();
        List<String> keys = new ArrayList<>(set.size());
        keys.addAll(set);
        String remoteDeviceId = entity.getRemoteDeviceId();
        // Only the first key of the requested set is read, so any other keys are ignored. An empty
        // key set makes get(0) throw.
        String key = keys.get(0);
        String serviceId = entity.getServiceId();
        // The lookup uses the remote device id, not the local one, so this reads data previously
        // synced from that device.
        KvData kvData = DBController.getInstance(mContext)
                .getKvData(serviceId, remoteDeviceId, key);
        // A row flagged 1 is a tombstone left by a delete, so it is reported as missing, the same
        // as an absent row.
        if (kvData == null || kvData.getFlag() == 1) {
            Bundle result = new Bundle();
            result.putString("dist_data_result", "the key: " + key + " is not exist");
            sendResult(resultReceiver, 305, result);
        } else {
            // The value is returned as a key-to-bytes entry under "dist_data_entity_list" with
            // code 0.
            ContentValues contentValues = new ContentValues();
            contentValues.put(kvData.getKey(), kvData.getValue());
            Bundle result = new Bundle();
            result.putParcelable("dist_data_entity_list", contentValues);
            sendResult(resultReceiver, 0, result);
        }
    }
}
