package com.drariro.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.drariro.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cast settings screen opens with its feature pages and one dot a page, the first lit. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void opensWithTheFeaturePagesAndTheirDots() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout dots = activity.getWindow().getDecorView().findViewById(R.id.points_parent);
        assertEquals(4, dots.getChildCount());
        View first = dots.getChildAt(0);
        assertEquals(true, first.isEnabled());
        assertEquals(false, dots.getChildAt(1).isEnabled());
    }
}
