package com.miui.circulate.api.protocol.synergy.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Connecting to a device tells the listeners that this device is connecting.
 */
@RunWith(RobolectricTestRunner.class)
public class KMSynergyManagerTest {

    @Test
    public void theConnectingEventNamesTheDeviceBeingConnected() {
        KMSynergyManager manager = new KMSynergyManager();
        manager.init(RuntimeEnvironment.getApplication());
        List<String> connecting = new ArrayList<>();
        manager.registerListener((type, event, message) -> {
            if (event == 1) {
                connecting.add(message.remoteDeviceId);
            }
        });
        manager.connectKMSynergy("pad");
        manager.connectKMSynergy("pc");
        assertEquals(List.of("pad", "pc"), connecting);
    }
}
