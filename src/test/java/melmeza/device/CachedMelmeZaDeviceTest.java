package melmeza.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A device info update copies the name and merges the extras into the held info. */
@RunWith(RobolectricTestRunner.class)
public class CachedMelmeZaDeviceTest {

    @Test
    public void updateWithoutExtrasKeepsHeldExtrasAndTakesTheName() {
        Bundle extra = new Bundle();
        extra.putString("lyra_id", "lyra-1");
        DeviceInfo held = new DeviceInfo("Living room", "dev-1", 1, extra);
        CachedMelmeZaDevice device = new CachedMelmeZaDevice("dev-1", held, null, null, null, null);

        assertTrue(device.updateDeviceInfo(new DeviceInfo("Bedroom", "dev-1", 1, null)));

        assertEquals("Bedroom", held.getName());
        assertEquals("lyra-1", held.getExtra().getString("lyra_id"));
    }
}
