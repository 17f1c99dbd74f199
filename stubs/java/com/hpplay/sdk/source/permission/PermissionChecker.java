// Stand-in for the third-party cast SDK (com.hpplay): permission check, handed on to the platform.
package com.hpplay.sdk.source.permission;

import android.content.Context;

public class PermissionChecker {
    private PermissionChecker() {}

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
