package com.drariro.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.service.quicksettings.Tile;

import com.drariro.server.DrariRoServerService;
import com.drariro.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quick-settings tile shows the cast state; a tap asks the cast server to start casting. */
@RunWith(RobolectricTestRunner.class)
public class DrariRoTileServiceTest {

    @Test
    public void tileIsInactiveWhileNothingCastsAndATapStartsTheCastFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DrariRoServerService server = Robolectric.buildService(DrariRoServerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DrariRoServerService.class), server.onBind(new Intent()));

        DrariRoTileService tile = Robolectric.buildService(DrariRoTileService.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        tile.onStartListening();
        shadowOf(Looper.getMainLooper()).idle();
        Tile qs = tile.getQsTile();
        assertNotNull(qs);
        assertEquals(app.getString(R.string.tile_label), qs.getLabel());
        assertEquals(Tile.STATE_INACTIVE, qs.getState());

        // Without the user's consent the tap asks for it before any scan; the tap runs off the main thread.
        tile.onClick();
        Intent started = null;
        for (int i = 0; i < 20 && started == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals("com.drariro.service.newCta", started.getAction());
        assertEquals("drariroCast", started.getStringExtra("app_name"));
    }
}
