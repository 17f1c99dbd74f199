package com.miui.circulate.world.ui.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.drariro.teamupgrade.server.UpgradePlanServer;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.world.R;
import com.xiaomi.continuity.ContinuityHost;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Nearby-device upgrade: the page needs an account; with none signed in it asks to log in, and
 * declining closes the page. Signed in, it lists the devices of the upgrade team with the plan's
 * versions, and upgrades them.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Test
    public void withoutAnAccountTheLoginPromptShowsAndCancelCloses() {
        DrariRoApplicationTest.startUiProcess();
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tu_ui_MainFragment"));

        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(login.isShowing());
        TextView message = login.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.upgrade_login_dialog_message), message.getText().toString());

        login.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTeamIsListedWithThePlansVersionsAndAnUpgradeComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account("1001", "com.xiaomi");
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "upgrade_plan", "plan-token,c2VjdXJpdHk=");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        // The team's members (a pad and a laptop) have Notes 1.0; the plan offers 1.2.
        ContinuityHost.start();
        System.setProperty("teamupgrade.apps", "peer-pad|com.example.notes|Notes|10|1.0;peer-pc|com.example.notes|Notes|10|1.0");
        System.setProperty("teamupgrade.plan", "pad|com.example.notes|12|1.2;pc|com.example.notes|12|1.2");
        UpgradePlanServer plans = new UpgradePlanServer("plan-token");
        plans.start();
        try {
            Settings.Global.putString(app.getContentResolver(), "upgrade_plan_host", "http://localhost:" + plans.getListeningPort());
            DrariRoApplicationTest.startUiProcess();
            UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class,
                    new Intent(app, UpgradeActivity.class)).setup().get();
            MainFragment page = (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("tu_ui_MainFragment");
            ContinuityHost.idleUntil(() -> devices(page).size() == 2 && devices(page).stream().allMatch(d -> d.apps.size() == 1));
            assertEquals(2, devices(page).size());
            assertEquals("Pad", devices(page).get(0).name);
            assertEquals("Laptop", devices(page).get(1).name);
            for (UpgradeDeviceBean device : devices(page)) {
                assertEquals("1.2", device.apps.get(0).getVersion());
                assertTrue(device.showUpgradeButton);
            }

            // The pad's upgrade button: the member's states come back until it is up to date.
            RecyclerView list = page.getView().findViewById(R.id.list);
            View pad = list.getChildAt(0);
            assertEquals("Pad", ((TextView) pad.findViewById(R.id.device_name)).getText().toString());
            pad.findViewById(R.id.device_upgrade_btn).performClick();
            ContinuityHost.idleUntil(() -> devices(page).get(0).apps.get(0).isUpgradeDone());
            assertTrue(devices(page).get(0).isLastVersion());
            assertFalse(devices(page).get(1).isLastVersion());
        } finally {
            plans.stop();
            ContinuityHost.stop();
            System.clearProperty("teamupgrade.apps");
            System.clearProperty("teamupgrade.plan");
        }
    }

    private static List<UpgradeDeviceBean> devices(MainFragment page) {
        return new ViewModelProvider(page).get(UpgradeViewModel.class).devices.getValue();
    }
}
