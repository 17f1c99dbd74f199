package com.miui.circulate.world.headset.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.CirculateWorldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device centre opens a headset's detail popup with its title row. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetDetailFragmentTest {

    @Test
    public void headsetDetailOpensWithItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName("com.android.systemui",
                "com.android.systemui.controlcenter.controls.DevicesControlCenterService"));
        Settings.Secure.putInt(app.getContentResolver(), "interconnection_service", 1);
        DrariRoApplicationTest.startUiProcess();
        CirculateWorldActivity world = Robolectric.buildActivity(CirculateWorldActivity.class).setup().get();

        HeadsetDetailFragment.showHeadsetDetail(world.getSupportFragmentManager(),
                EvreVikInfo.build(65536), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        HeadsetDetailFragment detail = null;
        for (androidx.fragment.app.Fragment f : world.getSupportFragmentManager().getFragments()) {
            if (f instanceof HeadsetDetailFragment) detail = (HeadsetDetailFragment) f;
        }
        assertNotNull(detail.title);
    }
}
