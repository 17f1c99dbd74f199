/*
 * Caches the name of the account that the passport account manager reports, and keeps it current
 * through account-change broadcasts. getInstance lazily makes one shared object. init stores the
 * context, reads the account and registers the receiver. release unregisters the receiver and
 * drops the shared instance.
 */
package app.devicesettings;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.miui.circulate.log.Logger2;
import com.miui.circulate.log.TagEncoder;

import androidx.core.content.ContextCompat;

public class AccountUtil {
    private static AccountUtil instance;
    private AccountChangeReceiver receiver;
    private Context context;
    private String accountName = "";

    public static AccountUtil getInstance() {
        if (instance == null) {
            instance = new AccountUtil();
        }
        return instance;
    }

    private void registerReceiver() {
        if (receiver == null) {
            Logger2.info("AccountUtil", "registerReceiver");
            receiver = new AccountChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED");
            // Exported and tied to the application context; the null check above keeps repeated
            // init calls from registering twice.
            ContextCompat.registerReceiver(context.getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public void init(Context context) {
        this.context = context;
        com.xiaomi.passport.b_2.a(context, new com.xiaomi.passport.b_2.b_3(true, false));
        // Read before registering, so getAccountName already has a name when init returns.
        refreshAccount();
        registerReceiver();
        Logger2.info("AccountUtil", "registerAccountChange" + TagEncoder.encodeTag(accountName));
    }

    public void release() {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(this.receiver);
            receiver = null;
        }
        context = null;
        // The next getInstance then builds a fresh object that needs init again.
        instance = null;
    }

    public void refreshAccount() {
        Account account = com.xiaomi.passport.accountmanager.PassportAccountManager.get(context).getXiaomiAccount();
        // With no account the previous name stays.
        if (account != null) {
            accountName = account.name;
        }
    }

    private class AccountChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED".equals(intent.getAction())) {
                // Value 1 clears the name and 2 re-reads it; a missing extra reads as 0 and, like
                // any other value, is only logged.
                int updateType = intent.getIntExtra("extra_update_type", 0);
                if (updateType == 1) {
                    accountName = "";
                } else if (updateType == 2) {
                    refreshAccount();
                }
                Logger2.info("AccountUtil", "type: " + updateType + " ,ACCOUNT ID: " + TagEncoder.encodeTag(accountName));
            }
        }
    }
}
