package com.miui.circulate.world;

import static com.miui.circulate.world.CirculateWorldActivityTest.HEADSETS;
import static com.miui.circulate.world.CirculateWorldActivityTest.activate;
import static com.miui.circulate.world.CirculateWorldActivityTest.ballNames;
import static com.miui.circulate.world.CirculateWorldActivityTest.card;
import static com.miui.circulate.world.CirculateWorldActivityTest.connectHeadsets;
import static com.miui.circulate.world.CirculateWorldActivityTest.disconnectHeadsets;
import static com.miui.circulate.world.CirculateWorldActivityTest.headsetBalls;
import static com.miui.circulate.world.CirculateWorldActivityTest.knowHeadsets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.world.view.ball.BallView;
import com.miui.circulate.world.view.ball.RootLayout;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.service.ServiceDiscovery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Consent on first open: on a host where the interconnection consent was never given, the launch
 * intent opens the device centre, which asks for it through CtaActivity and the security center's
 * dialog. An answer the code ignores leaves it asking, a refusal closes it, an agreement shows the
 * device list in it (also where the device centre started the circulate framework without
 * consent), and a later launch asks no more.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirculateWorldConsentTest {

    @After
    public void forgetHeadsets() {
        disconnectHeadsets();
    }

    @Test
    public void firstOpenAsksConsentAndAgreementShowsTheDeviceList() throws Exception {
        Application app = startWithoutConsent();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

        // -3 reopens the dialog and answers the device centre nothing; a refusal (666) closes it.
        ActivityController<CirculateWorldActivity> world = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible();
        ShadowActivity.IntentForResult cta = consentRequested(world.get());
        ActivityController<CtaActivity> consent = Robolectric.buildActivity(CtaActivity.class, cta.intent).setup();
        answer(consent, -3, world.get(), cta);
        assertFalse(world.get().isFinishing());
        assertEquals(View.VISIBLE, world.get().findViewById(R.id.checking_layout).getVisibility());
        answer(consent, 666, world.get(), cta);
        assertTrue(world.get().isFinishing());
        world.pause().stop().destroy();

        // Opened again, the agreement (1) shows the mirror app's devices as balls in the same device
        // centre, and no second device centre is started.
        world = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible();
        cta = consentRequested(world.get());
        shadowOf(app).clearNextStartedActivities();
        consent = Robolectric.buildActivity(CtaActivity.class, cta.intent).setup();
        answer(consent, 1, world.get(), cta);
        CirculateWorldActivity shown = world.get();
        BallView balls = ((RootLayout) shown.findViewById(R.id.device_container)).getGridLayout();
        // The program's own consent (262144) is kept where its public provider answers other apps.
        BooleanSupplier kept = () -> app.getContentResolver().call(Uri.parse("content://com.drariro.service.public"),
                "privacydfs_get", null, null).getBoolean("enable");
        idleUntil(() -> shown.findViewById(R.id.checking_layout).getVisibility() == View.GONE
                && balls.getChildCount() >= 2 && kept.getAsBoolean());
        assertTrue(kept.getAsBoolean());
        List<String> names = ballNames(shown);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Study Pad", "Office PC")));
        assertFalse(shown.isFinishing());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, CirculateWorldActivity.class), started.getComponent());
        }
        world.pause().stop().destroy();

        // A later launch: once its consent check has run, no consent is asked.
        int checks = ShadowLog.getLogsForTag("CirculateIniter").size();
        CirculateWorldActivity again = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible().get();
        idleUntil(() -> ShadowLog.getLogsForTag("CirculateIniter").stream().skip(checks)
                .anyMatch(log -> log.msg.equals("start init service manager")));
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, CtaActivity.class), started.getComponent());
        }
        assertEquals(View.GONE, again.findViewById(R.id.checking_layout).getVisibility());
    }

    /**
     * The framework started with the process stops once its start timeout has passed, and a
     * refused device centre's framework once its keep-alive has: the next launch's device centre
     * starts the framework without consent. Its agreement, while the consent screen pauses the
     * device centre, still shows the device list when the device centre is back on top.
     */
    @Test
    public void agreementAfterTheFrameworkStartedWithoutConsentShowsTheDeviceList() throws Exception {
        agreeAfterTheFrameworkStartedWithoutConsent(false);
    }

    /** As above, with the device centre stopped under the consent screen. */
    @Test
    public void agreementWhileTheDeviceCentreIsStoppedShowsTheDeviceListWhenItIsBack() throws Exception {
        agreeAfterTheFrameworkStartedWithoutConsent(true);
    }

    private static void agreeAfterTheFrameworkStartedWithoutConsent(boolean stopped) throws Exception {
        // The phone's Bluetooth app knows the run's two headsets, bonded and connected, the first active.
        BluetoothHeadset calls = Shadow.newInstanceOf(BluetoothHeadset.class);
        knowHeadsets(calls);
        Application app = startWithoutConsent();
        connectHeadsets(app, calls);
        activate(null, calls, HEADSETS[0]);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The host clock passes the start timeout of the framework started with the process.
        frameworkIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ServiceDiscovery.DISCOVERY_TIMEOUT_MILLIS));
        frameworkIdle();
        ActivityController<CirculateWorldActivity> world = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible();
        ShadowActivity.IntentForResult cta = consentRequested(world.get());
        answer(Robolectric.buildActivity(CtaActivity.class, cta.intent).setup(), 666, world.get(), cta);
        world.pause().stop().destroy();
        // Refused and closed: the user waits past the framework's 2 s keep-alive.
        frameworkIdle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        frameworkIdle();

        // The agreed framework finds the devices while the device centre is paused (a stopped one's
        // list takes its session once started again); back on top, their balls show and take taps,
        // and the active headset its card, also after a switch to the other.
        world = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible();
        cta = consentRequested(world.get());
        ActivityController<CtaActivity> consent = Robolectric.buildActivity(CtaActivity.class, cta.intent).setup();
        world.pause();
        if (stopped) {
            world.stop();
        }
        answer(consent, 1, world.get(), cta);
        BallView balls = ((RootLayout) world.get().findViewById(R.id.device_container)).getGridLayout();
        List<String> devices = Arrays.asList("Study Pad", "Office PC");
        CirculateWorldActivity centre = world.get();
        BooleanSupplier shown = () -> ballNames(centre).containsAll(devices) && card(centre, HEADSETS[0]) != null;
        if (stopped) {
            world.restart();
        } else {
            idleUntil(shown);
            assertActiveHeadsetsCard(centre);
        }
        world.resume();
        idleUntil(shown);
        assertActiveHeadsetsCard(centre);
        List<String> names = ballNames(centre);
        assertTrue(names.toString(), names.containsAll(devices));
        for (String device : devices) {
            assertTrue(device, balls.getChildAt(names.indexOf(device)).hasOnClickListeners());
        }
        activate(centre, calls, HEADSETS[1]);
        assertNull(card(centre, HEADSETS[0]));
        assertEquals(Arrays.asList(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSETS[0]).getName()),
                headsetBalls(centre));
    }

    /** The active (first) headset shows as its card and the other as a ball, the active one not. */
    private static void assertActiveHeadsetsCard(CirculateWorldActivity world) {
        assertNotNull(card(world, HEADSETS[0]));
        assertEquals(Arrays.asList(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSETS[1]).getName()),
                headsetBalls(world));
    }


    /**
     * A host without the interconnection consent, whose security center (another app, a host)
     * has the consent dialog CtaActivity asks for (its activity's name is this test's); the
     * device centre's process started.
     */
    static Application startWithoutConsent() {
        Application app = RuntimeEnvironment.getApplication();
        // A closed device centre unbinds its services; Android calls no onServiceDisconnected then.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Settings.Secure.putInt(app.getContentResolver(), "interconnection_service", 0);
        ComponentName dialog = new ComponentName("com.miui.securitycenter", "com.miui.securitycenter.PermissionDeclareActivity");
        IntentFilter filter = new IntentFilter("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(dialog);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(dialog, filter);
        DrariRoApplicationTest.startUiProcess();
        return app;
    }

    /** Waits until the circulate framework's thread has handled what is due on the host clock. */
    private static void frameworkIdle() throws InterruptedException {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            AtomicBoolean done = new AtomicBoolean();
            if (looper.getThread().getName().equals("CirFw") && new Handler(looper).post(() -> done.set(true))) {
                idleUntil(done::get);
            }
        }
    }

    /** Waits for the device centre's consent request (CtaActivity, for a result). */
    static ShadowActivity.IntentForResult consentRequested(CirculateWorldActivity world) throws InterruptedException {
        idleUntil(() -> shadowOf(world).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult cta = shadowOf(world).getNextStartedActivityForResult();
        assertEquals(CtaActivity.class.getName(), cta.intent.getComponent().getClassName());
        return cta;
    }

    /**
     * The security center's dialog answers CtaActivity; once CtaActivity finishes, its result goes
     * to the device centre's request, as Android delivers it.
     */
    static void answer(ActivityController<CtaActivity> consent, int answer,
            CirculateWorldActivity world, ShadowActivity.IntentForResult cta) {
        ShadowActivity.IntentForResult asked = shadowOf(consent.get()).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals("com.miui.securitycenter", asked.intent.getPackage());
        shadowOf(consent.get()).receiveResult(asked.intent, answer, null);
        if (consent.get().isFinishing()) {
            shadowOf(world).receiveResult(cta.intent, shadowOf(consent.get()).getResultCode(),
                    shadowOf(consent.get()).getResultIntent());
            consent.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
