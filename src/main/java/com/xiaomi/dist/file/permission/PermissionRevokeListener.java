/*
 * Receives the device id each time DistPermissionChecker.cancelAssociation runs with this listener
 * set.
 */
package com.xiaomi.dist.file.permission;

public interface PermissionRevokeListener {
    void onPermissionRevoke(String deviceId);
}
