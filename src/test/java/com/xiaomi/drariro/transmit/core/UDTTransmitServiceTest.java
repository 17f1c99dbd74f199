package com.xiaomi.drariro.transmit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evlerio.quasanix.rc_sdk.utils.IpUtils;
import com.xiaomi.drariro.transmit.aidl.IUDTTransmitService;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Apps bind the started transmit service and send small data to a peer over UDP. */
@RunWith(RobolectricTestRunner.class)
public class UDTTransmitServiceTest {

    @Test
    public void udpDataReachesThePeer() throws Exception {
        ServiceController<UDTTransmitService> controller =
                Robolectric.buildService(UDTTransmitService.class).create().startCommand(0, 1);
        IUDTTransmitService service = IUDTTransmitService.Stub.asInterface(controller.get().onBind(new Intent()));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        byte[] data = "volume up".getBytes();
        try (DatagramSocket peer = new DatagramSocket(0, loopback)) {
            peer.setSoTimeout(5000);
            Integer sent = null;
            // The sender makes its looper on its own thread once the service has started it.
            for (int tries = 0; sent == null; tries++) {
                try {
                    sent = service.sendDataByUDP(1, IpUtils.bytesToInt(loopback.getAddress()), peer.getLocalPort(), 2, data);
                } catch (NullPointerException starting) {
                    if (tries == 100) throw starting;
                    Thread.sleep(20);
                }
            }
            assertEquals(0, (int) sent);
            DatagramPacket received = new DatagramPacket(new byte[64], 64);
            peer.receive(received);
            assertArrayEquals(data, Arrays.copyOf(received.getData(), received.getLength()));
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void aServiceOnlyBoundIsDestroyed() {
        ServiceController<UDTTransmitService> controller = Robolectric.buildService(UDTTransmitService.class).create();
        controller.get().onBind(new Intent());
        controller.destroy();
    }
}
