package com.miui.circulate.wear.agent.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.drariro.ui.DrariRoApplicationTest;
import com.google.protobuf.nano.MessageNano;
import com.miui.circulate.log.Logger2;
import com.xiaomi.continuity.ContinuityHost;
import com.xiaomi.continuity.IStaticConfigService;
import com.xiaomi.continuity.messagecenter.MessageData;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.wear.protobuf.nano.FusionCenterProto;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Watch agent: messages from the paired watch bind the agent to that watch; replies go only to a
 * bound watch that the interconnection service reports as bound; the agent stops when that
 * watch's fusion service goes offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTransportServiceTest {

    private static Intent message(String deviceId, String topic) {
        FusionCenterProto.FusionCenter unsubscribe = new FusionCenterProto.FusionCenter();
        unsubscribe.action = 8;
        return message(deviceId, topic, unsubscribe);
    }

    private static Intent message(String deviceId, String topic, FusionCenterProto.FusionCenter center) {
        MessageData data = new MessageData();
        data.setExtendData(MessageNano.toByteArray(center));
        return new Intent("com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE")
                .putExtra("com.xiaomi.continuity.EXTRA_DEVICE_ID", deviceId)
                .putExtra("com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME", topic)
                .putExtra("com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA", data);
    }

    @Test
    public void repliesNeedABoundWatchAndItsServiceGoingOfflineStopsTheAgent() {
        // The agent runs in the device centre's process, which sets up the circulate framework.
        DrariRoApplicationTest.startUiProcess();
        MessageTransportService service = Robolectric.buildService(MessageTransportService.class).create().get();
        List<Integer> errors = new ArrayList<>();
        MessageTransport.ResultCallback callback = new MessageTransport.ResultCallback() {
            @Override
            public void onSuccess(int seq) {
            }

            @Override
            public void onError(int errorCode) {
                errors.add(errorCode);
            }
        };

        // No watch has written yet; a message on another topic does not bind one either.
        assertEquals(-2001, service.publish2(new byte[] {1}, callback));
        service.onNotify(message("watch1", "OtherTopic"));
        assertEquals(-2001, service.publish2(new byte[] {1}, callback));

        // The watch writes: it is bound, but the host's service does not report it as a bound watch.
        service.onNotify(message("watch1", "WearTopic4Fusion"));
        assertEquals(-2002, service.publish2(new byte[] {1}, callback));
        assertEquals(List.of(-2001, -2001, -2002), errors);

        TrustedDeviceInfo watch = new TrustedDeviceInfo();
        watch.setDeviceId("watch1");
        BusinessServiceInfo other = new BusinessServiceInfo();
        other.setServiceName("Other");
        other.setPackageName("com.fusioncenter.watch");
        service.onServiceOffline(other, watch, 0);
        assertFalse(shadowOf(service).isStoppedBySelf());
        BusinessServiceInfo fusion = new BusinessServiceInfo();
        fusion.setServiceName("FusionDevice");
        fusion.setPackageName("com.fusioncenter.watch");
        service.onServiceOffline(fusion, watch, 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aWatchsSubscribeReachesTheRunningAgentsCommand() throws Exception {
        ContinuityHost.start();
        DrariRoApplicationTest.startUiProcess();
        // The command tells of the subscription in a debug line.
        Logger2.setDebuggable(true);
        try {
            // The continuity host wakes the static-config listener for the watch's message: it binds
            // the service, which starts the agent, and notifies it.
            Application app = RuntimeEnvironment.getApplication();
            IBinder[] listener = new IBinder[1];
            app.bindService(new Intent("com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")
                    .setComponent(new ComponentName(app, MessageTransportService.class)), new ServiceConnection() {
                        @Override
                        public void onServiceConnected(ComponentName name, IBinder service) {
                            listener[0] = service;
                        }

                        @Override
                        public void onServiceDisconnected(ComponentName name) {
                        }
                    }, Context.BIND_AUTO_CREATE);
            shadowOf(Looper.getMainLooper()).idle();
            FusionCenterProto.FusionCenter subscribe = new FusionCenterProto.FusionCenter();
            subscribe.action = 7;
            subscribe.setSubscribeInfo(new FusionCenterProto.FusionCenter.SubscribeInfo());
            subscribe.getSubscribeInfo().subscribeType = 2;
            IStaticConfigService.Stub.asInterface(listener[0]).onNotify(message("watch1", "WearTopic4Fusion", subscribe));

            ContinuityHost.idleUntil(() -> ShadowLog.getLogs().stream()
                    .anyMatch(item -> item.msg.contains("addSubscribeDeviceType(2)")));
            assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("addSubscribeDeviceType(2)")));
        } finally {
            Logger2.setDebuggable(false);
            ContinuityHost.stop();
        }
    }
}
