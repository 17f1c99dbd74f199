package com.evlerio.quasanix.rc_sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The TV remote's keys: each press is a key-down then a key-up to the connection service, with a
 * 100 ms buzz only when the key asks for it and vibration is on; nothing goes out unbound, and a
 * long press without a connection reports -1001.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteKeySenderTest {

    @Test
    public void keyPressSendsDownThenUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> sent = new ArrayList<>();
        IQuasanixService service = (IQuasanixService) Proxy.newProxyInstance(
                IQuasanixService.class.getClassLoader(), new Class<?>[]{IQuasanixService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendKeyEvent")) {
                        sent.add(args[0] + ":" + args[1]);
                        return 0;
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        RemoteKeySender sender = new RemoteKeySender(app);
        sender.sendOk();
        assertEquals(List.of(), sent);

        sender.setService(service);
        sender.setVibrateEnabled(false);
        sender.sendBack();
        sender.sendUp(true);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        sender.setVibrateEnabled(true);
        sender.sendVolumeDown(false);
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        sender.sendPower();
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        assertEquals(List.of("0:" + KeyEvent.KEYCODE_BACK, "1:" + KeyEvent.KEYCODE_BACK,
                "0:" + KeyEvent.KEYCODE_DPAD_UP, "1:" + KeyEvent.KEYCODE_DPAD_UP,
                "0:" + KeyEvent.KEYCODE_VOLUME_DOWN, "1:" + KeyEvent.KEYCODE_VOLUME_DOWN,
                "0:" + KeyEvent.KEYCODE_POWER, "1:" + KeyEvent.KEYCODE_POWER), sent);

        CompletableFuture<Integer> longPress = new CompletableFuture<>();
        sender.asyncLongPressHome((code, message) -> longPress.complete(code));
        assertEquals(-1001, (int) longPress.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void longPressWhileUnboundReportsNotConnected() throws Exception {
        CompletableFuture<Integer> longPress = new CompletableFuture<>();
        new RemoteKeySender(RuntimeEnvironment.getApplication())
                .asyncLongPressPower((code, message) -> longPress.complete(code));
        assertEquals(-1001, (int) longPress.get(5, TimeUnit.SECONDS));
    }
}
