/*
 * Base for every action: it stores the context and type code, and its execute applies entity-level
 * settings that subclasses depend on. Subclasses call super.execute first, then do their own work
 * and report through sendResult.
 */
package com.xiaomi.dist.data.action;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.bean.config.ConfigData;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.subscribe.SubscribeManager;

public abstract class BaseAction implements IAction {
    protected Context mContext;
    protected int mActionType;

    public BaseAction(Context context, int actionType) {
        this.mContext = context;
        this.mActionType = actionType;
    }

    /**
     * This copies the entity's auto-sync flag into its config, so a later configData.isAutoSync()
     * in a subclass sees the caller's choice. It also refreshes the subscription cache for the
     * service before any subclass logic runs.
     */
    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        ConfigData configData = entity.getConfigData();
        boolean autoSync = entity.isAutoSync();
        // Without config data, the auto-sync flag is simply not recorded, but the subscription
        // cache is still updated.
        if (configData != null) {
            configData.setAutoSync(autoSync);
        }
        String serviceId = entity.getServiceId();
        boolean subscribe = entity.isSubscribe();
        SubscribeManager.getInstance().updateMemoryCache(mContext, serviceId, subscribe);
    }


    /**
     * The result is cast to Bundle, so callers may pass only a Bundle or null. Any other type
     * throws a ClassCastException. A null receiver makes the call a no-op.
     */
    protected void sendResult(ResultReceiver resultReceiver, int code, Object result) {
        if (resultReceiver != null) {
            resultReceiver.send(code, (Bundle) result);
        }
    }
}
