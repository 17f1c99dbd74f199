package com.miui.circulate.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.protocol.headset.HeadsetServiceClient;
import com.miui.circulate.api.protocol.hypermind.HypermindClient;
import com.miui.circulate.api.protocol.selmelin.SelmeLinClient;
import com.miui.circulate.api.protocol.sportshealth.SportsHealthClient;
import com.miui.circulate.world.service.DefaultServiceHost;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;

import device.task.TaskRecord;

import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.car.CarDeviceHandler;
import app.circulate.CirculateClient;
import app.circulate.CirculateEventListener;

/**
 * The client proxy finds its protocol clients through ServiceLoader, from the services files the
 * build writes for the @AutoService classes. The clients report what they find and lose to the
 * circulate listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolClientsTest {

    @Test
    public void proxyFindsTheProtocolClients() {
        Set<Class<?>> found = ServiceLoader.load(CirculateClient.class).stream()
                .map(ServiceLoader.Provider::type).collect(Collectors.toSet());
        assertTrue(found.toString(), found.contains(SelmeLinClient.class));
        assertTrue(found.toString(), found.contains(HeadsetServiceClient.class));
    }

    @Test
    public void aNewCarIsReportedFound() throws Exception {
        EventRecorder events = new EventRecorder();
        CarDeviceHandler handler = new CarDeviceHandler(
                null, new MelmeZaClient(RuntimeEnvironment.getApplication()), null);
        handler.setCallback(events);
        MiPlayDeviceControlCenter car = new MiPlayDeviceControlCenter();
        car.setId("car1");
        car.setIdhash("car1-hash");
        car.setName("Car");
        car.setDeviceType(5);
        car.setNetworkIface("wlan");
        car.setIp_address("192.168.1.1");

        handler.onCarFound(car);

        assertEquals("found car1-hash", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void hypermindDiscoveryWithoutTheManagerReportsTheBallLost() throws Exception {
        EventRecorder events = new EventRecorder();
        HypermindClient client = new HypermindClient();
        client.clientInstall(RuntimeEnvironment.getApplication(), events, "com.drariro.service");

        // Not initialised, so there is no habit manager: the ball is withdrawn.
        client.startDiscovery(new TaskRecord.Builder(917504).build(), null);

        assertEquals("lost hypermind_id", events.poll());
    }

    @Test
    public void aCachedWatchMissingFromTheSportsHealthListIsReportedLost() throws Exception {
        DrariRoApplication ui = DrariRoApplicationTest.startUiProcess();
        new DefaultServiceHost(ui, ui.getPackageName()).getCirculateContext();
        EventRecorder events = new EventRecorder();
        SportsHealthClient client = new SportsHealthClient();
        client.clientInstall(ui, events, ui.getPackageName());
        client.init();
        // A watch found before, which the device list no longer holds.
        CirculateDeviceInfo watch = new CirculateDeviceInfo();
        watch.id = "watch1";
        watch.idHash = "watch1";
        watch.devicesName = "Watch";
        watch.devicesType = "Watch";
        watch.deviceProperties = new ExtraBundle.ExtraBundleBuilder().build();
        EvreVikInfo service = EvreVikInfo.build(786432);
        service.deviceId = "watch1";
        watch.circulateServices.add(service);
        CirculateDeviceManager.getInstance().onDeviceFound(watch, service);
        try {
            // Off the main thread, as the client proxy starts discovery.
            Executors.newSingleThreadExecutor().submit(() -> {
                client.startDiscovery(new TaskRecord.Builder(786432).build(), null);
                return null;
            }).get();

            assertEquals("lost watch1", events.poll(10, TimeUnit.SECONDS));
        } finally {
            CirculateDeviceManager.getInstance().onDeviceLost(watch, service);
            client.unInit();
        }
    }

    /** Records each report as "state N", "found id", "updated id" or "lost id". */
    private static class EventRecorder extends LinkedBlockingQueue<String>
            implements CirculateEventListener {
        @Override
        public void onConnectStateChange(int connectState, CirculateDeviceInfo device, EvreVikInfo service) {
            add("state " + connectState);
        }

        @Override
        public void onServiceFound(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
            add("found " + device.id);
        }

        @Override
        public void onServiceUpdated(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
            add("updated " + device.id);
        }

        @Override
        public void onServiceLost(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
            add("lost " + device.id);
        }

        @Override public void onResponse(int clientType, ResponseParam responseParam) {}
        @Override public void onInitSuccess(int clientType) {}
    }
}
