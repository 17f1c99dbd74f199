package com.miui.circulate.world.melmeza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;

import com.drariro.ui.DrariRoApplicationTest;
import com.miui.miplay.audio.IMelmeZaAudioService;
import com.miui.miplay.audio.IMelmeZaServiceCallback;
import com.miui.miplay.audio.api.AudioDevice;
import com.miui.miplay.audio.service.CoreService;

import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/**
 * The device centre's audio panel: its audio manager, bound from the :ui process's start to the
 * audio output service (CoreService), lists the host's outputs. The service reads the Bluetooth
 * outputs once System UI, which does so on every device, has registered its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPanelTest {

    @After
    public void tearDown() {
        System.clearProperty("melmeza.speakers");
    }

    @Test
    public void panelListsTheHostsOutputs() throws Exception {
        // The host has the audio-cast service, with no remote speaker.
        System.setProperty("melmeza.speakers", "");
        DrariRoApplicationTest.startUiProcess();
        systemUiRegisters();

        Set<String> names = new TreeSet<>();
        for (int i = 0; i < 100 && !names.containsAll(Set.of("Speaker 01", "Speaker 02")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            names.clear();
            for (AudioDevice device : MelmeZaManager.INSTANCE.getDevices()) {
                names.add(device.getDeviceInfo().getName());
            }
        }
        assertTrue(names.toString(), names.containsAll(Set.of("Speaker 01", "Speaker 02")));
    }

    /** System UI's control centre binds the audio output service and registers its callback. */
    private static void systemUiRegisters() {
        Application app = RuntimeEnvironment.getApplication();
        IBinder binder = new Binder();
        IMelmeZaServiceCallback callback = (IMelmeZaServiceCallback) Proxy.newProxyInstance(
                IMelmeZaServiceCallback.class.getClassLoader(), new Class<?>[] {IMelmeZaServiceCallback.class},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : null);
        app.bindService(new Intent().setClassName(app, CoreService.class.getName()).setType("com.android.systemui"),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        ShadowBinder.setCallingUid(Process.SYSTEM_UID);
                        try {
                            IMelmeZaAudioService.Stub.asInterface(service).registerMelmeZaServiceCallback(callback);
                        } catch (RemoteException e) {
                            throw new IllegalStateException(e);
                        } finally {
                            ShadowBinder.reset();
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
    }
}
