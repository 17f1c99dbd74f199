package com.xiaomi.melmeza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import MiCastTvService.proto.MiCastTvServiceProto;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.idm.api.IDMProcessCallback;
import com.xiaomi.idm.api.IDMServer;
import com.xiaomi.idm.constant.ResponseCode;
import com.xiaomi.melmeza.mylibrary.mirror.ShotApplication;
import com.xiaomi.melmeza.paipai.client.MiCastTvService;
import com.xiaomi.mi_connect_service.MiConnectService;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The mirror client's Paipai link finds, through MiConnect, the TV service an IDM server of this
 * program registers: the out-of-band info the server made leads the client to it, the client
 * connects, its network config reaches the service and the service's action event comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MelmeZaPaipaiTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<MiCastTvServiceProto.NetworkInfo> configs = new CopyOnWriteArrayList<>();
    private ServiceController<MelmeZaService> controller;
    private IDMServer server;

    @After
    public void tearDown() {
        controller.destroy();
        server.destroy();
        ShotApplication.getInstance().setIntent(null);
    }

    @Test
    public void theClientFindsConnectsAndCallsTheTvServiceThisProgramRegisters() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.xiaomi.mi_connect_service", "com.xiaomi.mi_connect_service.MiConnectService"),
                Robolectric.buildService(MiConnectService.class).create().get().onBind(new Intent()));
        server = new IDMServer(app, "tv", new IDMProcessCallback() {
            @Override
            public void onProcessConnected() {
            }

            @Override
            public void onProcessDisconnected() {
            }

            @Override
            public void onProcessConnectionError(ResponseCode.MiConnectCode code) {
            }
        }, Looper.getMainLooper());
        server.init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.registerIDM());
        TvService tv = new TvService();
        server.registerService(tv);
        String oobInfo = server.createOutOfBandInfo(tv).get();

        controller = Robolectric.buildService(MelmeZaService.class).create();
        IMelmeZaClientV2 client = IMelmeZaClientV2.Stub.asInterface(
                controller.get().onBind(new Intent(MelmeZaService.ACTION_MELMEZA_CLIENT_V2)));
        ShotApplication.getInstance().setIntent(new Intent("grant"));
        client.init("com.example", 1, recorder());
        await(() -> events.contains("onPaipaiInitSuccess"));

        client.reciveOOBinfo(oobInfo, 7);
        await(() -> events.contains("onDisplaySuccess"));
        client.sendConfigNetworkInfo("home", "net-1", "user-1", 2);
        await(() -> !configs.isEmpty());
        assertEquals("home", configs.get(0).getSsid());
        assertEquals("user-1", configs.get(0).getUserId());

        tv.notifyActionInfo(3);
        await(() -> events.contains("onConfigNetworkStatus 3"));
        client.unInit("com.example");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; the client's callbacks come on its own thread. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Records each callback by name, with its int argument where it has one. */
    private IMelmeZaClientCallback recorder() {
        return (IMelmeZaClientCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IMelmeZaClientCallback.class}, (proxy, method, args) -> {
                    boolean intArg = args != null && args.length == 1 && args[0] instanceof Integer;
                    events.add(method.getName() + (intArg ? " " + args[0] : ""));
                    return method.getReturnType() == String.class ? "" : null;
                });
    }

    /** The TV side: records the network configs it is sent. */
    private class TvService extends MiCastTvService.Skeleton {
        TvService() {
            super("tv-device");
        }

        @Override
        public void configNetwork(MiCastTvServiceProto.NetworkInfo networkInfo) {
            configs.add(networkInfo);
        }

        @Override
        public MiCastTvServiceProto.PaipaiServerInfo syncInfo(MiCastTvServiceProto.PaipaiClientInfo info) {
            return null;
        }

        @Override
        public void showToast(MiCastTvServiceProto.ToastInfo toastInfo) {
        }

        @Override
        public boolean track(List<MiCastTvServiceProto.TrackInfo> trackInfoList) {
            return false;
        }

        @Override
        public MiCastTvServiceProto.UpdateInfo checkUpdate() {
            return null;
        }

        @Override
        public void requestFile(MiCastTvServiceProto.FileInfo fileInfo) {
        }

        @Override
        public void play(MiCastTvServiceProto.PlayInfo playInfo) {
        }

        @Override
        public void syncActionResult(MiCastTvServiceProto.ActionResult actionResult) {
        }
    }
}
