// Stand-in for the third-party cast SDK (com.hpplay): the SDK's configuration switches. No audio
// capture is set up, and the phone-state permission check stays in force.
package com.hpplay.sdk.source.util;

public class SdkConfig {
    private SdkConfig() {}

    public static boolean isInternalAudioEnabled() { return false; }
    public static boolean isSystemAudioEnabled() { return false; }
    public static boolean isAudioMirrorEnabled() { return false; }
    public static boolean isAudioCaptureEnabled() { return false; }
    public static boolean isPermissionCheckDisabled() { return false; }
    public static boolean isPhoneStateExempt() { return false; }
}
