/*
 * Holds one static listener for PermissionActivity's result map; AddInterFace replaces any earlier
 * listener and RemoveInterface clears it, after which results go nowhere.
 */
package com.xiaomi.melmeza.client.permission;

import java.util.HashMap;

public class PermissionUtils {
    public static PermissionInit init;

    public static void AddInterFace(PermissionInit permissionInit) {
        init = permissionInit;
    }

    public static void RemoveInterface() {
        init = null;
    }

    public interface PermissionInit {
        void init(HashMap<String, String> permissionMap);
    }
}
