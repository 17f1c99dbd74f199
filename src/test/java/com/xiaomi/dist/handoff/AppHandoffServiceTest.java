package com.xiaomi.dist.handoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.LongSupplier;

import app.handoff.DeviceRegistry;
import app.handoff.RemoteBundleSource;
import app.handoff.ServiceLocator;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.dist.common.DistCodes;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;

/**
 * App handoff: the binder AppHandoffService hands to a bound client checks every caller (a package
 * signed like this service passes, a stranger and a uid without package are refused), and the
 * setting receiver switches the handoff services with the secure settings; a session an app
 * registers and makes active reaches the peers' handoff service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHandoffServiceTest {
    private static final Signature OWN = new Signature(new byte[]{1, 2, 3, 4});
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new process: its handoff bus and the task registry on it are built on this test's host. */
    @Before
    public void newProcess() {
        Map<?, ?> components = ReflectionHelpers.getStaticField(ServiceLocator.class, "COMPONENTS");
        components.remove(HandoffMessenger.class);
        components.remove(DeviceRegistry.class);
    }

    @After
    public void resetCaller() {
        ShadowBinder.reset();
        ContinuityHost.stop();
    }

    private IAppHandoffService bindService() {
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.signatures = new Signature[]{OWN};
        return IAppHandoffService.Stub.asInterface(
                Robolectric.buildService(AppHandoffService.class).create().bind().get().binder);
    }

    @Test
    public void boundBinderServesASameSignedCaller() throws Exception {
        IAppHandoffService service = bindService();
        assertNotNull(service);
        // the caller is this app itself: the check passes and a call without arguments gives -1
        assertEquals(-1, service.registerHandoffSession(null, null, null, 0));
        service.updateHandoffSession(3, 1, 7);
    }

    /** The session host of an app with the links given. */
    private static ISessionHostCallback host(String deepLink, String appLink) {
        return new ISessionHostCallback.Stub() {
            @Override
            public String getDeepLink() {
                return deepLink;
            }

            @Override
            public String getAppLink() {
                return appLink;
            }

            @Override
            public boolean hasDeeplinkCallBack() {
                return false;
            }

            @Override
            public byte[] onSaveSessionState() {
                return new byte[0];
            }

            @Override
            public void onRestoreSessionState(byte[] state) {
            }

            @Override
            public void onHandoffDone() {
            }

            @Override
            public void onError(int code, String message) {
            }
        };
    }

    private static IHandoffCallback done() {
        return new IHandoffCallback.Stub() {
            @Override
            public void onHandoffDone() {
            }

            @Override
            public void onError(int code, String message) {
            }
        };
    }

    @Test
    public void anActiveSessionReachesThePeersHandoffService() throws Exception {
        ContinuityHost.start();
        SystemProperties.set("ro.miui.build.region", "cn");
        IAppHandoffService service = bindService();
        int sessionId = service.registerHandoffSession(
                new HandoffSessionInfo(11, 12, "com.example.notes.NoteActivity", "com.example.notes"),
                host("notes://example.com/note/1", null), done(), 7);
        service.updateHandoffSession(sessionId, 0, 7);

        // each peer's handoff service hears of the session, with its deep-link scheme, app and
        // whole deep link
        int appId = ServiceLocator.getComponent(app, RemoteBundleSource.class).getIntValue("com.example.notes");
        String heard = "onPublish, session id: " + sessionId + ", sch: 4, appId: " + appId + ",";
        LongSupplier peersHeard = () -> ShadowLog.getLogsForTag("ho_LocalHandoffManager").stream()
                .filter(log -> log.msg.startsWith(heard) && log.msg.contains(", dp: notes://example.com/note/1, did: ")).count();
        ContinuityHost.idleUntil(() -> peersHeard.getAsLong() == 2);
        assertEquals(2, peersHeard.getAsLong());
    }

    /**
     * A session of an app with no links, one with an app link only, and one whose app answers null as
     * its deep link, reach each peer with no deep link.
     */
    @Test
    public void aSessionWithoutADeepLinkReachesThePeersWithNone() throws Exception {
        ContinuityHost.start();
        SystemProperties.set("ro.miui.build.region", "cn");
        IAppHandoffService service = bindService();
        String[][] links = {{"", null}, {"", "https://example.com/note/2"}, {null, null}};
        for (int i = 0; i < links.length; i++) {
            int sessionId = service.registerHandoffSession(new HandoffSessionInfo(21, 22 + i,
                    "com.example.notes.NoteActivity", "com.example.notes"), host(links[i][0], links[i][1]), done(), 7);
            service.updateHandoffSession(sessionId, 0, 7);
            String heard = "onPublish, session id: " + sessionId + ",";
            LongSupplier peersHeard = () -> ShadowLog.getLogsForTag("ho_LocalHandoffManager").stream()
                    .filter(log -> log.msg.startsWith(heard) && log.msg.contains(", dp: , did: ")).count();
            ContinuityHost.idleUntil(() -> peersHeard.getAsLong() == 2);
            assertEquals(2, peersHeard.getAsLong());
        }
    }

    /** A message sent while handoff is switched off completes as not available instead of never. */
    @Test
    public void aMessageSentWhileHandoffIsOffCompletesAsNotAvailable() throws Exception {
        ContinuityHost.start();
        HandoffMessenger messenger = ServiceLocator.getComponent(app, HandoffMessenger.class);
        // a peer's handoff service is online, so the message is published rather than held
        ContinuityHost.idleUntil(() -> ShadowLog.getLogsForTag("ho_BroadcastBus").stream()
                .anyMatch(log -> log.msg.startsWith("find service")));
        HandoffSettingReceiver.agreementClosed = true;
        try {
            assertEquals(DistCodes.toErrorCode(DistCodes.NOT_AVAILABLE),
                    messenger.sendMessage(new byte[]{1, 2}, null).get(5, TimeUnit.SECONDS).code());
        } finally {
            HandoffSettingReceiver.agreementClosed = false;
        }
    }

    /** 18 is the code a failed registration returns, so no working session is given that id. */
    @Test
    public void noRegisteredSessionGetsTheFailureCode() throws Exception {
        ContinuityHost.start();
        SystemProperties.set("ro.miui.build.region", "cn");
        IAppHandoffService service = bindService();
        int sessionId = 0;
        for (int i = 0; i < 40 && sessionId <= 18; i++) {
            sessionId = service.registerHandoffSession(new HandoffSessionInfo(31, 100 + i,
                    "com.example.notes.NoteActivity", "com.example.notes"), host("notes://example.com/note/3", null), done(), 7);
            assertNotEquals(18, sessionId);
        }
    }

    @Test
    public void strangerAndUidWithoutPackageAreRefused() throws Exception {
        IAppHandoffService service = bindService();
        PackageInfo stranger = new PackageInfo();
        stranger.packageName = "com.example.stranger";
        stranger.applicationInfo = new ApplicationInfo();
        stranger.applicationInfo.packageName = stranger.packageName;
        stranger.applicationInfo.uid = 10999;
        stranger.signatures = new Signature[]{new Signature(new byte[]{9, 9})};
        shadowOf(app.getPackageManager()).installPackage(stranger);
        shadowOf(app.getPackageManager()).setPackagesForUid(10999, stranger.packageName);

        for (int uid : new int[]{10999, 10998}) {
            ShadowBinder.setCallingUid(uid);
            try {
                service.registerHandoffSession(null, null, null, 0);
                fail("uid " + uid + " passed the caller check");
            } catch (RemoteException expected) {
                // refused
            }
            try {
                service.cancelHandoffSession(1);
                fail("uid " + uid + " passed the caller check");
            } catch (RemoteException expected) {
                // refused
            }
        }
    }

    @Test
    public void settingReceiverSwitchesTheHandoffServicesWithTheSettings() throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName appService = new ComponentName(app, AppHandoffService.class);
        ComponentName control = new ComponentName(app, SysHandoffControlService.class);
        HandoffSettingReceiver receiver = new HandoffSettingReceiver();

        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_relay_app_state", 0);
        receiver.onReceive(app, new Intent("com.xiaomi.dist.intent.action.SETTING_CHANGED"));
        awaitState(pm, appService, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(control));

        // a device nearby turns on only the control service, and only while handoff is on
        receiver.onReceive(app, new Intent("com.xiaomi.dist.intent.action.HAS_DEVICE_NEARBY"));
        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_relay_app_state", 1);
        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_service_state", 1);
        receiver.onReceive(app, new Intent("com.xiaomi.dist.intent.action.SETTING_CHANGED"));
        awaitState(pm, appService, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(control));

        receiver.onReceive(app, new Intent("com.xiaomi.dist.intent.action.NO_DEVICE_NEARBY"));
        awaitState(pm, control, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(appService));
    }

    @Test
    public void connectionRequestStartsTheHandoffServiceOnlyWithItsServiceName() throws Exception {
        Intent bind = new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION");
        IStaticConfigService listener = IStaticConfigService.Stub.asInterface(
                Robolectric.buildService(HandoffContinuityService.class, bind).create().get().onBind(bind));
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();

        // without extras the request is dropped
        listener.onNotify(new Intent("com.xiaomi.continuity.action.REQUEST_CONNECTION"));
        listener.onNotify(new Intent("com.xiaomi.continuity.action.REQUEST_CONNECTION")
                .putExtra("com.xiaomi.continuity.EXTRA_SERVICE_NAME", new ServiceName("com.example.peer", "handoff")));
        // the one request with a service name starts AppHandoffService once; requests are handled in
        // order, so the dropped one is done by then
        int starts = 0;
        for (int i = 0; i < 200 && starts == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowApp.getNextStartedService()) != null; ) {
                if (started.getComponent() != null
                        && AppHandoffService.class.getName().equals(started.getComponent().getClassName())) {
                    starts++;
                }
            }
            Thread.sleep(10);
        }
        assertEquals(1, starts);
    }

    private static void awaitState(PackageManager pm, ComponentName name, int state) throws InterruptedException {
        for (int i = 0; i < 200 && pm.getComponentEnabledSetting(name) != state; i++) {
            Thread.sleep(10);
        }
        assertEquals(state, pm.getComponentEnabledSetting(name));
    }
}
