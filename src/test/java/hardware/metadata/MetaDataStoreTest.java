package hardware.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The peer hardware store the distributed hardware service opens: a device saved again replaces
 * its hardware list, devices without hardware are not listed, and removing a device drops its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class MetaDataStoreTest {

    private static HardwareInfo hardware(String dhId, DHType type) {
        return new HardwareInfo.Builder().setDeviceId("peer").setDeviceName("Pad").setDeviceType(2)
                .setDhId(dhId).setDhOwner("owner").setDhType(type).setDhProperty("{}").setDhAttr("attr").build();
    }

    @Test
    public void savedDeviceReplacesItsHardwareAndIsRemovedWithIt() {
        MetaDataStore store = new MetaDataStore();
        store.helper = new MetaDataStore.MetaDataOpenHelper(RuntimeEnvironment.getApplication());
        store.mDatabase = store.helper.getWritableDatabase();

        DeviceInfo peer = new DeviceInfo.Builder().setDeviceId("peer").setDeviceName("Pad").setDeviceType(2)
                .setHardwareMetaSyncFlag(1).setHardwareMetaVersion(7).build();
        peer.addHardwareInfo(hardware("cam-0", DHType.CAMERA));
        peer.addHardwareInfo(hardware("mic-0", DHType.MIC));
        assertTrue(store.updateDeviceInfo(peer));
        assertTrue(store.updateDeviceInfo(new DeviceInfo.Builder().setDeviceId("bare").setDeviceName("Tv")
                .setDeviceType(3).build()));

        DeviceInfo again = new DeviceInfo.Builder().setDeviceId("peer").setDeviceName("Pad 2").setDeviceType(2)
                .setHardwareMetaSyncFlag(1).setHardwareMetaVersion(8).build();
        again.addHardwareInfo(hardware("spk-0", DHType.SPEAKER));
        assertTrue(store.updateDeviceInfo(again));

        Map<String, DeviceInfo> devices = store.getDeviceInfoMap();
        assertEquals(1, devices.size());
        DeviceInfo read = devices.get("peer");
        assertEquals("Pad 2", read.getDeviceName());
        assertEquals(8, read.getHardwareMetaVersion());
        assertEquals(1, read.getHardwareList().size());
        assertEquals(DHType.SPEAKER, read.getHardwareList().get(0).getDhType());
        assertEquals(DHType.SPEAKER, store.getHardwareInfo("spk-0").getDhType());

        assertEquals(2, store.removeDeviceAndHardwareInfo("peer"));
        assertEquals(0, store.removeDeviceAndHardwareInfo(""));
        assertFalse(store.getDeviceInfoMap().containsKey("peer"));
        store.helper.close();
    }

    @Test
    public void statusUpdateFromAnotherLocalIdReplacesTheAssociation() {
        MetaDataStore store = new MetaDataStore();
        store.helper = new MetaDataStore.MetaDataOpenHelper(RuntimeEnvironment.getApplication());
        store.mDatabase = store.helper.getWritableDatabase();
        DeviceInfo peer = new DeviceInfo.Builder().setDeviceId("peer").setDeviceName("Pad").setDeviceType(2).build();
        peer.addHardwareInfo(hardware("cam-0", DHType.CAMERA));
        assertTrue(store.updateDeviceInfo(peer));

        store.updateHardwareStatus("local-a", 1, "peer", 2, "cam-0", "Pad", 1, 1);
        assertEquals(1, store.getAssociationsByHardwareAndRemoteId("cam-0", "peer").size());

        // The same hardware and peer, now reported under another local device id, is released.
        store.updateHardwareStatus("local-b", 1, "peer", 2, "cam-0", "Pad", 0, 0);
        assertEquals(0, store.getAssociationsByHardwareAndRemoteId("cam-0", "peer").size());
        store.helper.close();
    }
}
