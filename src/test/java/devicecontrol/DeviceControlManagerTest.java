package devicecontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.miui.circulate.device.api.DeviceInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A listener gets the device lists only while it is registered. */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlManagerTest {

    @Test
    public void listenerUnregisteredBeforeTheFirstQueryGetsNoList() {
        DeviceControlManager manager = new DeviceControlManager(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), Collections.singletonList("health"));
        List<Boolean> lists = new ArrayList<>();
        DeviceChangeListener listener = new DeviceChangeListener() {
            @Override
            public void onDeviceChange(DeviceInfo device) {
            }

            @Override
            public void onDeviceListChange(List<DeviceInfo> devices, boolean isFirstQuery) {
                lists.add(isFirstQuery);
            }
        };

        manager.register(500L, listener, "test", true);
        manager.unregister(listener, "test");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, lists.size());
    }
}
