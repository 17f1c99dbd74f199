package app.devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The connectivity settings' device list for a feature, kept in Settings.Secure: adding an id again
 * renames it in place, status and deletion address one device, and a feature never written reads
 * as empty with status -1.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsManagerTest {

    private static String device(String id, String name) {
        return "{\"deviceId\":\"" + id + "\",\"deviceName\":\"" + name + "\",\"deviceType\":2,"
                + "\"status\":0,\"lastUsedTime\":100,\"extra\":\"{}\"}";
    }

    @Test
    public void featureDeviceListKeepsOneEntryPerDevice() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSettingsManager manager = DeviceSettingsManager.getInstance(app);

        manager.addDeviceByFeature("notification_relay", device("pad", "Pad"));
        manager.addDeviceByFeature("notification_relay", device("tv", "Tv"));
        manager.addDeviceByFeature("notification_relay", device("pad", "Pad Pro"));
        manager.updateDeviceStatusByFeature("notification_relay", "tv", 1);

        List<DeviceInfo2> devices = manager.getDevicesByFeature("notification_relay");
        assertEquals(2, devices.size());
        assertEquals("Pad Pro", devices.get(0).getDeviceName());
        assertEquals(0, manager.getDeviceStatusByFeature("notification_relay", "pad"));
        assertEquals(1, manager.getDeviceStatusByFeature("notification_relay", "tv"));

        manager.deleteDeviceByFeature("notification_relay", "pad");
        devices = manager.getDevicesByFeature("notification_relay");
        assertEquals(1, devices.size());
        assertEquals("tv", devices.get(0).getDeviceId());
        assertEquals(-1, manager.getDeviceStatusByFeature("notification_relay", "pad"));

        manager.updateDeviceStatusByFeature("file_share", "tv", 1);
        assertTrue(manager.getDevicesByFeature("file_share").isEmpty());
        assertEquals(-1, manager.getDeviceStatusByFeature("file_share", "tv"));
    }
}
