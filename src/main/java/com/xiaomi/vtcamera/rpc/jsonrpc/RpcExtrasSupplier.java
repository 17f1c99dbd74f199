/*
 * Chooses extra connection options for an RPC client based on the remote device type and whether
 * this device is automotive.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.json.rpc.RpcOptions;
import com.xiaomi.vtcamera.MiVirtualCameraServiceApp;
import com.xiaomi.vtcamera.utils.DeviceTypeUtil;

public class RpcExtrasSupplier implements RpcOptions.ClientExtrasSupplier {

    @Nullable
    @Override
    public <C> RpcOptions.ClientExtras getExtras(@NonNull C host, @NonNull String deviceId) {
        // This check comes first, so a device that passes it gets null even if it would also match
        // the next condition.
        if(DeviceTypeUtil.isAutoOrTabletTrusted(MiVirtualCameraServiceApp.getAppContext(), deviceId)){
            return null;
        }
        // A type-8 trusted device, or any device when this one is automotive, gets a Bundle with
        // CHANNEL_OPTIONAL_NETWORK_CARD set; all others get null.
        if(DeviceTypeUtil.isTrustedDeviceOfType8(deviceId) || DeviceTypeUtil.isAutomotive(MiVirtualCameraServiceApp.getAppContext())) {
            Bundle b = new Bundle();
            b.putInt("CHANNEL_OPTIONAL_NETWORK_CARD", 32768);
            return new RpcOptions.ClientExtras<>(null, b);
        } else {
            return null;
        }
    }
}
