package com.miui.headset.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.miui.headset.api.IHeadsetClientController;
import com.miui.headset.api.IHeadsetHostListener;
import com.miui.headset.api.IHeadsetLocalService;
import com.miui.headset.api.IProfile;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The headset control service as a client binds it: the Hilt-injected binder registers callers,
 * forwards profile requests only for registered ones and answers their queries.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadsetLocalServiceTest {

    private static IHeadsetLocalService bind(String caller) {
        // The vendor Bluetooth app's nearby service the headset SDK binds is not on this host.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("miui.bluetooth.mible.MiuiNearbyApiService");
        Intent intent = new Intent().putExtra("caller", caller);
        HeadsetLocalService service = Robolectric.buildService(HeadsetLocalService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        assertEquals(caller, service.getCaller());
        return IHeadsetLocalService.Stub.asInterface(binder);
    }

    /** A client binder that is alive (the service pings it before every forward). */
    private static <T> T stub(Class<T> type, IBinder binder) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> method.getName().equals("asBinder") ? binder : null));
    }

    @Test
    public void boundServiceForwardsProfileRequestsOnlyForRegisteredCallers() throws Exception {
        IHeadsetLocalService service = bind("health");
        IProfile profile = service.getProfile();
        assertNotNull(profile);
        assertSame(profile, service.getProfile());
        assertNotNull(service.getQuery());

        assertEquals(-1, profile.disconnect(1L, "health", "local", "AA:BB:CC:DD:EE:FF", "dev"));
        assertEquals(999999, service.newCaller("health",
                stub(IHeadsetClientController.class, new android.os.Binder()),
                stub(IHeadsetHostListener.class, new android.os.Binder())));
        assertEquals(0, profile.disconnect(2L, "health", "local", "AA:BB:CC:DD:EE:FF", "dev"));
        assertEquals(-1, profile.disconnect(3L, "other", "local", "AA:BB:CC:DD:EE:FF", "dev"));

        service.removeCaller("health");
        assertEquals(-1, profile.disconnect(4L, "health", "local", "AA:BB:CC:DD:EE:FF", "dev"));
    }

    @Test
    public void multipointQueryIsAnsweredForAHostWithoutMultipointInfo() throws Exception {
        IHeadsetLocalService service = bind("health");
        CompletableFuture<Bundle> reply = new CompletableFuture<>();
        IBinder binder = new android.os.Binder();
        service.newCaller("health", (IHeadsetClientController) Proxy.newProxyInstance(
                IHeadsetClientController.class.getClassLoader(), new Class<?>[] {IHeadsetClientController.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onReplyMultipointInfo")) {
                        reply.complete((Bundle) args[2]);
                    }
                    return method.getName().equals("asBinder") ? binder : null;
                }), stub(IHeadsetHostListener.class, new android.os.Binder()));

        assertEquals(0, service.getQuery().getMultipointInfo(5L, "health", "local_device_id"));
        Bundle answer = reply.get(5, TimeUnit.SECONDS);
        assertTrue(answer.containsKey("multipointInfo"));
        assertNull(answer.get("multipointInfo"));
    }
}
