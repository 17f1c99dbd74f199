package app.car;

import static org.junit.Assert.assertEquals;

import app.circulate.CirculateEventListener;

import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter;
import com.xiaomi.melmeza.audioclient.sdk.MelmeZaClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The car handler reports the cars the audio-cast service finds to the circulate listener.
 */
@RunWith(RobolectricTestRunner.class)
public class CarDeviceHandlerTest {

    @Test
    public void aNewCarIsReportedFound() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        CarDeviceHandler handler = new CarDeviceHandler(
                null, new MelmeZaClient(RuntimeEnvironment.getApplication()), null);
        handler.setCallback(new CirculateEventListener() {
            @Override
            public void onConnectStateChange(int connectState, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("state " + connectState);
            }

            @Override
            public void onServiceFound(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("found " + device.id);
            }

            @Override
            public void onServiceUpdated(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {
                events.add("updated " + device.id);
            }

            @Override public void onServiceLost(int clientType, CirculateDeviceInfo device, EvreVikInfo service) {}
            @Override public void onResponse(int clientType, ResponseParam responseParam) {}
            @Override public void onInitSuccess(int clientType) {}
        });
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
}
