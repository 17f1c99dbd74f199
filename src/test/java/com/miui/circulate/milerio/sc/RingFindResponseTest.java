package com.miui.circulate.milerio.sc;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.miui.circulate.milerio.sc.channel.ResponseHandlerService;
import com.miui.circulate.milerio.sc.ui2client.UICommunicateServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Ring-find: the UI binds UICommunicateServer and registers its listeners; answers from the peer
 * arrive at ResponseHandlerService, which hands state queries to the notify listener and the
 * other answers to the result listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RingFindResponseTest {

    private static Intent answer(byte method, int status) {
        return new Intent()
                .putExtra("com.miui.circulate.channel.extra.EXTRA_SHARE_CHANNEL_DEVICE_ID", "peer1")
                .putExtra("call_method", method)
                .putExtra("return_status", status);
    }

    @Test
    public void peerAnswersReachTheBoundUi() throws Exception {
        IMileRio server = IMileRio.Stub.asInterface(Robolectric.buildService(UICommunicateServer.class)
                .create().get().onBind(new Intent()));
        List<String> events = new CopyOnWriteArrayList<>();
        server.registerNotify(new INotifiListener.Stub() {
            @Override
            public void onNotify(String deviceId, int status) {
                events.add("notify " + deviceId + " " + status);
            }
        });
        server.registerResultCallback(new IResultListener.Stub() {
            @Override
            public void onResult(String deviceId, byte method, int status) {
                events.add("result " + deviceId + " " + method + " " + status);
            }
        });

        Robolectric.buildService(ResponseHandlerService.class, answer((byte) 4, 2)).create().startCommand(0, 1);
        Robolectric.buildService(ResponseHandlerService.class, answer((byte) 1, 7)).create().startCommand(0, 2);
        for (int i = 0; i < 50 && events.size() < 2; i++) {
            Thread.sleep(20);
        }
        // The two answers are handled on the service's worker threads, in either order.
        assertEquals(List.of("notify peer1 2", "result peer1 1 7"), events.stream().sorted().toList());
    }
}
