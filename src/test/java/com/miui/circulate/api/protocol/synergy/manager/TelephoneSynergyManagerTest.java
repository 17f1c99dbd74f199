package com.miui.circulate.api.protocol.synergy.manager;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone reports its list of devices in call synergy; a device that stays in the list stays in
 * synergy when another one joins.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephoneSynergyManagerTest {

    @Test
    public void aDeviceStaysInSynergyWhenAnotherJoins() {
        TelephoneSynergyManager manager = new TelephoneSynergyManager();
        manager.onChange(new ArrayList<>(List.of("pad")));
        manager.onChange(new ArrayList<>(List.of("pad", "pc")));
        assertTrue(manager.isSynergy("pad"));
        assertTrue(manager.isSynergy("pc"));
    }
}
