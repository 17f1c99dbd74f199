package com.miui.circulate.api.protocol.hypermind;

import static org.junit.Assert.assertEquals;

import app.circulate.CirculateEventListener;

import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

import device.task.TaskRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hypermind client reports its one ball to the circulate listener as found or lost.
 */
@RunWith(RobolectricTestRunner.class)
public class HypermindClientTest {

    @Test
    public void discoveryWithoutTheManagerReportsTheBallLost() throws Exception {
        List<String> events = new ArrayList<>();
        HypermindClient client = new HypermindClient();
        client.clientInstall(RuntimeEnvironment.getApplication(), new CirculateEventListener() {
            @Override
            public void onConnectStateChange(int connectState, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("state " + connectState);
            }

            @Override
            public void onServiceFound(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("found " + device.id);
            }

            @Override
            public void onServiceLost(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("lost " + device.id);
            }

            @Override public void onResponse(int clientType, ResponseParam responseParam) {}
            @Override public void onServiceUpdated(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onInitSuccess(int clientType) {}
        }, "com.drariro.service");

        // Not initialised, so there is no habit manager: the ball is withdrawn.
        client.startDiscovery(new TaskRecord.Builder(917504).build(), null);

        assertEquals(List.of("lost hypermind_id"), events);
    }
}
