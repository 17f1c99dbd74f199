package com.hpplay.sdk.source.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.protocol.browser.BrowserInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Connecting to a device that only offers DLNA, while the receiver does not answer. */
@RunWith(RobolectricTestRunner.class)
public class LinkServiceControllerTest {

    @Test
    public void aFailedDlnaConnectIsRetriedOnceBeforeTheDisconnectIsReported() {
        BrowserInfo dlna = new BrowserInfo(3, 3);
        dlna.getExtras().put("dlna_location", "http://192.168.1.20:49152/description.xml");
        LelinkServiceInfo device = new LelinkServiceInfo(3, dlna);
        List<Integer> disconnects = new ArrayList<>();
        ZenlerenServicePool.init(RuntimeEnvironment.getApplication());
        LinkServiceController controller = new LinkServiceController(RuntimeEnvironment.getApplication());
        controller.setServiceInfo(device);
        controller.setConnectListener(new IConnectListener() {
            @Override
            public void onConnect(LelinkServiceInfo info, int extra) {
            }

            @Override
            public void onDisconnect(LelinkServiceInfo info, int what, int extra) {
                disconnects.add(what);
            }
        });

        controller.prepareConnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, disconnects.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of(212010), disconnects);
    }
}
