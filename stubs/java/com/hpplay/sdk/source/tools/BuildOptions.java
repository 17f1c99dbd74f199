// Stand-in for the third-party cast SDK (com.hpplay): the SDK's build switches. This is the
// standard build: no vendor, partner or mirror-only variant is on, reporting and the foreground
// notice stay on, and the licence check is never waived (isAuthFree is false).
package com.hpplay.sdk.source.tools;

public class BuildOptions {
    protected BuildOptions() {}

    public static boolean isAuthFree() { return false; }

    /** Authorized only when the licence check itself succeeded. */
    public static boolean isAuthorized(boolean authSuccess) { return authSuccess; }

    public static boolean isManufacturerBuild() { return false; }
    public static boolean isManufacturerSdkBuild() { return false; }
    public static boolean isCustomizedBuild() { return false; }
    public static boolean isEncryptedIdBuild() { return false; }
    public static boolean isPartnerBuild() { return false; }
    public static boolean isLocalBuild() { return false; }
    public static boolean isPrivateBuild() { return false; }
    public static boolean isEnterpriseBuild() { return false; }
    public static boolean isMirrorMode() { return false; }
    public static boolean isMirrorOnlyMode() { return false; }
    public static boolean isDeviceSyncDisabled() { return false; }
    public static boolean isZenlerenOnlyBuild() { return false; }
    public static boolean isZenlerenOnlyChannel() { return false; }
    public static boolean isZenlerenOnlyDevice() { return false; }
    public static boolean canMirrorWithoutIntent() { return false; }
    public static boolean forceFullScreen() { return false; }
    public static boolean isProjectionIntentOptional() { return false; }
    public static boolean isForegroundServiceDisabled() { return false; }
    public static boolean isReportDisabled() { return false; }
    public static boolean isUpnpBuild() { return false; }
    public static boolean isOplusBuild() { return false; }
    public static boolean isDrariroBuild() { return false; }
    public static boolean isSmartCastBuild() { return false; }
    public static boolean isLegacyMirrorOnly() { return false; }
    public static boolean isOverlayDisabled() { return false; }
}
