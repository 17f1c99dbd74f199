// Stand-in for the vendor account SDK's request-signing hooks (not served), under the SDK's short names: d_2 the device signer, a_2 its failure.
package com.xiaomi.accountsdk.utils;

public final class k_2 {
    private k_2() {
    }

    /** Signs requests with the device's credential: a signs data, b tells whether it can, c gives the device id. */
    public interface d_2 {
        byte[] a(byte[] data) throws a_2;

        boolean b() throws a_2;

        String c() throws a_2;
    }

    public static class a_2 extends Exception {
        public a_2(Throwable cause) {
            super(cause);
        }
    }
}
