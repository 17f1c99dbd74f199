package com.mi.health.subsystem.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.messagecenter.PublisherManager;
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos;
import com.xiaomi.wear.protobuf.nano.WearProtos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import util.HexFormatter;

/**
 * The continuity notify wakes the watch bridge's entry services, which start their workers; a
 * watch stand-in then sends each worker one packet in the watch's messages, delivered on its topic
 * as the message center delivers it.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchBridgeServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Binds an entry service as the continuity system does, notifies it, and returns what it started. */
    private Intent notifyOnline(Class<? extends ContinuityListenerService> entry, Class<? extends Service> worker)
            throws Exception {
        ContinuityListenerService service = Robolectric.buildService(entry).create().get();
        IStaticConfigService.Stub.asInterface(service.onBind(
                new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")))
                .onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(worker.getName(), started.getComponent().getClassName());
        assertEquals("com.xiaomi.continuity.action.SERVICE_ONLINE", started.getStringExtra("action"));
        return started;
    }

    /** The car link's service is another package's, which this host lacks. */
    @Before
    public void noCarLinkOnThisHost() {
        shadowOf(app).declareComponentUnbindable(
                ComponentName.unflattenFromString("com.xiaomi.mis/com.xiaomi.mis.proxy.ProxyService"));
    }

    /** Sends a watch packet to the worker's subscriber on its topic; returns what the worker started. */
    private Intent deliver(Service worker, String topic, InterconnectionProtos.Interconnection payload, int id) {
        WearProtos.WearPacket packet = new WearProtos.WearPacket();
        packet.type = 23;
        packet.id = id;
        packet.setInterconnection(payload);
        MessageData data = new MessageData();
        data.setBaseData(new byte[0]);
        data.setExtendData(WearProtos.WearPacket.toByteArray(packet));
        PublisherManager.SubscriberListener listener = ReflectionHelpers.getField(worker, "subscriberListener");
        listener.onSubscribe("watch-1", topic, data);
        Intent started = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = next;
        }
        return started;
    }

    @Test
    public void carPropertyRequestFromTheWatchIsAnsweredInTheWatchMessages() throws Exception {
        Intent online = notifyOnline(MainService.class, SubSystemService.class);
        SubSystemService worker = Robolectric.buildService(SubSystemService.class, online).create().startCommand(0, 1).get();

        InterconnectionProtos.Prop.Request request = new InterconnectionProtos.Prop.Request();
        request.did = "car-7";
        request.props = new String[] {"speed"};
        Intent asked = deliver(worker, "WearTopic4Wear",
                new InterconnectionProtos.Interconnection().setPropRequest(request), 38);
        assertEquals("REQUEST_PROPS", asked.getStringExtra("action"));

        // Before the car link is up each property is answered empty, in a packet for the watch.
        Robolectric.buildService(SubSystemService.class, asked).create().startCommand(0, 2);
        Intent answer = shadowOf(app).getNextStartedService();
        assertEquals("RESPONSE_PROPS", answer.getStringExtra("action"));
        WearProtos.WearPacket reply = WearProtos.WearPacket.parseFrom(HexFormatter.toBytes(answer.getStringExtra("packet")));
        assertEquals(39, reply.id);
        InterconnectionProtos.Prop.Response response = reply.getInterconnection().getPropResponse();
        assertEquals("car-7", response.did);
        assertEquals("speed", response.propsValue[0].key);
        assertEquals("", response.propsValue[0].value);
    }

    @Test
    public void cameraRequestFromTheWatchReachesTheCameraControl() throws Exception {
        Intent online = notifyOnline(CameraMainService.class, CameraControlService.class);
        CameraControlService worker = Robolectric.buildService(CameraControlService.class, online).create().startCommand(0, 1).get();

        InterconnectionProtos.Camera.Request request = new InterconnectionProtos.Camera.Request();
        request.requestId = 5;
        request.action = 3;
        request.param = new InterconnectionProtos.Camera.Param();
        request.param.focus = new InterconnectionProtos.Camera.Param.Focus();
        request.param.focus.x = 0.25f;
        request.param.focus.y = 0.75f;
        Intent asked = deliver(worker, "cameraControllerTopic",
                new InterconnectionProtos.Interconnection().setCameraRequest(request), 40);
        assertEquals("REQUEST_CAMERA", asked.getStringExtra("action"));
        assertEquals(5, asked.getIntExtra("cameraRequestRequestId", -1));
        assertEquals(3, asked.getIntExtra("cameraRequestAction", -1));
        assertEquals(0.75f, asked.getFloatExtra("cameraRequestParamFocusY", -1f), 0f);
    }
}
