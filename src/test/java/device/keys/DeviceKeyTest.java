package device.keys;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A device key matches another as soon as one identifier is shared, so hashed collections must
 * find it by any of them.
 */
public class DeviceKeyTest {

    @Test
    public void aKeyStoredWithMacsIsFoundByItsIdAlone() {
        Set<DeviceKey> keys = new HashSet<>();
        keys.add(DeviceKey.FACTORY.ofWithMac("dev-1", "AA:BB:CC:DD:EE:01", "AA:BB:CC:DD:EE:02"));

        assertTrue(keys.contains(DeviceKey.FACTORY.of("dev-1")));
    }
}
