/*
 * Static checks on login credentials: whether a refresh is due, and whether an account or service
 * token carries all three credential fields.
 */
package account;

import android.text.TextUtils;

import com.xiaomi.iot.spec.account.MiIotAccountManager;
import com.xiaomi.iot.spec.account.bean.LoginIotAccount;
import com.xiaomi.youpin.login.entity.account.MiServiceTokenInfo;

public abstract class AccountUtils2 {
    public static final boolean isTokenExpired(LoginIotAccount token) {
        // After the null check only the shared last-refresh time counts, not the token's own
        // fields, so more than 60000 ms (one minute) since that refresh means expired.
        return token == null || System.currentTimeMillis() - MiIotAccountManager.INSTANCE.getLastRefreshTime() > 60000L;
    }

    public static final boolean isAccountValid(LoginIotAccount token) {
        if (token != null && !TextUtils.isEmpty(token.getServiceToken()) && !TextUtils.isEmpty(token.getUserId()) && !TextUtils.isEmpty(token.getSecurity())) {
            return true;
        }
        return false;
    }

    /**
     * The same test for a service token: service token, user id and security all non-empty.
     */
    public static final boolean isValid(MiServiceTokenInfo token) {
        return token != null && !TextUtils.isEmpty(token.serviceToken) && !TextUtils.isEmpty(token.cUserId) && !TextUtils.isEmpty(token.ssecurity);
    }
}
