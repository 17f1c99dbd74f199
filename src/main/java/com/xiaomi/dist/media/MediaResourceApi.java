/*
 * Declares the media service's operations: stopping it, synchronous and callback-based invocation
 * by numeric action, and sending a MediaCode result to a device.
 */
package com.xiaomi.dist.media;

import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface MediaResourceApi {

    void stopService(@NonNull String extra);

    @NonNull CommonReturn invokeMethod(int action, @Nullable String data);

    void invokeMethodAsync(int operation, @Nullable String method, @Nullable MediaCallback callback);

    void sendResult(@NonNull String deviceId, @NonNull MediaCode code, @NonNull String message);
    
}
