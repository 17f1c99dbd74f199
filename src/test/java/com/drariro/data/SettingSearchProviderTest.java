package com.drariro.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/** Settings search queries the provider for the connection and casting pages it can open. */
@RunWith(RobolectricTestRunner.class)
public class SettingSearchProviderTest {

    private static final Uri URI = Uri.parse("content://com.drariro.service.settingsearch");
    private final Application app = RuntimeEnvironment.getApplication();
    private final int ownUid = android.os.Process.myUid();

    private List<String[]> query() {
        List<String[]> rows = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(URI, null, null, null, null)) {
            while (c.moveToNext()) {
                rows.add(new String[] {c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("summaryOn")),
                        c.getString(c.getColumnIndexOrThrow("intentTargetPackage")),
                        c.getString(c.getColumnIndexOrThrow("intentTargetClass")),
                        c.getString(c.getColumnIndexOrThrow("iconResId")),
                        c.getString(c.getColumnIndexOrThrow("keywords")),
                        c.getString(c.getColumnIndexOrThrow("extras"))});
            }
        }
        return rows;
    }

    @After
    public void resetUid() {
        ShadowProcess.setUid(ownUid);
    }

    @Test
    public void ownerGetsTheConnectionAndCastPagesAndAnotherUserNone() {
        List<String[]> rows = query();
        String icon = String.valueOf(com.miui.circulate.world.R.drawable.circulate_cta_icon);
        String[] first = rows.get(0);
        assertEquals("Connection and sharing", first[0]);
        assertEquals("Connect and share with your devices", first[1]);
        assertEquals(app.getPackageName(), first[2]);
        assertEquals("com.miui.circulate.world.ui.connectivitysettings.ConnectivityActivity", first[3]);
        assertEquals(icon, first[4]);
        assertEquals("devices,connect,share", first[5]);
        assertNull(first[6]);

        // Screen casting and its help are always offered, one after the other.
        int cast = -1;
        for (int i = 0; i < rows.size(); i++) {
            if ("com.drariro.ui.setting.SettingActivity".equals(rows.get(i)[3])) {
                cast = i;
            }
        }
        assertTrue("no screen casting row", cast > 0);
        assertEquals("Screen casting", rows.get(cast)[0]);
        assertEquals("com.drariro.service", rows.get(cast)[2]);
        assertEquals("com.drariro.ui.activity.SpecificationOptActivity", rows.get(cast + 1)[3]);

        String[] last = rows.get(rows.size() - 1);
        assertEquals("Connection privacy", last[0]);
        assertEquals("com.miui.circulate.world.ui.connectivitysettings.PrivacyActivity", last[3]);
        assertEquals("privacy,consent,connect", last[5]);

        // A secondary user (user 10) is offered nothing.
        ShadowProcess.setUid(10 * 100000 + ownUid % 100000);
        assertEquals(0, query().size());
    }
}
