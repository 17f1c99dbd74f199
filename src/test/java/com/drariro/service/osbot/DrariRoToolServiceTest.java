package com.drariro.service.osbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.IBinder;
import android.provider.Settings;

import com.drariro.ui.DrariRoApplicationTest;
import com.lorlarix.apptoolsdk.aidl.IAppToolProvider;
import com.miui.circulate.milerio.runtime.impl.MileRioForwardService;
import com.miui.circulate.milerio.runtime.ui.FullscreenPopupActivity;
import com.miui.circulate.milerio.runtime.ui.StartRingArgs;
import com.miui.circulate.world.CtaActivity;
import com.xiaomi.continuity.ContinuityHost;

import java.util.ConcurrentModificationException;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The tool service as the host assistant uses it: a system-signed caller binds it and sends a
 * JSON-RPC tools/call for a tool listed in assets/app_tools.json; the consent check inside each
 * tool and the caller's signature check stay in force.
 */
@RunWith(RobolectricTestRunner.class)
public class DrariRoToolServiceTest {
    private static final int ASSISTANT_UID = 10500;
    private static final int STRANGER_UID = 10501;
    private static final String PRIVACY = "settings_key_interconnection_privacy_state";
    private static final String STATUS_CALL = "{\"jsonrpc\":\"2.0\",\"id\":7,\"method\":\"tools/call\",\"params\":"
            + "{\"name\":\"drariro_connectivity_settings\",\"arguments\":{\"action\":\"get_status\",\"target\":\"connection_service\"}}}";
    private static final String RING_CALL = "{\"jsonrpc\":\"2.0\",\"id\":8,\"method\":\"tools/call\",\"params\":"
            + "{\"name\":\"drariro_manage_device_control\",\"arguments\":{\"action\":\"ring\",\"device_name\":\"Study Pad\"}}}";

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<DrariRoToolService> controller;

    @Before
    public void installCallers() {
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        Signature platform = new Signature(new byte[]{5, 6, 7});
        install("android", 1000, platform);
        // This program is a system app, signed with the platform's key too.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{platform};
        install("com.example.assistant", ASSISTANT_UID, platform);
        install("com.example.stranger", STRANGER_UID, new Signature(new byte[]{8}));
        controller = Robolectric.buildService(DrariRoToolService.class).create();
    }

    @After
    public void tearDown() {
        ShadowBinder.reset();
        controller.destroy();
    }

    private void install(String packageName, int uid, Signature signature) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    private IAppToolProvider bindAs(int uid) {
        ShadowBinder.setCallingUid(uid);
        IBinder binder = controller.get().onBind(new Intent());
        return binder == null ? null : IAppToolProvider.Stub.asInterface(binder);
    }

    @Test
    public void assistantCallsAToolOnceConsentIsGiven() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), PRIVACY, 1);
        JSONObject response = new JSONObject(bindAs(ASSISTANT_UID).handleRequest(STATUS_CALL));
        assertEquals(7, response.getInt("id"));
        JSONObject result = response.getJSONObject("result");
        assertFalse(result.getBoolean("isError"));
        assertTrue(result.getJSONArray("content").getJSONObject(0).getString("text").contains("connection_service"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutConsentTheToolAsksForItAndDoesNotRun() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), PRIVACY, 0);
        JSONObject result = new JSONObject(bindAs(ASSISTANT_UID).handleRequest(STATUS_CALL)).getJSONObject("result");
        assertTrue(result.getBoolean("isError"));
        assertFalse(result.getJSONArray("content").getJSONObject(0).getString("text").contains("connection_service"));
        Intent consent = shadowOf(app).getNextStartedActivity();
        assertNotNull(consent);
        assertEquals(CtaActivity.class.getName(), consent.getComponent().getClassName());
    }

    @Test
    public void assistantRingsAPeerThatRingsAndAnswers() throws Exception {
        // The device centre's start puts the mirror app on the host, with its pad and PC.
        DrariRoApplicationTest.startUiProcess();
        Settings.Secure.putInt(app.getContentResolver(), PRIVACY, 1);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        IAppToolProvider provider = bindAs(ASSISTANT_UID);
        // A binder call comes in on a binder thread.
        FutureTask<String> call = new FutureTask<>(() -> provider.handleRequest(RING_CALL));
        new Thread(call).start();

        // The pad runs this program: its mirror app hands it the request, which starts its ring service.
        ContinuityHost.idleUntil(() -> ringService() != null);
        ServiceController<MileRioForwardService> pad =
                Robolectric.buildService(MileRioForwardService.class, ringService()).create().startCommand(0, 1);
        JSONObject result = new JSONObject(ContinuityHost.await(call)).getJSONObject("result");
        assertFalse(result.getBoolean("isError"));
        assertTrue(result.getJSONArray("content").getJSONObject(0).getString("text").contains("响铃成功"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("pad1", ((StartRingArgs) popup.getSerializableExtra("_args")).getCallingId());
        pad.destroy();
    }

    private Intent ringService() {
        try {
            return shadowOf(app).getAllStartedServices().stream().filter(intent ->
                    new ComponentName(app, MileRioForwardService.class).equals(intent.getComponent())).findFirst().orElse(null);
        } catch (ConcurrentModificationException startedMeanwhile) { // the binder thread starts services as we look
            return null;
        }
    }

    @Test
    public void strangersAndBadRequestsAreRefused() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), PRIVACY, 1);
        assertNull(bindAs(STRANGER_UID));
        IAppToolProvider provider = bindAs(ASSISTANT_UID);
        ShadowBinder.setCallingUid(STRANGER_UID);
        assertEquals(-32600, errorCode(provider.handleRequest(STATUS_CALL)));

        ShadowBinder.setCallingUid(ASSISTANT_UID);
        assertEquals(-32601, errorCode(provider.handleRequest("{\"id\":1,\"method\":\"tools/list\"}")));
        assertEquals(-32602, errorCode(provider.handleRequest(
                "{\"id\":1,\"method\":\"tools/call\",\"params\":{\"name\":\"no_such_tool\"}}")));
        assertEquals(-32602, errorCode(provider.handleRequest("{\"id\":1,\"method\":\"tools/call\"}")));
        assertEquals(-32603, errorCode(provider.handleRequest("not json")));
    }

    private static int errorCode(String response) throws Exception {
        return new JSONObject(response).getJSONObject("error").getInt("code");
    }
}
