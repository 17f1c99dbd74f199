package com.miui.circulate.api.protocol.sportshealth;

import static org.junit.Assert.assertEquals;

import app.circulate.CirculateEventListener;

import com.drariro.ui.DrariRoApplication;
import com.drariro.ui.DrariRoApplicationTest;
import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.CirculateDeviceManager;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.world.service.DefaultServiceHost;

import device.task.TaskRecord;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sports health client reports the watches of the device list to the circulate listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SportsHealthClientTest {

    @Test
    public void aCachedWatchMissingFromTheListIsReportedLost() throws Exception {
        DrariRoApplication ui = DrariRoApplicationTest.startUiProcess();
        new DefaultServiceHost(ui, ui.getPackageName()).getCirculateContext();
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        SportsHealthClient client = new SportsHealthClient();
        client.clientInstall(ui, new CirculateEventListener() {
            @Override
            public void onServiceFound(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("found " + device.id);
            }

            @Override
            public void onServiceLost(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("lost " + device.id);
            }

            @Override public void onConnectStateChange(int connectState, CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onServiceUpdated(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onResponse(int clientType, ResponseParam responseParam) {}
            @Override public void onInitSuccess(int clientType) {}
        }, ui.getPackageName());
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
}
