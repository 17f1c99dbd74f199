/*
 * Reads the account's user-data value stored under the fixed key "encrypted_user_id" through the
 * passport account manager.
 */
package account2;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.passport.accountmanager.PassportAccountManager;

public abstract class EncryptedUserIdUtil {
    public static String getEncryptedUserId(Context context, Account account) {
        return PassportAccountManager.get(context).getUserData(account, "encrypted_user_id");
    }
}
