package com.xiaomi.iot.spec.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The account receiver the manifest names logs the IoT account out when the system account is
 * removed, and whenever the interconnection privacy consent is not given.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangedReceiverTest {

    private static final String ACCOUNTS_CHANGED = "com.xiaomi.accounts.LOGIN_ACCOUNTS_POST_CHANGED";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private int logouts() {
        int n = 0;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent i : sent) {
            if ("login_state_change".equals(i.getAction()) && i.getIntExtra("update_type", 0) == 1) {
                n++;
            }
        }
        return n;
    }

    private static Intent accountsChanged(Integer type) {
        Intent i = new Intent(ACCOUNTS_CHANGED);
        if (type != null) {
            i.putExtra("extra_update_type", type);
        }
        return i;
    }

    @Test
    public void accountRemovalLogsOutOnlyForAccountBroadcasts() {
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        AccountChangedReceiver receiver = new AccountChangedReceiver();

        receiver.onReceive(app, accountsChanged(null));
        receiver.onReceive(app, new Intent("android.intent.action.OTHER").putExtra("extra_update_type", 1));
        receiver.onReceive(app, null);
        assertEquals(0, logouts());

        receiver.onReceive(app, accountsChanged(1));
        assertEquals(1, logouts());
        receiver.onReceive(app, new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED")
                .putExtra("extra_update_type", 1));
        assertEquals(2, logouts());
    }

    @Test
    public void withoutPrivacyConsentAnyBroadcastLogsOut() {
        AccountChangedReceiver receiver = new AccountChangedReceiver();
        receiver.onReceive(app, new Intent("android.intent.action.OTHER"));
        assertEquals(1, logouts());

        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 0);
        receiver.onReceive(app, accountsChanged(2));
        assertEquals(2, logouts());
    }
}
