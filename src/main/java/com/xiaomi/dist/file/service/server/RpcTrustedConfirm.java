/*
 * Lets the RPC layer run the same confirmation as incoming channels. The generic context and
 * confirm info are cast to Context and ConfirmInfo, and the ErrorCode from
 * FSServer.onChannelOrRpcConfirm is passed to the callback.
 */
package com.xiaomi.dist.file.service.server;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.json.rpc.RpcOptions;

public class RpcTrustedConfirm implements RpcOptions.TrustedConfirmation {
    public static String TAG = "RpcTrustedConfirm";

    @Override
    public <C, N, I> void confirm(@NonNull C context, @NonNull String deviceId, @NonNull N extra,
            @NonNull I confirmInfo, @NonNull RpcOptions.ConfirmResultCallback resultCallback) {
        Logger.d(TAG, "RpcTrustedConfirm confirm");
        resultCallback.onResult(FSServer.onChannelOrRpcConfirm((Context) context,
                deviceId, (ConfirmInfo) confirmInfo));
    }
}
