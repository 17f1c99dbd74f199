/*
 * Reads the account's user-data value keyed by userId followed by "_slh"; a null userId gives the
 * key "null_slh".
 */
package account2;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.passport.accountmanager.PassportAccountManager;

public abstract class SlhUserDataUtil {
    public static String getSlhUserData(Context context, Account account, String userId) {
        return PassportAccountManager.get(context).getUserData(account, userId + "_slh");
    }
}
