// Stand-in for the vendor account SDK: the account server addresses. The account server is not
// reachable from here; the host is a reserved, never-resolving name.
package com.xiaomi.accountsdk.account;

public class AccountConstants {
    public static final String URL_ACCOUNT_BASE = "https://account.invalid";
    public static final String URL_LOGOUT_APP_WITH_SERVICE_TOKEN =
            URL_ACCOUNT_BASE + "/pass/logoutApp/serviceToken";
    public static final String URL_LOGOUT_APP_WITH_PASS_TOKEN =
            URL_ACCOUNT_BASE + "/pass/logoutApp/passToken";

    private AccountConstants() {
    }
}
