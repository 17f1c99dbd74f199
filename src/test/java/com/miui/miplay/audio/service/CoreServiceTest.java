package com.miui.miplay.audio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import com.miui.miplay.audio.AudioDeviceToken;
import com.miui.miplay.audio.IMediaChangeListener;
import com.miui.miplay.audio.IMelmeZaAudioService;
import com.miui.miplay.audio.IMelmeZaServiceCallback;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * The audio output switcher's service, in both of its copies, as System UI binds it: when System
 * UI registers its callback the service reads the bonded Bluetooth outputs and hands the list on.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private final List<ServiceController<? extends Service>> started = new ArrayList<>();

    @After
    public void tearDown() {
        ShadowBinder.reset();
        started.forEach(ServiceController::destroy);
        System.clearProperty("melmeza.speakers");
    }

    private static BluetoothDevice connectedHeadset(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        shadow.setConnected(true);
        return device;
    }

    private Set<String> outputsListedToSystemUi(Class<? extends Service> type) throws Exception {
        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), type.getName())
                .setType("com.android.systemui");
        ServiceController<? extends Service> controller = Robolectric.buildService(type, bind).create();
        started.add(controller);
        IMelmeZaAudioService service = IMelmeZaAudioService.Stub.asInterface(controller.get().onBind(bind));
        CompletableFuture<Set<String>> listed = new CompletableFuture<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        IBinder binder = new Binder();
        service.registerMelmeZaServiceCallback((IMelmeZaServiceCallback) Proxy.newProxyInstance(
                IMelmeZaServiceCallback.class.getClassLoader(), new Class<?>[] {IMelmeZaServiceCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onAudioDeviceListChange")) {
                        Set<String> names = new TreeSet<>();
                        ((List<AudioDeviceToken>) args[0]).forEach(token -> names.add(token.getDeviceInfo().getName()));
                        // The first lists may hold only the phone's speaker, before Bluetooth is read.
                        if (names.size() > 1) {
                            listed.complete(names);
                        }
                    }
                    return method.getName().equals("asBinder") ? binder : null;
                }));
        ShadowBinder.reset();
        shadowOf(Looper.getMainLooper()).idle();
        return listed.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void systemUiIsToldTheBondedOutputs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The vendor Bluetooth app's nearby service is not on this host.
        shadowOf(app).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(
                connectedHeadset("00:11:22:33:44:01", "Buds"), connectedHeadset("00:11:22:33:44:02", "Speaker")));

        for (Class<? extends Service> copy : List.of(CoreService.class,
                com.miui.melmeza.audio.service.CoreService.class)) {
            Set<String> names = outputsListedToSystemUi(copy);
            assertTrue(copy.getName() + " " + names, names.containsAll(Set.of("Buds", "Speaker")));
        }
    }

    @Test
    public void stopCastingIsTakenFromThisAppOnly() {
        started.add(Robolectric.buildService(CoreService.class).create());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(w ->
                w.intentFilter.hasAction("com.melmeza.presentation.cast.stop")
                        && (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void remoteSpeakersAreListedAndTheOnePlayingShowsItsIslandUntilCancelled() throws Exception {
        // The audio-cast service finds two speakers; System UI's status bar takes the device icons.
        System.setProperty("melmeza.speakers", "sp1|Living Room;sp2|Kitchen");
        StatusBar.ICONS.clear();
        Robolectric.setupContentProvider(StatusBar.class, "com.xiaomi.lyra");
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");

        Intent bind = new Intent().setClassName(RuntimeEnvironment.getApplication(), CoreService.class.getName())
                .setType("com.android.systemui");
        ServiceController<CoreService> controller = Robolectric.buildService(CoreService.class, bind).create();
        started.add(controller);
        IMelmeZaAudioService service = IMelmeZaAudioService.Stub.asInterface(controller.get().onBind(bind));
        BlockingQueue<List<AudioDeviceToken>> lists = new LinkedBlockingQueue<>();
        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
        IBinder binder = new Binder();
        service.registerMelmeZaServiceCallback((IMelmeZaServiceCallback) Proxy.newProxyInstance(
                IMelmeZaServiceCallback.class.getClassLoader(), new Class<?>[] {IMelmeZaServiceCallback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onAudioDeviceListChange")) {
                        lists.add((List<AudioDeviceToken>) args[0]);
                    }
                    return method.getName().equals("asBinder") ? binder : null;
                }));
        ShadowBinder.reset();
        // The service's audio-cast client connects (on the main looper) and scans.
        shadowOf(Looper.getMainLooper()).idle();

        AudioDeviceToken livingRoom = null;
        Set<String> names = new TreeSet<>();
        while (!names.containsAll(Set.of("Living Room", "Kitchen"))) {
            List<AudioDeviceToken> list = lists.poll(10, TimeUnit.SECONDS);
            assertNotNull("listed: " + names, list);
            names.clear();
            for (AudioDeviceToken token : list) {
                names.add(token.getDeviceInfo().getName());
                if (token.getDeviceId().equals("sp1")) {
                    livingRoom = token;
                }
            }
        }
        assertNull("no speaker plays yet", StatusBar.ICONS.poll());

        assertEquals(0, livingRoom.getDeviceBinder().selectDevice());
        ContentValues island = StatusBar.ICONS.poll(10, TimeUnit.SECONDS);
        assertEquals("sp1", island.getAsString("device_id"));
        assertEquals("Living Room", island.getAsString("device_name"));
        assertEquals("sound_box", island.getAsString("device_type_name"));
        assertEquals(1, (int) island.getAsInteger("status"));

        // System UI hears the speaker's play state. The cancel reports it stopped at once, before
        // the select states change; System UI holds that report until the speaker's own report of
        // the stop is in, so the stop's refresh of the island comes first.
        Thread canceller = Thread.currentThread();
        CountDownLatch speakerStopped = new CountDownLatch(1);
        IBinder listenerBinder = new Binder();
        livingRoom.getDeviceBinder().getMediaController().registerMediaChangeListener(new IMediaChangeListener.Default() {
            @Override
            public void onPlaybackStateChange(int state) throws RemoteException {
                if (state != 1) {
                    return;
                }
                if (Thread.currentThread() != canceller) {
                    speakerStopped.countDown();
                } else {
                    try {
                        speakerStopped.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }

            @Override
            public IBinder asBinder() {
                return listenerBinder;
            }
        });
        // The switcher takes no second switch within half a second: the user cancels later.
        Thread.sleep(500);
        assertEquals(0, livingRoom.getDeviceBinder().cancelSelectDevice());
        assertEquals(0, speakerStopped.getCount());
        island = StatusBar.ICONS.poll(10, TimeUnit.SECONDS);
        assertEquals("sp1", island.getAsString("device_id"));
        assertEquals(0, (int) island.getAsInteger("status"));
    }

    /** System UI's status bar: the device icons shown and hidden. */
    public static class StatusBar extends ContentProvider {
        static final BlockingQueue<ContentValues> ICONS = new LinkedBlockingQueue<>();

        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            ICONS.add(values);
            return 1;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    }
}
