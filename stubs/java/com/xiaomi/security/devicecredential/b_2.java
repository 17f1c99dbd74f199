// Stand-in for the vendor device-credential client (not served), under its short name: this device has no credential, so it can't sign and has no id.
package com.xiaomi.security.devicecredential;

import android.content.Context;

public class b_2 {
    public b_2(Context context) {
    }

    /** The device id the credential is bound to: none here. */
    public String a() throws SecurityDeviceCredentialManager.b_2 {
        return null;
    }

    /** Whether the device can sign: no. */
    public boolean c() {
        return false;
    }

    /** Releases the connection to the credential service. */
    public void d() {
    }

    /** Signs data with the device credential; refused, as there is none. */
    public byte[] g(byte[] data) throws SecurityDeviceCredentialManager.b_2 {
        throw new SecurityDeviceCredentialManager.b_2("no device credential");
    }
}
