/*
 * Provides empty defaults for the ACL connect and disconnect callbacks and adds Bluetooth on and
 * off hooks. AclStateManager calls these hooks only on listeners of this type.
 */
package com.xiaomi.dist.pairservice.core.acl;

import androidx.annotation.NonNull;

import com.xiaomi.dist.pairservice.common.IAclConnectionListener;

/**
 * ACL connection listener that also receives Bluetooth on/off events.
 */
public class IAclStateCallback extends IAclConnectionListener.Stub {

    @Override
    public void onAclConnected(@NonNull String deviceId) {
    }

    @Override
    public void onAclDisconnected(@NonNull String deviceId) {
    }

    public void onBluetoothOn() {
    }

    public void onBluetoothOff() {
    }
}
