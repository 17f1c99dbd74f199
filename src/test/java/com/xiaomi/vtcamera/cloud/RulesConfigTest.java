package com.xiaomi.vtcamera.cloud;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The access rules the cloud stores decide which camera features an app's activity gets. */
@RunWith(RobolectricTestRunner.class)
public class RulesConfigTest {

    /** The rules are a process-wide singleton; the next test reads its own stored rules. */
    @After
    public void forgetRules() {
        ReflectionHelpers.setStaticField(RulesConfig.class, "sInstance", null);
    }

    @Test
    public void packageWithOnlyABlockListHasNoFeatures() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("virtual_camera_cloud", Context.MODE_PRIVATE).edit()
                .putString("access_rules_config", "{\"package_policy\": [{"
                        + "\"packageName\": \"com.example.meeting\","
                        + "\"block_list\": [{\"activityName\": \"com.example.meeting.CallActivity\"}]}]}")
                .commit();

        assertEquals(0, RulesConfig.getInstance(context)
                .getSupportedFeatures("com.example.meeting", "com.example.meeting.CallActivity"));
    }
}
