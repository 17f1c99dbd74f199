package com.xiaomi.melmeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.melmeza.client.permission.PermissionActivity;
import com.xiaomi.melmeza.client.permission.PermissionUtils;
import com.xiaomi.melmeza.mylibrary.mirror.ShotApplication;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A caller binds the mirror client service by its V2 action and inits under its own id: with the
 * screen-capture grant it is inited and can search, without it the permission page opens and a
 * refusal comes back as a connect failure. The mi_connect service is not installed here.
 */
@RunWith(RobolectricTestRunner.class)
public class MelmeZaServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private ServiceController<MelmeZaService> controller;
    private IMelmeZaClientV2 client;

    @Before
    public void bind() {
        shadowOf(app).declareActionUnbindable("com.xiaomi.mi_connect_service.MiConnectService");
        controller = Robolectric.buildService(MelmeZaService.class).create();
        client = IMelmeZaClientV2.Stub.asInterface(
                controller.get().onBind(new Intent(MelmeZaService.ACTION_MELMEZA_CLIENT_V2)));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        PermissionUtils.RemoveInterface();
        ShotApplication.getInstance().setIntent(null);
    }

    @Test
    public void withTheCaptureGrantTheCallerIsInitedSearchesAndUnInitDropsTheGrant() throws Exception {
        assertNull(controller.get().onBind(new Intent("com.example.OTHER")));
        ShotApplication.getInstance().setIntent(new Intent("grant"));
        client.init("com.example", 1, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInitSuccess"), events);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        client.startDiscovery("com.example", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onInitSuccess", "onStartDiscoveryResult 0 -1"), events);
        assertTrue(client.isDiscovering("com.example"));

        client.unInit("com.example");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShotApplication.getInstance().getIntent());
    }

    @Test
    public void refusedCaptureOnThePermissionPageIsReportedAsAConnectFailure() throws Exception {
        client.init("com.example", 1, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), page.getComponent().getClassName());

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, page).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // only the capture grant (0x400) is asked for and missing
        assertEquals(List.of("onConnectFail -1024 conn error with permission required"), events);
    }

    @Test
    public void screenOffPausesTheLanSearchAndScreenOnResumesItUntilTheServiceIsDestroyed() throws Exception {
        client.startDiscovery("com.example", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isDiscovering("com.example"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(client.isDiscovering("com.example"));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isDiscovering("com.example"));

        controller.destroy();
        controller = null;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the destroyed service still follows the screen", client.isDiscovering("com.example"));
    }

    /** Records each callback as its name and arguments. */
    private IMelmeZaClientCallback recorder() {
        return (IMelmeZaClientCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMelmeZaClientCallback.class}, (proxy, method, args) -> {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args == null ? new Object[0] : args) {
                        call.append(' ').append(arg);
                    }
                    events.add(call.toString());
                    return method.getReturnType() == String.class ? "" : null;
                });
    }
}
