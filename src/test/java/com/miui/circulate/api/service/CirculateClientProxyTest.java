package com.miui.circulate.api.service;

import static org.junit.Assert.assertEquals;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.world.service.DefaultServiceHost;
import com.miui.circulate.world.service.FlagLists;
import com.miui.circulate.world.service.ServiceHost;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The framework's client, made as the device centre's framework makes it, initialises the device
 * centre's protocols: the first one to come up completes the init, which starts discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class CirculateClientProxyTest {

    @Test
    public void protocolsComingUpTogetherCompleteTheInitOnce() throws Exception {
        DrariRoApplication ui = DrariRoApplicationTest.startUiProcess();
        // Each protocol's success report waits here until a second one has come: two protocols
        // always come up together.
        CountDownLatch together = new CountDownLatch(2);
        AtomicInteger completed = new AtomicInteger();
        ServiceHost host = new DefaultServiceHost(ui, ui.getPackageName());
        host.getCirculateContext();
        CirculateManager client = host.getServiceManager(new CirculateCallback() {
            @Override
            public void onStateChanged(int protocolType) {
                together.countDown();
                try {
                    together.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onCompleted() {
                completed.incrementAndGet();
            }

            @Override public void onServiceEvent(int state, CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onServiceAdded(CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onServiceRemoved(CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onServiceUpdated(CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onResponse(ResponseParam response) {}
            @Override public void onError(int protocolType) {}
        });

        client.disconnectDevices(FlagLists.getExtendedFlags());
        assertEquals(1, completed.get());
    }
}
