/*
 * Runs as a bound service whose binder takes onNotify calls from the remote data service. It
 * routes each call to the SubscribeHandler that DBServiceHelper holds for the service id.
 * Notifications for ids with no subscriber are dropped. A subscribe callback carries updated and
 * deleted entries, decoded into DBEntity lists, while a change callback carries only a device id;
 * other callback types are ignored.
 */
package com.xiaomi.dist.data.kit;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.callback.SubscribeHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DistributedDataNotifyService extends Service {
    private static final String TAG = "dist-data-kit-DistributedDataNotifyService";

    private final IDistributeDataListener mListener = new IDistributeDataListener.Stub() {

        @Override
        public void onNotify(String serviceId, int resultCode, Bundle resultData) {
            Log.i(TAG, "onNotify: serviceId= " + serviceId + ", resultCode=" + resultCode +
                    ", resultData=" + resultData);
            final SubscribeHandler subscribeCallback =
                    DBServiceHelper.getInstance().getSubscribeCallbackList(serviceId);
            if (subscribeCallback == null) {
                Log.i(TAG, "onNotify: subscribeCallback is null");
                return;
            }
            if (resultData == null) {
                Log.i(TAG, "onNotify: resultData is null");
                // Without data, only the result code is forwarded.
                subscribeCallback.onResult(resultCode, null, null);
                return;
            }
            String callbackType = resultData.getString("dist_data_callback_type");
            // TextUtils.equals tolerates a null type; a missing or unknown type matches neither
            // branch.
            if (TextUtils.equals("dist_data_subscribe_callback", callbackType)) {
                String remoteDeviceId = resultData.
                        getString("dist_data_remote_device_id");
                ContentValues updateList = resultData.getParcelable("dist_data_update_entity_list");
                ContentValues deleteList = resultData.getParcelable("dist_data_delete_entity_list");
                subscribeCallback.onSubscribe(remoteDeviceId, parseEntityList(remoteDeviceId, updateList)
                        , parseEntityList(remoteDeviceId, deleteList));
            } else if (TextUtils.equals("dist_data_change_callback", callbackType)) {
                subscribeCallback.onDeviceChanged(
                        resultData.getString("dist_data_remote_device_id"));
            }
        }
    };

    /**
     * Returns null rather than an empty list for null or empty input, so subscribers must
     * null-check both lists. Each key becomes a DBEntity with the device id, the key and the value
     * decoded from bytes: {a=bytes("1")} gives one entity (dev, a, "1").
     */
    private List<DBEntity> parseEntityList(String remoteDeviceId, ContentValues contentValues) {
        if (contentValues == null) {
            return null;
        }
        Set<String> strings = contentValues.keySet();
        if (strings.isEmpty()) {
            return null;
        }
        List<DBEntity> list = new ArrayList<>(strings.size());
        for (String key : strings) {
            DBEntity value = new DBEntity();
            value.setDeviceId(remoteDeviceId);
            value.setKey(key);
            value.setValue(new String(contentValues.getAsByteArray(key)));
            list.add(value);
        }
        return list;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same listener binder for every bind intent.
        return mListener.asBinder();
    }
}
