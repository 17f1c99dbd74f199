package com.miui.circulate.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.drariro.cardframelibrary.host.MLCardManagerHost;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.melmeza.CirculatableSpeakerControlView;
import com.miui.circulate.world.melmeza.MPACirculateDetailViewModel;
import com.miui.circulate.world.melmeza.RemoteSpeakerListItem;
import com.miui.circulate.world.sticker.MainCardView;
import com.miui.circulate.world.sticker.StickerPopupFragment;
import com.miui.circulate.world.ui.drag.DraggableViewContainer;
import com.miui.circulate.world.ui.help.HelpFragment;
import com.miui.circulate.world.ui.upgrade.UpgradeActivity;
import com.miui.circulate.world.utils.ViewLocationUtils;
import com.miui.circulate.world.view.ball.Ball2;
import com.miui.circulate.world.view.ball.BallView;
import com.miui.circulate.world.view.ball.RootLayout;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClientCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The launcher: the package's launch intent opens the device centre, whose screen is written to
 * target/device-centre.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CirculateWorldActivityTest {

    /** Opens the device centre from the launcher and waits for the mirror app's two devices' balls. */
    static ActivityController<CirculateWorldActivity> openWithBalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A host whose system interconnection consent was given: the device centre's check takes it
        // once, since the circulate service that would answer its consent question is not here.
        Settings.Secure.putInt(app.getContentResolver(), "interconnection_service", 1);
        DrariRoApplicationTest.startUiProcess();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(CirculateWorldActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<CirculateWorldActivity> controller = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible();
        CirculateWorldActivity world = controller.get();
        assertNotNull(world.getSupportFragmentManager().findFragmentByTag("MainFragment"));

        // The consent check answers from a background thread, then shows the device list.
        for (int i = 0; i < 100 && world.findViewById(R.id.checking_layout).getVisibility() != View.GONE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, world.findViewById(R.id.checking_layout).getVisibility());
        // The mirror app's two devices show as balls, once the circulate session has found them.
        BallView balls = ((RootLayout) world.findViewById(R.id.device_container)).getGridLayout();
        for (int i = 0; i < 100 && balls.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = ballNames(world);
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Study Pad", "Office PC")));
        return controller;
    }

    @Test
    public void launchOpensTheDeviceCentre() throws Exception {
        world = openWithBalls().get();
        // The host's own devices beside this phone: no headset or speaker an earlier test's phone had.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> devices = ballNames(world);
        assertEquals(Set.of("Study Pad", "Office PC"), new HashSet<>(devices.subList(1, devices.size())));
        assertEquals(View.GONE, world.findViewById(R.id.title_bar_device_controls_button).getVisibility());
        View screen = world.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(new File("target", "device-centre.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The more menu's Help, twice: the help screen covers the device list, its web view given the
     * help address with the device's arguments, and back shows the device list again.
     */
    @Test
    public void moreMenusHelpOpensTheHelpScreenUntilBack() throws Exception {
        world = openWithBalls().get();
        FragmentManager fragments = world.getSupportFragmentManager();
        for (int i = 0; i < 2; i++) {
            tapAndChoose(world, R.id.title_bar_right, android.R.id.text1,
                    world.getString(R.string.circulate_help_button_content_description));
            Fragment help = fragments.findFragmentByTag("HelpFragment");
            assertTrue(help.isVisible() && fragments.findFragmentByTag("MainFragment").isHidden());
            WebView page = (WebView) ((ViewGroup) help.requireView().findViewById(R.id.web_view_container)).getChildAt(0);
            String url = shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.startsWith(HelpFragment.helpUrl + "?") && url.contains("fr=audio"));
            world.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertNull(fragments.findFragmentByTag("HelpFragment"));
            assertTrue(fragments.findFragmentByTag("MainFragment").isVisible());
            // The more button and Help take no tap within a second (of the wall clock) of the last.
            Thread.sleep(1000);
        }
        tapAndChoose(world, R.id.title_bar_right, android.R.id.text1, world.getString(R.string.upgrade_check_upgrade));
        assertEquals(UpgradeActivity.class.getName(), shadowOf(world).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tapOnThePadsBallOpensItsCard() throws Exception {
        ActivityController<CirculateWorldActivity> controller = openWithBalls();
        world = controller.get();
        assertEquals("Study Pad", tapBall("Study Pad"));
        // Another window on top, home and the system closing the device centre each close the card.
        controller.pause();
        assertCardClosed();
        controller.resume();
        assertEquals("Office PC", tapBall("Office PC"));
        controller.pause().stop();
        assertCardClosed();
        controller.restart().resume();
        assertEquals("Study Pad", tapBall("Study Pad"));
        controller.pause().stop().destroy();
        assertCardClosed();
    }

    /** Taps the device's ball; answers the name on the card it opens. */
    private String tapBall(String device) {
        BallView balls = ((RootLayout) world.findViewById(R.id.device_container)).getGridLayout();
        for (int i = 0; i < balls.getChildCount(); i++) {
            if (device.equals(((Ball2) balls.getChildAt(i)).getSubTitle())) {
                balls.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) MLCardManagerHost.INSTANCE.getCardView().findViewById(R.id.device_name)).getText().toString();
    }

    private void assertCardClosed() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(MLCardManagerHost.INSTANCE.getCardView());
        assertTrue(world.isDestroyed() || world.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof StickerPopupFragment));
    }

    /** The run's own two headsets, which the Bluetooth app knows, bonded and connected for calls. */
    static final String[] HEADSETS = {"4E:21:90:AA:17:01", "4E:21:90:AA:17:02"};
    private final BluetoothHeadset calls = Shadow.newInstanceOf(BluetoothHeadset.class);
    private ActivityController<CirculateWorldActivity> controller;
    private CirculateWorldActivity world;
    /** The profiles the run's headsets are connected through, until the test's end. */
    private static BluetoothHeadset connectedCalls;
    private static BluetoothA2dp connectedMedia;

    @After
    public void forgetHeadsets() {
        disconnectHeadsets();
    }

    /**
     * The run's headsets leave the phone, none active, disconnected, as the device centre hears it,
     * and their models are forgotten; so do the host's loudspeakers, which the headset service
     * found with them: the device list, which lives on into the next test, drops them, so that
     * test's host lacks them.
     */
    static void disconnectHeadsets() {
        System.clearProperty("bluetooth.headsets");
        if (connectedMedia == null) {
            return;
        }
        ReflectionHelpers.callInstanceMethod(connectedCalls, "setActiveDevice",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, null));
        for (String address : HEADSETS) {
            shadowOf(connectedCalls).removeDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
        }
        for (BluetoothDevice device : connectedMedia.getConnectedDevices()) {
            shadowOf(connectedMedia).removeDevice(device);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        }
        connectedCalls = null;
        connectedMedia = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Through six switches between the two headsets, the active one shows as the one card, and a tap
     * on it (every second switch) opens its detail, of a connected headset; the other shows as a ball,
     * the active one not.
     */
    @Test
    public void tapOnTheActiveHeadsetsCardOpensItsDetail() throws Exception {
        openWithHeadsets();
        for (int i = 0; i < 6; i++) {
            String headset = HEADSETS[i % 2];
            String name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(headset).getName();
            String other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSETS[1 - i % 2]).getName();
            activate(world, calls, headset);
            assertNull(card(world, HEADSETS[1 - i % 2]));
            assertEquals(Arrays.asList(other), headsetBalls(world));
            if (i % 2 == 1) {
                continue;
            }
            card(world, headset).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View detail = MLCardManagerHost.INSTANCE.getCardView();
            assertEquals(name, ((TextView) detail
                    .findViewById(com.miui.circulateplus.world.R.id.headset_title)).getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(2, detailService(world.getSupportFragmentManager()).connectState);
            assertEquals(Arrays.asList(other), headsetBalls(world));
        }
    }

    /**
     * Turned to landscape and back, the device centre stays the same activity, its title bar laid
     * out for each (the Velvavio button shows in landscape alone), and the active headset is one
     * card, not also a ball; turned with its detail open, the detail keeps the headset; a switch
     * after the turns leaves one card, of the headset made active.
     */
    @Test
    public void turningTheDeviceCentreKeepsItAndTheHeadsetsCard() throws Exception {
        openWithHeadsets();
        activate(world, calls, HEADSETS[0]);
        String name = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSETS[0]).getName();
        String other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HEADSETS[1]).getName();
        for (int orientation : new int[] {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}) {
            turn(orientation);
            assertEquals(orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE,
                    world.findViewById(R.id.jump_to_velvavio_header_btn).getVisibility());
            assertTrue(card(world, HEADSETS[0]).isShown());
            assertEquals(Arrays.asList(other), headsetBalls(world));
        }
        card(world, HEADSETS[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        turn(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(name, ((TextView) MLCardManagerHost.INSTANCE.getCardView()
                .findViewById(com.miui.circulateplus.world.R.id.headset_title)).getText().toString());
        activate(world, calls, HEADSETS[1]);
        assertNull(card(world, HEADSETS[0]));
        assertEquals(Arrays.asList(name), headsetBalls(world));
    }

    /** The phone turned: the orientation and screen size change, as the activity is told of them. */
    private void turn(int orientation) {
        Configuration config = new Configuration(world.getResources().getConfiguration());
        config.orientation = orientation;
        int longSide = Math.max(config.screenWidthDp, config.screenHeightDp);
        int shortSide = Math.min(config.screenWidthDp, config.screenHeightDp);
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        config.screenWidthDp = landscape ? longSide : shortSide;
        config.screenHeightDp = landscape ? shortSide : longSide;
        controller.configurationChange(config);
        assertSame(world, controller.get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Balls keep their devices' names: this phone's under the active headset's card, after the other
     * headset's card took its place and after the card has gone; the pad's and the PC's when the card
     * is dragged over them and the drag is cancelled.
     */
    @Test
    public void ballsKeepTheirNamesUnderAHeadsetsCard() throws Exception {
        openWithHeadsets();
        BallView balls = ((RootLayout) world.findViewById(R.id.device_container)).getGridLayout();
        Ball2 phone = (Ball2) balls.getChildAt(0);
        List<Ball2> devices = new ArrayList<>();
        for (int i = 0; i < balls.getChildCount(); i++) {
            devices.add((Ball2) balls.getChildAt(i));
        }
        devices.removeIf(ball -> !Arrays.asList("Study Pad", "Office PC").contains(ball.getSubTitle()));
        devices.add(phone);
        List<String> names = names(devices);
        assertEquals(world.getString(R.string.circulate_local_phone_name), phone.getMainTitleText().toString());

        activate(world, calls, HEADSETS[0]);
        assertEquals(names, names(devices));
        DraggableViewContainer.FloatingContainer card = (DraggableViewContainer.FloatingContainer) card(world, HEADSETS[0]).getParent();
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (Ball2 device : devices.subList(0, 2)) {
            Rect ball = ViewLocationUtils.INSTANCE.getBoundsRelativeTo(device, (View) card.getParent());
            card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                    ball.centerX() - card.getTranslationX(), ball.centerY() - card.getTranslationY(), 0));
        }
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals(names, names(devices));
        activate(world, calls, HEADSETS[1]);
        assertEquals(names, names(devices));
        activate(world, calls, null);
        assertEquals(names, names(devices));
    }

    /** The phone's ball is selected while the active headset's card is on it. */
    @Test
    public void thePhonesBallIsSelectedWhileAHeadsetIsActive() throws Exception {
        openWithHeadsets();
        Ball2 phone = (Ball2) ((RootLayout) world.findViewById(R.id.device_container)).getGridLayout().getChildAt(0);
        activate(world, calls, HEADSETS[0]);
        assertTrue(phone.isSelected());
    }

    /**
     * The audio-cast service finds the run's speakers no more, and its clients hear them lost: the
     * device list, which lives on into the next test, drops them, so that test's host lacks them.
     */
    @After
    public void forgetSpeakers() throws Exception {
        if (System.getProperty(MelmeZaClient.SPEAKERS) != null) {
            System.setProperty(MelmeZaClient.SPEAKERS, "");
            MelmeZaClient discovery = new MelmeZaClient(RuntimeEnvironment.getApplication());
            discovery.initAsync(new MelmeZaClientCallback() {
            }, null, null);
            shadowOf(Looper.getMainLooper()).idle();
            discovery.startDiscovery(0);
            CirculateWorldConsentTest.idleUntil(() -> CirculateDeviceManager.getInstance().getDevicesByProtocol(65536).isEmpty());
            System.clearProperty(MelmeZaClient.SPEAKERS);
        }
    }

    /**
     * With no speaker found, no quick-settings prompt. Opened again with two remote speakers, they
     * show as the speaker group's ball, through later discoveries, and bring the prompt, whose
     * positive button turns quick control on.
     */
    @Test
    public void foundSpeakersShowAsTheirGroupAndBringTheQuickSettingsPrompt() throws Exception {
        System.setProperty("melmeza.speakers", "");
        openWithBalls().pause().stop().destroy();
        assertNull(ShadowDialog.getLatestDialog());

        System.setProperty("melmeza.speakers", "sp1|Den Speaker;sp2|Porch Speaker");
        world = openWithBalls().get();
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Speaker group"));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, Settings.Secure.getInt(world.getContentResolver(), "quick_control_all_devices"));
        assertEquals(world.getString(R.string.quick_settings_close_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(ballNames(world).toString(), ballNames(world).contains("Speaker group"));
    }

    /**
     * With quick control on, two speakers show as their group's ball and no prompt; opened again
     * with one of them gone, the other shows as its own ball.
     */
    @Test
    public void aSpeakerNoLongerFoundLeavesTheOtherAsItsOwnBall() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "quick_control_all_devices", 1);
        System.setProperty("melmeza.speakers", "sp1|Den Speaker;sp2|Porch Speaker");
        controller = openWithBalls();
        world = controller.get();
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Speaker group"));
        assertTrue(ballNames(world).toString(), ballNames(world).contains("Speaker group"));
        controller.pause().stop().destroy();

        System.setProperty("melmeza.speakers", "sp1|Den Speaker");
        world = openWithBalls().get();
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Den Speaker"));
        List<String> names = ballNames(world);
        assertTrue(names.toString(), names.contains("Den Speaker") && !names.contains("Speaker group"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A TV and two speakers: the speakers' ball opens their card with a row per speaker, and the
     * second row's volume bar, dragged, sets that speaker's volume; the TV's ball, named, opens its
     * card.
     */
    @Test
    public void speakersAndTvBallsOpenTheirCards() throws Exception {
        System.setProperty("melmeza.speakers", "tv1|Hall TV|2;sp1|Den Speaker;sp2|Porch Speaker");
        world = openWithBalls().get();
        Queue<Map> volumes = new ConcurrentLinkedQueue<>();
        listen(world, new ConcurrentLinkedQueue<>(), volumes);
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).containsAll(Arrays.asList("Speaker group", "Hall TV")));
        tapBall("Speaker group");
        List<RemoteSpeakerListItem> rows = new ArrayList<>();
        collect(MLCardManagerHost.INSTANCE.getCardView(), RemoteSpeakerListItem.class, rows);
        List<String> names = new ArrayList<>();
        for (RemoteSpeakerListItem row : rows) {
            names.add(((TextView) row.findViewById(R.id.device_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Den Speaker", "Porch Speaker"), names);
        drag(rows.get(1).findViewById(R.id.volume_row_slider));
        CirculateWorldConsentTest.idleUntil(() -> !volumes.isEmpty());
        assertEquals(Collections.singleton("sp2"), volumes.peek().keySet());
        ((MainCardView) MLCardManagerHost.INSTANCE.getCardView()).dismiss();
        assertCardClosed();
        assertEquals("Hall TV", tapBall("Hall TV"));
    }

    /** Drags the bar from its middle to seven tenths. */
    private static void drag(View bar) {
        long now = SystemClock.uptimeMillis();
        int y = bar.getHeight() / 2;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.7f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, y, 0));
    }

    /** Another client of the audio-cast service, which keeps the play state and volume changes it hears. */
    private static void listen(Context context, Queue<Map> states, Queue<Map> volumes) {
        new MelmeZaClient(context).initAsync(new MelmeZaClientCallback() {
            @Override
            public void onPlayStateChange(Map state) {
                states.add(state);
            }

            @Override
            public void onVolumeChange(Map volume) {
                volumes.add(volume);
            }
        }, null, null);
    }

    /**
     * A lone speaker's ball opens its own card, named; its play button plays it and its volume
     * bar sets its volume.
     */
    @Test
    public void aLoneSpeakersCardPlaysItAndSetsItsVolume() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "quick_control_all_devices", 1);
        System.setProperty("melmeza.speakers", "s1|Attic Speaker");
        world = openWithBalls().get();
        Queue<Map> states = new ConcurrentLinkedQueue<>();
        Queue<Map> volumes = new ConcurrentLinkedQueue<>();
        listen(world, states, volumes);
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Attic Speaker"));
        assertEquals("Attic Speaker", tapBall("Attic Speaker"));
        View card = MLCardManagerHost.INSTANCE.getCardView();
        card.findViewById(R.id.audio_control_view_container).findViewById(R.id.play).performClick();
        CirculateWorldConsentTest.idleUntil(() -> !states.isEmpty());
        assertEquals(Collections.singletonMap("s1", 2), states.peek());
        drag(card.findViewById(R.id.audio_volume_bar_view_container).findViewById(R.id.volume_row_slider));
        CirculateWorldConsentTest.idleUntil(() -> !volumes.isEmpty());
        assertEquals(Collections.singleton("s1"), volumes.peek().keySet());
    }

    /**
     * A lone speaker's card, closed, leaves no observer of its volume bar or its playback controls
     * on the device stashes, which outlive every card.
     */
    @Test
    public void aClosedSpeakersCardLeavesNoObserverOnTheStashes() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "quick_control_all_devices", 1);
        System.setProperty("melmeza.speakers", "s1|Attic Speaker");
        world = openWithBalls().get();
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Attic Speaker"));
        tapBall("Attic Speaker");
        MainCardView card = (MainCardView) MLCardManagerHost.INSTANCE.getCardView();
        View bar = card.findViewById(R.id.audio_volume_bar_view_container);
        View controls = card.findViewById(R.id.audio_control_view_container);
        assertTrue(observes(bar, MPACirculateDetailViewModel.INSTANCE.getVolumeStash()));
        assertTrue(observes(controls, MPACirculateDetailViewModel.INSTANCE.getPositionStash()));
        card.dismiss();
        assertCardClosed();
        assertFalse(observes(bar, MPACirculateDetailViewModel.INSTANCE.getVolumeStash()));
        assertFalse(observes(controls, MPACirculateDetailViewModel.INSTANCE.getPositionStash()));
    }

    /** Whether the live data keeps an observer bound to that view. */
    private static boolean observes(View view, LiveData<?> data) {
        Iterable<Map.Entry<?, ?>> observers = ReflectionHelpers.getField(data, "mObservers");
        for (Map.Entry<?, ?> observer : observers) {
            if ((Boolean) ReflectionHelpers.callInstanceMethod(observer.getValue(), "isAttachedTo",
                    ReflectionHelpers.ClassParameter.from(LifecycleOwner.class, view))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opened again with one of its two speakers, the device centre asks its consent once more;
     * agreed, that speaker's own card plays it.
     */
    @Test
    public void aLaterOpensLoneSpeakersCardPlaysIt() throws Exception {
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "quick_control_all_devices", 1);
        System.setProperty("melmeza.speakers", "s3|Loft Speaker;s4|Cellar Speaker");
        controller = openWithBalls();
        world = controller.get();
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Speaker group"));
        controller.pause().stop().destroy();

        System.setProperty("melmeza.speakers", "s3|Loft Speaker");
        Application app = CirculateWorldConsentTest.startWithoutConsent();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        world = Robolectric.buildActivity(CirculateWorldActivity.class, launch).setup().visible().get();
        ShadowActivity.IntentForResult cta = CirculateWorldConsentTest.consentRequested(world);
        CirculateWorldConsentTest.answer(Robolectric.buildActivity(CtaActivity.class, cta.intent).setup(), 1, world, cta);
        Queue<Map> states = new ConcurrentLinkedQueue<>();
        listen(world, states, new ConcurrentLinkedQueue<>());
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Loft Speaker"));
        tapBall("Loft Speaker");
        MLCardManagerHost.INSTANCE.getCardView().findViewById(R.id.audio_control_view_container).findViewById(R.id.play).performClick();
        CirculateWorldConsentTest.idleUntil(() -> !states.isEmpty());
        assertEquals(Collections.singletonMap("s3", 2), states.peek());
    }

    /**
     * In the speakers' card, a row's play plays its idle speaker and a second press pauses it; its
     * other buttons act without a crash; a tap on the row opens that speaker's own card, and the
     * card closes again.
     */
    @Test
    public void aSpeakerRowsPlayPlaysAndPausesItAndATapOpensItsCard() throws Exception {
        System.setProperty("melmeza.speakers", "sp1|Den Speaker;sp2|Porch Speaker");
        world = openWithBalls().get();
        Queue<Map> states = new ConcurrentLinkedQueue<>();
        listen(world, states, new ConcurrentLinkedQueue<>());
        CirculateWorldConsentTest.idleUntil(() -> ballNames(world).contains("Speaker group"));
        tapBall("Speaker group");
        MainCardView card = (MainCardView) MLCardManagerHost.INSTANCE.getCardView();
        List<RemoteSpeakerListItem> rows = new ArrayList<>();
        collect(card, RemoteSpeakerListItem.class, rows);
        for (int state : new int[] {2, 3}) {
            states.clear();
            rows.get(1).findViewById(R.id.play).performClick();
            CirculateWorldConsentTest.idleUntil(() -> !states.isEmpty());
            assertEquals(Collections.singletonMap("sp2", state), states.peek());
        }
        rows.get(1).findViewById(R.id.prev).performClick();
        rows.get(1).findViewById(R.id.next).performClick();
        rows.get(1).findViewById(R.id.list).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<CirculatableSpeakerControlView> speakerCards = new ArrayList<>();
        collect(card, CirculatableSpeakerControlView.class, speakerCards);
        assertEquals("Porch Speaker", ((TextView) speakerCards.get(0).findViewById(R.id.device_name)).getText().toString());
        card.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        card.dismiss();
        assertCardClosed();
    }

    /** The views of that type in the view's tree, in order. */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    @After
    public void forgetDeviceControls() {
        System.clearProperty("device.controls");
    }

    /**
     * With two apps' device controls on the phone, the header lists this app and theirs: choosing
     * this app keeps it the controller and the device centre open; choosing an app keeps that one
     * and opens System UI's controls page for it in place of the device centre.
     */
    @Test
    public void headerListsTheAppsDeviceControls() throws Exception {
        System.setProperty("device.controls", "com.example.lights|Hall Lights;com.example.locks|Door Locks");
        controller = openWithBalls();
        world = controller.get();
        assertEquals(View.VISIBLE, world.findViewById(R.id.title_bar_device_controls_button).getVisibility());
        assertEquals(Arrays.asList("Device centre", "Hall Lights", "Door Locks"),
                tapAndChoose(world, R.id.title_bar_header, R.id.device_control_service_title, "Device centre"));
        assertEquals("com.drariro.service.deviceworld", Settings.Secure.getString(world.getContentResolver(), "miui_control_center_device_controller"));
        assertFalse(world.isFinishing());
        tapAndChoose(world, R.id.title_bar_header, R.id.device_control_service_title, "Hall Lights");
        assertEquals("com.example.lights", Settings.Secure.getString(world.getContentResolver(), "miui_control_center_device_controller"));
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.systemui.action.controls.page", page.getAction());
        assertEquals("com.example.lights", page.getStringExtra("go_to_device_app"));
        assertTrue(world.isFinishing());
        controller.pause().stop().destroy();
    }

    /**
     * The user taps the view of that id and chooses the entry of that title in the list it pops
     * up, each entry's title in its view of titleId; the titles listed.
     */
    private static List<String> tapAndChoose(CirculateWorldActivity world, int tapped, int titleId, String title) {
        world.findViewById(tapped).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView menu = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.add(((TextView) menu.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        int chosen = titles.indexOf(title);
        assertTrue(titles.toString(), chosen >= 0);
        menu.performItemClick(menu.getChildAt(chosen), chosen, menu.getItemIdAtPosition(chosen));
        shadowOf(Looper.getMainLooper()).idle();
        return titles;
    }

    /** The device centre opened on a phone whose Bluetooth app knows the run's two headsets. */
    private void openWithHeadsets() throws Exception {
        knowHeadsets(calls);
        controller = openWithBalls();
        world = controller.get();
        connectHeadsets(world, calls);
    }

    /**
     * The phone's Bluetooth app knows the run's two headsets (their models) and answers for calls
     * through that profile; set before the program starts.
     */
    static void knowHeadsets(BluetoothHeadset calls) {
        System.setProperty("bluetooth.headsets", HEADSETS[0] + "|01011901;" + HEADSETS[1] + "|01011902");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, calls);
    }

    /** The run's two headsets bonded, and connected for calls and media, on the phone (context). */
    static void connectHeadsets(Context world, BluetoothHeadset calls) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        connectedCalls = calls;
        adapter.getProfileProxy(world, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                connectedMedia = (BluetoothA2dp) proxy;
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
        for (String address : HEADSETS) {
            BluetoothDevice headset = adapter.getRemoteDevice(address);
            shadowOf(headset).setName(headsetName(address));
            shadowOf(headset).setAlias(headset.getName());
            shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(calls).addConnectedDevice(headset);
            shadowOf(headset).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                    ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES)));
            shadowOf(headset).setConnected(true);
            shadowOf(connectedMedia).addDevice(headset, BluetoothProfile.STATE_CONNECTED);
            world.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                    .putExtra(BluetoothDevice.EXTRA_DEVICE, headset).putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
            bonded.add(headset);
        }
        shadowOf(adapter).setBondedDevices(bonded);
        // A second of the phone's time, in which the headset service runs the discovery starts it
        // put off while another client's start was just served.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The user makes the headset the active one, as the host's Bluetooth says, and waits for its
     * card; with none (null) active, for the last headset's card to go; with no device centre
     * (null world), for nothing.
     */
    static void activate(CirculateWorldActivity world, BluetoothHeadset calls, String address) throws Exception {
        BluetoothDevice headset = address == null ? null : BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ReflectionHelpers.callInstanceMethod(calls, "setActiveDevice",
                ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, headset));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(
                "android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED").putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        if (world == null) {
            return;
        }
        String card = address == null ? HEADSETS[1] : address;
        CirculateWorldConsentTest.idleUntil(() -> (card(world, card) != null) == (address != null));
        assertEquals(address != null, card(world, card) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The device centre's card of that headset, null while it shows none. */
    static View card(CirculateWorldActivity world, String headset) {
        ViewGroup cards = world.findViewById(R.id.draggable);
        for (int i = 0; i < cards.getChildCount(); i++) {
            View card = cards.getChildAt(i);
            if (card instanceof DraggableViewContainer.FloatingContainer
                    && headset.equalsIgnoreCase(((DraggableViewContainer.FloatingContainer) card).getFloatingId())) {
                return ((DraggableViewContainer.FloatingContainer) card).contentView;
            }
        }
        return null;
    }

    /** The name the run gives a headset of its own. */
    private static String headsetName(String address) {
        return "Buds " + address.substring(15);
    }

    /** The names of the headsets that show as balls. */
    static List<String> headsetBalls(CirculateWorldActivity world) {
        Set<String> headsets = new HashSet<>();
        for (String address : HEADSETS) {
            headsets.add(headsetName(address));
        }
        List<String> names = ballNames(world);
        names.retainAll(headsets);
        return names;
    }

    /** The names the balls show. */
    static List<String> ballNames(CirculateWorldActivity world) {
        BallView balls = ((RootLayout) world.findViewById(R.id.device_container)).getGridLayout();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < balls.getChildCount(); i++) {
            names.add(((Ball2) balls.getChildAt(i)).getSubTitle());
        }
        return names;
    }

    /** The headset service of the detail that shows. */
    private static EvreVikInfo detailService(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            EvreVikInfo service = fragment.getArguments() == null ? null : fragment.getArguments().getParcelable("_service");
            if (service == null && fragment.isAdded()) {
                service = detailService(fragment.getChildFragmentManager());
            }
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    private static List<String> names(List<Ball2> balls) {
        List<String> names = new ArrayList<>();
        for (Ball2 ball : balls) {
            names.add(ball.getMainTitleText() + " / " + ball.getSubTitle());
        }
        return names;
    }
}
