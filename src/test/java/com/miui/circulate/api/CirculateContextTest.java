package com.miui.circulate.api;

import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * An app's own process installs the circulate context; the host lacks the connect and mirror
 * services, so the provider does not grant the common permission.
 */
@RunWith(RobolectricTestRunner.class)
public class CirculateContextTest {

    private CirculateContext installed;
    private final Map<Object, Object> registered = new HashMap<>();

    private static Map<Object, Object> managers() {
        return ReflectionHelpers.getStaticField(DefaultCirculateContext.class, "managers");
    }

    @Before
    public void setUp() {
        installed = ReflectionHelpers.getStaticField(CirculateContext.class, "instance");
        registered.putAll(managers());
        ReflectionHelpers.setStaticField(CirculateContext.class, "instance", null);
        managers().clear();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(CirculateContext.class, "instance", installed);
        managers().clear();
        managers().putAll(registered);
    }

    @Test
    public void forceAvailableInstallsWithoutTheProviderGrant() throws Exception {
        ShadowApplication.setProcessName("com.example.player");
        CirculateContext context = CirculateContext.installOrGet(new CirculateContext.CirculateContextBuilder(
                RuntimeEnvironment.getApplication(), "com.example.player").setDebug(false).setForceAvailable(true));
        assertSame(context, CirculateContext.getInstance());
    }
}
