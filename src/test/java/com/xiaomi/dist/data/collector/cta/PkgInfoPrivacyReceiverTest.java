package com.xiaomi.dist.data.collector.cta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.dist.data.collector.WhiteListManager;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Revoking privacy or turning the connectivity switch off stops app-info collection by dropping the whitelist. */
@RunWith(RobolectricTestRunner.class)
public class PkgInfoPrivacyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WhiteListManager whiteList = WhiteListManager.getInstance();

    private void register(String pkg, int id) {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put(pkg, id);
        whiteList.writeWhileListToFile(map, app);
        assertTrue(new File(app.getFilesDir(), "white_list.json").exists());
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void revokingPrivacyDropsTheWhitelist() {
        // AgreementChangeReceiver takes this broadcast too, after a plain start: consent still given
        // keeps it from resetting the IoT stores.
        Settings.Secure.putInt(app.getContentResolver(), "settings_key_interconnection_privacy_state", 1);
        register("com.example.notes", 7);
        send("com.drariro.service.interconnection.REVOKE_PRIVACY");
        assertFalse(new File(app.getFilesDir(), "white_list.json").exists());
        assertFalse(whiteList.isWhiteListExist(app));
        assertTrue(whiteList.getIdListByPkgList(Collections.singletonList("com.example.notes"), app).isEmpty());
    }

    @Test
    public void switchOnKeepsTheWhitelistAndSwitchOffDropsIt() {
        register("com.example.mail", 8);
        send("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_ON");
        assertEquals(Arrays.asList(8), whiteList.getIdListByPkgList(Collections.singletonList("com.example.mail"), app));

        send("com.drariro.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF");
        assertFalse(new File(app.getFilesDir(), "white_list.json").exists());
        assertFalse(whiteList.isWhiteListExist(app));
    }

    @Test
    public void emptyWhitelistFileReadsAsNoEntries() throws Exception {
        whiteList.deleteWhiteList(app);
        assertTrue(new File(app.getFilesDir(), "white_list.json").createNewFile());
        try {
            assertTrue(whiteList.getIdListByPkgList(Collections.singletonList("com.example.notes"), app).isEmpty());
            assertFalse(whiteList.isContain("com.example.notes", app));
        } finally {
            whiteList.deleteWhiteList(app);
        }
    }
}
