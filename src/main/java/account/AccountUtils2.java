package account;

import android.text.TextUtils;

import com.xiaomi.iot.spec.account.MiIotAccountManager;
import com.xiaomi.iot.spec.account.bean.LoginIotAccount;

public abstract class AccountUtils2 {
    /**
     * Looks only at the time since the manager's last refresh. A null token, or more than 60000 ms
     * (60 s), counts as expired.
     */
    public static final boolean isTokenExpired(LoginIotAccount token) {
        return token == null || System.currentTimeMillis() - MiIotAccountManager.instance.getLastRefreshTime() > 60000L;
    }

    /**
     * Valid only when service token, user id and security are all non-null and non-empty.
     */
    public static final boolean isAccountValid(LoginIotAccount token) {
        if (token != null && !TextUtils.isEmpty(token.getServiceToken()) && !TextUtils.isEmpty(token.getUserId()) && !TextUtils.isEmpty(token.getSecurity())) {
            return true;
        }
        return false;
    }
}
