package com.mi.health.subsystem.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.wear.protobuf.nano.InterconnectionProtos;
import com.xiaomi.wear.protobuf.nano.WearProtos;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The bound watch (a peer the run gives) comes online: the continuity system wakes the watch
 * bridge's entry service, whose worker subscribes the watch's topic; a request the watch publishes
 * there reaches its handler, and the answer is published to the watch.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchBridgeServicesTest {

    private static final String WATCH = "watch-1";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The car link's service is another package's, which this host lacks.
        shadowOf(app).declareComponentUnbindable(
                ComponentName.unflattenFromString("com.xiaomi.mis/com.xiaomi.mis.proxy.ProxyService"));
        ContinuityHost.start();
        System.setProperty("continuity.peers", ContinuityHost.PEERS + ";" + WATCH + "|Watch|19|PropIsBindDevice=1");
    }

    @After
    public void tearDown() {
        ContinuityHost.stop();
    }

    /**
     * Notifies the entry service as the continuity system does, runs the worker it starts, waits
     * for the worker's subscription, and has the watch publish the request on the topic.
     */
    private <T extends Service> ServiceController<T> request(Class<? extends ContinuityListenerService> entry,
            Class<T> worker, String topic, InterconnectionProtos.Interconnection payload, int id) throws Exception {
        ContinuityListenerService service = Robolectric.buildService(entry).create().get();
        IStaticConfigService.Stub.asInterface(service.onBind(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")))
                .onNotify(new Intent("com.xiaomi.continuity.action.SERVICE_ONLINE"));
        ServiceController<T> controller = Robolectric.buildService(worker).create();
        runStarted(controller);
        ContinuityHost.awaitSubscriber(topic);

        WearProtos.WearPacket packet = new WearProtos.WearPacket();
        packet.type = 23;
        packet.id = id;
        packet.setInterconnection(payload);
        MessageData data = new MessageData();
        data.setBaseData(new byte[0]);
        data.setExtendData(WearProtos.WearPacket.toByteArray(packet));
        ContinuityHost.publish(WATCH, topic, data);
        runStarted(controller);
        return controller;
    }

    /** Hands each start of the worker to the running worker, as the host does. */
    private void runStarted(ServiceController<? extends Service> worker) {
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (new ComponentName(app, worker.get().getClass()).equals(next.getComponent())) {
                worker.withIntent(next).startCommand(0, 0);
            }
        }
    }

    /** The packets with the id that the watch received. */
    private static WearProtos.WearPacket answer(int id) throws Exception {
        List<MessageData> received = ContinuityHost.received(WATCH);
        for (MessageData data : received) {
            WearProtos.WearPacket packet = WearProtos.WearPacket.parseFrom(data.getExtendData());
            if (packet.id == id) {
                return packet;
            }
        }
        throw new AssertionError("the watch got no packet " + id + " of " + received.size());
    }

    @Test
    public void carPropertyRequestFromTheWatchIsAnswered() throws Exception {
        InterconnectionProtos.Prop.Request request = new InterconnectionProtos.Prop.Request();
        request.did = "car-7";
        request.props = new String[] {"speed"};
        request(MainService.class, SubSystemService.class, "WearTopic4Wear",
                new InterconnectionProtos.Interconnection().setPropRequest(request), 38);

        // Before the car link is up each property is answered empty.
        InterconnectionProtos.Prop.Response response = answer(39).getInterconnection().getPropResponse();
        assertEquals("car-7", response.did);
        assertEquals("speed", response.propsValue[0].key);
        assertEquals("", response.propsValue[0].value);
    }

    @Test
    public void subsystemIsStartedAgainWhenTheContinuityServiceDies() throws Exception {
        // every NetworkingManager's calls take turns on one thread: earlier tests' leftover calls go first
        ContinuityHost.idleUntil(() -> NetworkingManager.getInstance(app).getLocalDeviceInfo() != null);
        ServiceController<SubSystemService> worker = Robolectric.buildService(SubSystemService.class,
                new Intent().putExtra("action", "com.xiaomi.continuity.action.SERVICE_ONLINE")).create().startCommand(0, 1);
        assertTrue(ReflectionHelpers.<Boolean>getField(worker.get(), "hasInitLyra"));

        // The continuity service's binder dies, as its manager reports it.
        List<ContinuityServiceListener> listeners =
                ReflectionHelpers.getField(ContinuityServiceManager.getServiceManager(app), "mListeners");
        listeners.forEach(ContinuityServiceListener::onBinderDied);

        assertTrue(ReflectionHelpers.<Boolean>getField(worker.get(), "hasInitLyra"));
        worker.destroy();
    }

    @Test
    public void cameraRequestFromTheWatchIsAnswered() throws Exception {
        InterconnectionProtos.Camera.Request request = new InterconnectionProtos.Camera.Request();
        request.requestId = 5;
        request.action = 0;
        request.param = new InterconnectionProtos.Camera.Param();
        request.param.width = 640;
        request.param.height = 480;
        request.param.fps = 15;
        request(CameraMainService.class, CameraControlService.class, "cameraControllerTopic",
                new InterconnectionProtos.Interconnection().setCameraRequest(request), 40);

        ContinuityHost.idleUntil(() -> ContinuityHost.received(WATCH).size() > 0);
        InterconnectionProtos.Camera.Response response = answer(41).getInterconnection().getCameraResponse();
        assertEquals(5, response.requestId);
        assertEquals(0, response.code);
    }
}
