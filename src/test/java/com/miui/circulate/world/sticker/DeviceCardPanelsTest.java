package com.miui.circulate.world.sticker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.circulate.world.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device card panels in both orientations: the TV remote with its volume keys wired, the sticker
 * panel with its paged sticker list, the sound card with its device rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardPanelsTest {

    @Test
    public void panelsInflateWithTheirKeysAndLists() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        for (int layout : new int[] {R.layout.circulate_card_sticker_remote_control_port,
                R.layout.circulate_card_sticker_remote_control_land}) {
            View panel = LayoutInflater.from(app).inflate(layout, null, false);
            assertTrue(panel instanceof RemoteControlView);
            assertTrue(panel.findViewById(R.id.volum_add).hasOnClickListeners());
            assertTrue(panel.findViewById(R.id.volum_reduce).hasOnClickListeners());
        }
        for (int layout : new int[] {R.layout.circulate_sticker_view_container_port,
                R.layout.circulate_sticker_view_container_land}) {
            View panel = LayoutInflater.from(app).inflate(layout, null, false);
            RecyclerView stickers = panel.findViewById(R.id.recyclerview);
            assertNotNull(stickers.getAdapter());
        }
        for (int layout : new int[] {R.layout.circulate_bluetooth_sound_card_port,
                R.layout.circulate_bluetooth_sound_card_land}) {
            assertNotNull(LayoutInflater.from(app).inflate(layout, null, false));
        }
    }
}
