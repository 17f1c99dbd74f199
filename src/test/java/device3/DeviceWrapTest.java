package device3;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Devices in the cast list are ordered by their sort key; equal keys are equal in that order. */
@RunWith(RobolectricTestRunner.class)
public class DeviceWrapTest {

    @Test
    public void devicesWithTheSameSortKeyCompareEqual() {
        DeviceWrap first = new DeviceWrap("192.168.1.2", DeviceType2.QUASANIX);
        DeviceWrap second = new DeviceWrap("192.168.1.3", DeviceType2.QUASANIX);

        assertEquals(0, first.compareTo(second));
        assertEquals(0, second.compareTo(first));

        List<DeviceWrap> devices = new ArrayList<>();
        devices.add(first);
        devices.add(second);
        Collections.sort(devices);
        assertEquals(first, devices.get(0));
    }
}
