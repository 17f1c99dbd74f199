// Stand-in for the third-party cast SDK (com.hpplay): PermissionChecker.
package com.hpplay.sdk.source.permission;

public class PermissionChecker {
}
