// Stand-in for the vendor account SDK's helper (not served): refreshing the token does nothing, as the
// passport stand-in reads a service's token from AccountManager each time it is asked.
package com.xiaomi.account.system;

public final class AccountHelper {
    private AccountHelper() {
    }

    public static final class TokenManager {
        private static final TokenManager INSTANCE = new TokenManager();

        public static TokenManager getInstance() {
            return INSTANCE;
        }

        public void refreshToken() {
        }
    }
}
