/*
 * Picks the package name that the RPC layer uses for a remote device: type-8 trusted devices get
 * one fixed package and every other device gets the other.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.json.rpc.RpcOptions;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;
import com.xiaomi.vtcamera.utils.VcsLog;

public class RpcPackageOverWriter implements RpcOptions.ClientPackageOverwrite {
    private static final String TAG = "RpcPackageOverWriter";
    @Nullable
    @Override
    public <C> String overwritePackage(@NonNull String deviceId, @NonNull C host) {
        boolean isCar = DeviceTypeUtil.isTrustedDeviceOfType8(deviceId);
        VcsLog.debug(TAG, String.format("overwritePackage, %s is car? %s", deviceId, isCar));
        // The device type alone decides the result; the host argument is not used.
        return isCar ? "com.xiaomi.mitv.smartshare" : "com.drariro.service";
    }
}
