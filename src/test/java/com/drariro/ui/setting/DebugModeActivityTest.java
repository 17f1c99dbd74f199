package com.drariro.ui.setting;

import static org.junit.Assert.assertEquals;

import androidx.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug page's single-protocol list sets the protocol flag discovery reads. */
@RunWith(RobolectricTestRunner.class)
public class DebugModeActivityTest {

    @Test
    public void choosingASingleProtocolSetsItsFlag() {
        DebugModeActivity activity = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
        DebugModeFragment fragment = (DebugModeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("DebugModeFragment");
        ListPreference singleProtocol = fragment.findPreference("debug_mode_key_single_protocol");
        assertEquals(0, DebugModeFragment.getSingleProtocolFlag());

        singleProtocol.setValue("3");
        assertEquals(4, DebugModeFragment.getSingleProtocolFlag());
        singleProtocol.setValue("2");
        assertEquals(1, DebugModeFragment.getSingleProtocolFlag());
    }
}
