package com.evlerio.quasanix.rc_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.evlerio.quasanix.rc_sdk.quasanix.QuasanixService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV remote facade binds the connection service, replays a connect made before the bind, and
 * lets the TV's version decide whether the pairing flow runs first.
 */
@RunWith(RobolectricTestRunner.class)
public class RcSdkManagerTest {

    private final List<String> events = new ArrayList<>();
    private final List<String> serviceCalls = new ArrayList<>();
    private IQuasanixService.QuasanixConnectListener listener;
    private int tvVersion;

    private final ConnectCallback callback = new ConnectCallback() {
        @Override public void onConnectSuccess() { events.add("success"); }
        @Override public void onConnectFail(int errorCode) { events.add("fail:" + errorCode); }
        @Override public void onAuthResult(boolean auth) { events.add("auth:" + auth); }
        @Override public void onAuthChanged(boolean auth) { events.add("changed:" + auth); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        RcSdkManager.getInstance().destroy();
        // The connection engine: records what the facade asks of it, answers the version check.
        IQuasanixService engine = (IQuasanixService) Proxy.newProxyInstance(
                IQuasanixService.class.getClassLoader(), new Class<?>[]{IQuasanixService.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "registeonQuasanixConnectListener":
                            listener = (IQuasanixService.QuasanixConnectListener) args[0];
                            return null;
                        case "checkVersion":
                            ((QuasanixService.VersionCallback) args[1]).onVersion(tvVersion);
                            return null;
                        case "connect":
                        case "checkAuthentication":
                            serviceCalls.add(method.getName() + ":" + args[0]);
                            return null;
                        case "getAppList":
                            serviceCalls.add(method.getName());
                            return null;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, QuasanixService.class), new IQuasanixService.ClientBinder(engine));
    }

    @After
    public void tearDown() {
        RcSdkManager.getInstance().destroy();
    }

    @Test
    public void connectBeforeInitFailsThenIsReplayedOnceBound() {
        RcSdkManager manager = RcSdkManager.getInstance();
        manager.connect("tv.local", "{}", "NewSportsHealth", callback);
        assertEquals(List.of("fail:-1008"), events);

        manager.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        // The sports-health app connects without the version and pairing checks.
        assertEquals(List.of("connect:tv.local"), serviceCalls);

        listener.onConnectEnd("tv.local", true, 0, false, null);
        listener.onConnectEnd("tv.local", false, 0, false, null);
        assertEquals(List.of("fail:-1008", "success", "fail:-1"), events);
    }

    @Test
    public void tvVersionDecidesWhetherPairingRunsFirst() {
        RcSdkManager manager = RcSdkManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();

        tvVersion = 210;
        manager.connect("tv.local", "{}", "Remote", callback);
        assertFalse(RcSdkManager.isAuthEnabled());
        // Without pairing the TV's app list is not asked for.
        manager.getAppList(0, null);
        assertEquals(List.of("connect:tv.local"), serviceCalls);

        tvVersion = 211;
        manager.connect("tv.local", "{}", "Remote", callback);
        assertTrue(RcSdkManager.isAuthEnabled());
        manager.getAppList(0, null);
        assertEquals(List.of("connect:tv.local", "checkAuthentication:tv.local", "getAppList"),
                serviceCalls);
        assertEquals(List.of("auth:false", "auth:true"), events);
    }
}
