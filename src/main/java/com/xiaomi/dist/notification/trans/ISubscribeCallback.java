package com.xiaomi.dist.notification.trans;

import androidx.annotation.Nullable;

import com.xiaomi.dist.notification.trans.data.SubscriptionResult;
import com.xiaomi.json.rpc.RpcCore;

import java.util.List;

/**
 * Subscribe callback.
 */
@RpcCore.Service(name = "SubscribeCallback", handleName = "subscribeCallback",
        interfaces = ISubscribeCallback.class, packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface ISubscribeCallback {

    /**
     * Subscribe result.
     *
     * @param resultCode subscribe result code.
     * @param results    subscription result for subscribe.
     */
    void onResult(int resultCode, @Nullable List<SubscriptionResult> results);
}
