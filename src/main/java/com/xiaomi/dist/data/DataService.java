/*
 * Per-service gate that runs one requested action for a caller. call first consults the privacy
 * check. Only when the service is available does it attach this service's configuration to the
 * entity and hand the entity to the action built by ActionFactory, together with the caller's
 * ResultReceiver for the reply.
 */
package com.xiaomi.dist.data;

import android.content.Context;
import android.os.ResultReceiver;

import com.xiaomi.dist.data.action.ActionFactory;
import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.cta.DistPrivacyManager;
import com.xiaomi.dist.data.util.Log;

public class DataService {
    private static final String TAG = "DataService";

    private final Context mContext;
    private final ConfigData mConfigData;

    public DataService(Context context, ConfigData mConfigData) {
        mContext = context;
        this.mConfigData = mConfigData;
    }

    public void call(int action, KvEntity kvEntity, ResultReceiver fromInterner) {
        Log.i(TAG, "call: actionType=" + action + ", entity=" + kvEntity);
        if (DistPrivacyManager.getInstance().isUnavailable(mContext)) {
            // Privacy unavailable: the caller receives result code 2 with a null bundle, and no
            // action runs.
            fromInterner.send(2, null);
            return;
        }
        // The config may be null when the service id was absent from the rules; it is attached
        // before execution so the action sees it.
        kvEntity.setConfigData(mConfigData);
        ActionFactory.createAction(mContext, action).execute(kvEntity, fromInterner);
    }

}
