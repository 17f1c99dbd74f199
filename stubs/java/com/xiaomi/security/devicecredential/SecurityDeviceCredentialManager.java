// Stand-in for the vendor device-credential service (not served): only its failure type is used.
package com.xiaomi.security.devicecredential;

public final class SecurityDeviceCredentialManager {
    private SecurityDeviceCredentialManager() {
    }

    /** The credential service refused or is missing. */
    public static class b_2 extends Exception {
        public b_2(String message) {
            super(message);
        }
    }
}
