/*
 * Removes the caller's change subscription for the entity's service through SubscribeManager,
 * which is passed the result receiver. The base class has already applied the entity's subscribe
 * and auto-sync settings.
 */
package com.xiaomi.dist.data.action.impl;

import android.content.Context;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.action.BaseAction;
import com.xiaomi.dist.data.bean.entity.KvEntity;
import com.xiaomi.dist.data.subscribe.SubscribeManager;

/**
 * UnsubscribeAction
 */

public class UnsubscribeAction extends BaseAction {
    public UnsubscribeAction(Context context, int actionType) {
        super(context, actionType);
    }

    @Override
    public void execute(@NonNull KvEntity entity, @NonNull ResultReceiver resultReceiver) {
        super.execute(entity, resultReceiver);
        // No result is sent here; any reply to the receiver comes from SubscribeManager.
        SubscribeManager.getInstance().unsubscribe(mContext, entity.getServiceId(), resultReceiver);
    }
}
