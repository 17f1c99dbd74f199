package com.miui.circulate.world.sticker;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.miui.circulate.world.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The TV card's remote panel, in both orientations, comes up with its volume keys wired. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlViewTest {

    @Test
    public void remotePanelInflatesWithClickableVolumeKeys() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        for (int layout : new int[] {R.layout.circulate_card_sticker_remote_control_port,
                R.layout.circulate_card_sticker_remote_control_land}) {
            View panel = LayoutInflater.from(app).inflate(layout, null, false);
            assertTrue(panel instanceof RemoteControlView);
            assertTrue(panel.findViewById(R.id.volum_add).hasOnClickListeners());
            assertTrue(panel.findViewById(R.id.volum_reduce).hasOnClickListeners());
        }
    }
}
