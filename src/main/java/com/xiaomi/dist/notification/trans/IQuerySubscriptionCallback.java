package com.xiaomi.dist.notification.trans;

import androidx.annotation.Nullable;

import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.json.rpc.RpcCore;

import java.util.List;

/**
 * Callback when Query subscription.
 */
@RpcCore.Service(name = "QuerySubscriptionCallback", handleName = "querySubscriptionCallback",
        interfaces = IQuerySubscriptionCallback.class, packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IQuerySubscriptionCallback {
    /**
     * Query subscription success.
     *
     * @param resultCode       result code.
     * @param subscriptionData the subscription.
     */
    void onResult(int resultCode, @Nullable List<DeviceSubInfo.SubscriptionAppInfo> subscriptionData);
}
