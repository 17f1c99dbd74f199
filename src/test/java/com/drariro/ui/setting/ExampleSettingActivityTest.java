package com.drariro.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings search opens the cast examples screen, which shows the examples fragment. */
@RunWith(RobolectricTestRunner.class)
public class ExampleSettingActivityTest {

    @Test
    public void opensWithTheExamplesFragmentShownInPortrait() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                ExampleSettingActivity.class.getName());
        ExampleSettingActivity activity =
                Robolectric.buildActivity(ExampleSettingActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("ScreenProjectionExampleFragment");
        assertTrue(fragment instanceof ScreenProjectionExampleFragment);
        assertTrue(fragment.isResumed());
        ScreenProjectionExampleFragment examples = (ScreenProjectionExampleFragment) fragment;
        assertNotNull("no examples loaded", examples.getPreferenceScreen());
        View shown = fragment.getView();
        assertNotNull(shown);
        assertSame(activity.findViewById(android.R.id.content), shown.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
