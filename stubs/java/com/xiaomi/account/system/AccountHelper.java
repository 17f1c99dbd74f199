// Stand-in for the vendor account SDK's helper (not served): with no signed-in account there is no token to refresh.
package com.xiaomi.account.system;

public final class AccountHelper {
    private AccountHelper() {
    }

    public static final class TokenManager {
        private static final TokenManager INSTANCE = new TokenManager();

        public static TokenManager getInstance() {
            return INSTANCE;
        }

        /** No account is signed in, so there is nothing to refresh. */
        public void refreshToken() {
        }
    }
}
