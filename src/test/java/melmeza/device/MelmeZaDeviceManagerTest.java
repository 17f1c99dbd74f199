package melmeza.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.miui.miplay.audio.data.MediaMetaData;
import com.miui.miplay.audio.device.MelmeZaDeviceListener;
import com.miui.miplay.audio.service.cta.CtaRevocationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** The audio device manager reports a failed client start and drops its devices when privacy consent is revoked. */
@RunWith(RobolectricTestRunner.class)
public class MelmeZaDeviceManagerTest {

    private static final class Events implements MelmeZaDeviceListener {
        final List<String> seen = new ArrayList<>();

        @Override public void onCastModeChange(int castMode, int state) { }
        @Override public void onBufferStateChange(String deviceId, int state) { }
        @Override public void onBeSeized(String deviceId) { }
        @Override public void onVolumeLevel(String deviceId, int volume) { }
        @Override public void onVolumeChange2(int volume) { seen.add("volume " + volume); }
        @Override public void onMetaDataChange(String deviceId, MediaMetaData metaData) { }
        @Override public void onStateChange(int state, String reason) { }
        @Override public void onDeviceFound(String deviceId, int deviceType, int deviceState) { }
        @Override public void onDeviceSelected(String deviceId) { seen.add("selected " + deviceId); }
        @Override public void onDeviceAdded(String deviceId, int type) { }
        @Override public void onDeviceError(String deviceId, int resultCode) { }
        @Override public void onStop() { seen.add("stop"); }
        @Override public void onInitSuccess() { seen.add("init"); }
    }

    @Test
    public void failedClientStartIsReportedAndRevokedConsentStopsTheManager() {
        Context context = RuntimeEnvironment.getApplication();
        Events events = new Events();
        MelmeZaDeviceManager manager = new MelmeZaDeviceManager(context, null, events);
        // No audio-cast service answers here: the start fails (answered later) and the listener hears -106.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("volume -106"), events.seen);
        assertEquals(0, manager.getDevices().size());

        // The revocation reaches the receiver the manager registered for it.
        Intent revoke = new Intent("com.drariro.service.interconnection.REVOKE_PRIVACY");
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof CtaRevocationReceiver) {
                w.getBroadcastReceiver().onReceive(context, revoke);
            }
        }
        assertEquals(List.of("volume -106", "stop"), events.seen);
    }

    @Test
    public void clientPlayStatesMapToLocalPlayStates() {
        int[][] cases = {{-1, 7}, {0, 0}, {1, 8}, {2, 3}, {3, 2}, {4, 1}, {5, 0}};
        for (int[] c : cases) {
            assertEquals("state " + c[0], c[1], MelmeZaDeviceManager.convertPlayState(c[0]));
        }
    }
}
