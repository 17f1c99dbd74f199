package app.resource2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.dist.hardware.communicate.CommunicateManager;
import com.xiaomi.dist.hardware.data.DHType;
import com.xiaomi.dist.hardware.data.DeviceInfo;
import com.xiaomi.dist.hardware.data.HardwareInfo;
import com.xiaomi.dist.hardware.proto.HardwareMetaData;
import com.xiaomi.dist.hardware.service.DistributedHardwareService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;


/**
 * When the hardware service starts, each trusted peer that offers it is asked for its hardware
 * over the cross-device messenger, and the peer's answer is kept as that device's hardware list.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteHardwareRequestTest {

    private ServiceController<DistributedHardwareService> mService;

    @After
    public void tearDown() {
        mService.destroy();
        ContinuityHost.stop();
    }

    @Test
    public void aPeerAnswersTheHardwareRequest() throws Exception {
        ContinuityHost.start();
        mService = Robolectric.buildService(DistributedHardwareService.class).create();
        ResourceManager2 resources = ResourceManager2.getInstance();
        ContinuityHost.idleUntil(() -> resources.deviceInfos.containsKey("peer-pad"));
        DeviceInfo pad = resources.deviceInfos.get("peer-pad");
        assertEquals("Pad", pad.getDeviceName());
        assertEquals(0, pad.getHardwareMetaSyncFlag());
    }

    @Test
    public void aSendWithoutAMessengerCompletesFalse() throws Exception {
        ContinuityHost.start();
        mService = Robolectric.buildService(DistributedHardwareService.class).create();
        CommunicateManager communicator = ResourceManager2.getInstance().communicator;
        communicator.messenger = null;
        HardwareInfo camera = new HardwareInfo.Builder().setDeviceId("peer-pad").setDeviceName("Pad")
                .setDhId("0").setDhOwner("peer-pad").setDhAttr("").setDhType(DHType.CAMERA).build();
        assertFalse(communicator.sendInfo("peer-pad", HardwareMetaData.ActionType.SETDEFAULT, camera)
                .get(5, TimeUnit.SECONDS));
    }

    /** Two cameras whose names differ only in characters outside Latin-1 are both added. */
    @Test
    public void hardwareWithNamesOutsideLatin1AreToldApart() throws Exception {
        ContinuityHost.start();
        mService = Robolectric.buildService(DistributedHardwareService.class).create();
        for (String name : new String[] {"前置摄像头", "后置摄像头"}) {
            HardwareInfo camera = new HardwareInfo.Builder().setDeviceId("peer-tv").setDeviceName("TV")
                    .setDhId("0").setDhOwner("peer-tv").setDhAttr(name).setDhType(DHType.CAMERA).build();
            assertEquals(0, ResourceManager2.getInstance().addHardware(camera).getInt("result_value"));
        }
    }

    /** A peer's hardware service version is read from the config in its service data. */
    @Test
    public void aPeersServiceVersionIsReadFromItsServiceData() throws Exception {
        ContinuityHost.start();
        mService = Robolectric.buildService(DistributedHardwareService.class).create();
        BusinessServiceInfo info = new BusinessServiceInfo();
        info.setServiceName("com.xiaomi.dist.hardware.service.DistributedHardwareService");
        info.setServiceData("{\"mDistServiceVersionCode\":3000011}".getBytes(StandardCharsets.UTF_8));
        NetworkingManager.getInstance(RuntimeEnvironment.getApplication()).addServiceInfo(info);
        assertEquals(3000011, mService.get().hardwareImpl.hardwareService.getServiceVersion("peer-pad"));
    }

    @Test
    public void hardwareWithoutAnAttrIsNotAdded() throws Exception {
        ContinuityHost.start();
        mService = Robolectric.buildService(DistributedHardwareService.class).create();
        HardwareInfo camera = new HardwareInfo.Builder().setDeviceId("peer-tv").setDeviceName("TV")
                .setDhId("0").setDhOwner("peer-tv").setDhAttr("").setDhType(DHType.CAMERA).build();
        assertEquals(-1, ResourceManager2.getInstance().addHardware(camera).getInt("result_value"));
    }
}
