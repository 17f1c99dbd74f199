package com.miui.quasanix.miracast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.drariro.api.v1.aidl.IMcs;
import com.drariro.client.ClientService;
import com.drariro.server.DrariRoServerService;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A cast app asks the API to open Miracast on a TV: the TV's remote-control channel (port 6091,
 * here a socket on this machine) gets this phone's details, on the first ask and again on the next.
 */
@RunWith(RobolectricTestRunner.class)
public class TvMiracastTest {

    private ServerSocket tv;

    /** Lets go of the TV client manager, and the connection it holds, that any earlier test left. */
    @Before
    @After
    public void releaseTvClient() throws Exception {
        QuasanixClientManager manager = QuasanixClientManager.getInstance();
        RCClientThread thread = ReflectionHelpers.getField(manager, "clientThread");
        if (thread != null) {
            thread.stopConnection();
            thread.stopService();
            thread.join(5000);
        }
        ReflectionHelpers.setStaticField(QuasanixClientManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.miui.quasanix.bonjour.BonjourAdmin.class, "instance", null);
        if (tv != null) {
            tv.close();
        }
    }

    /** Reads the TV's packets (kind byte, 2-byte length, body) and queues the bodies of kind 9. */
    private static void readControlPackets(Socket phone, LinkedBlockingQueue<String> received) {
        try (DataInputStream in = new DataInputStream(phone.getInputStream())) {
            while (true) {
                int kind = in.readUnsignedByte();
                byte[] body = new byte[in.readUnsignedShort()];
                in.readFully(body);
                if (kind == 9) {
                    received.add(new String(body, StandardCharsets.UTF_8));
                }
            }
        } catch (Exception closed) {
            // the phone hung up
        }
    }

    private static String nextPacket(LinkedBlockingQueue<String> received) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String body = received.poll(100, TimeUnit.MILLISECONDS);
            if (body != null) {
                return body;
            }
        }
        throw new AssertionError("nothing reached the TV");
    }

    @Test
    public void firstAndSecondAskReachTheTv() throws Exception {
        tv = new ServerSocket(6091, 1, InetAddress.getLoopbackAddress());
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        // The TV's own thread: the shared pool may be busy with work earlier tests left.
        new Thread(() -> {
            try {
                readControlPackets(tv.accept(), received);
            } catch (Exception closed) {
                // test over
            }
        }).start();
        // The API service binds the cast server in its own process.
        Application app = RuntimeEnvironment.getApplication();
        DrariRoServerService server = Robolectric.buildService(DrariRoServerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DrariRoServerService.class), server.onBind(new Intent()));
        ClientService service = Robolectric.buildService(ClientService.class).create().get();
        IMcs mcs = IMcs.Stub.asInterface(service.onBind(new Intent()));

        assertEquals(0, mcs.startTvMiracast("TV", "http://127.0.0.1:6091/", "udn", "skey", "quasanix", null));
        assertTrue(nextPacket(received).contains("\"supportVerifyCode\":true"));
        assertEquals(0, mcs.startTvMiracast("TV", "http://127.0.0.1:6091/", "udn", "skey", "quasanix", null));
        assertTrue(nextPacket(received).contains("\"supportVerifyCode\":true"));
    }

    @Test
    public void aResultSplitOverTwoSegmentsReachesThePhone() throws Exception {
        tv = new ServerSocket(6091, 1, InetAddress.getLoopbackAddress());
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Socket> accepted = new LinkedBlockingQueue<>();
        new Thread(() -> {
            try {
                Socket phone = tv.accept();
                accepted.add(phone);
                readControlPackets(phone, received);
                received.add("hung up");
            } catch (Exception closed) {
                // test over
            }
        }).start();
        Application app = RuntimeEnvironment.getApplication();
        DrariRoServerService server = Robolectric.buildService(DrariRoServerService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DrariRoServerService.class), server.onBind(new Intent()));
        ClientService service = Robolectric.buildService(ClientService.class).create().get();
        IMcs mcs = IMcs.Stub.asInterface(service.onBind(new Intent()));
        assertEquals(0, mcs.startTvMiracast("TV", "http://127.0.0.1:6091/", "udn", "skey", "quasanix", null));
        assertTrue(nextPacket(received).contains("\"supportVerifyCode\":true"));

        // The TV reports cast success (result 0) with the header and the payload in two segments;
        // the phone takes the result and ends the session.
        java.io.OutputStream out = accepted.poll(5, TimeUnit.SECONDS).getOutputStream();
        out.write(new byte[]{9, 0, 3});
        out.flush();
        Thread.sleep(500);
        out.write(new byte[]{0, 9, 0});
        out.flush();
        assertEquals("hung up", nextPacket(received));
    }
}
