/*
 * Receives each CheckResult code that DistPermissionChecker reports during a check.
 */
package com.xiaomi.dist.file.permission;

public interface PermissionCheckerCallback {
    void checkResult(@Constants.CheckResult int code);
}
