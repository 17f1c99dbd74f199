// Stand-in for the vendor account SDK: requests to the account server. That server is not reached
// from here, so an upload never succeeds.
package com.xiaomi.accountsdk.account;

public class PassportRequests {
    private PassportRequests() {
    }

    public static boolean uploadAccountLogin(String userId, String serviceToken, String deviceId,
            String spaceId, String sid, boolean notify) {
        return false;
    }
}
