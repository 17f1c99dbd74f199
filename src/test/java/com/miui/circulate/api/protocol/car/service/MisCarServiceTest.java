package com.miui.circulate.api.protocol.car.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.miui.circulate.api.protocol.car.ICarControl;
import com.miui.circulate.api.protocol.car.ICarControlCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Car control: an outside app binds MisCarService and sends navigation data to the car. With no
 * car reachable, a send during an open search waits and then times out; once the search has
 * finished, a send fails at once.
 */
@RunWith(RobolectricTestRunner.class)
public class MisCarServiceTest {

    @Test
    public void sendsWithoutACarTimeOutOrFailAfterTheSearchEnds() throws Exception {
        MisCarService service = Robolectric.buildService(MisCarService.class).create().get();
        ICarControl control = (ICarControl) service.onBind(new Intent())
                .queryLocalInterface("com.miui.circulate.api.protocol.car.ICarControl");
        List<Integer> codes = new ArrayList<>();
        ICarControlCallback callback = new ICarControlCallback.Stub() {
            @Override
            public void onFinish(int code) {
                codes.add(code);
            }
        };

        // No consent, no car hotspot or cache: no car is connected.
        assertFalse(control.hasCarConnect());

        // The session is open (no finish code yet): the send is cached, then times out after 3 s.
        control.sendDataToCar("pkg", "1", "{}", callback);
        assertEquals(List.of(), codes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(List.of(-1), codes);

        // The channel reports code 0 (closed): later sends fail at once without a timeout.
        service.onData(0, "");
        control.sendDataToCar("pkg", "1", "{}", callback);
        assertEquals(List.of(-1, -1), codes);
        // A failed channel (code -1) reports failure to the caller too.
        service.onData(-1, "");
        assertEquals(List.of(-1, -1, -1), codes);
    }
}
