package com.drariro.relay.relay_activation;

import static org.junit.Assert.assertEquals;

import android.media.session.PlaybackState;

import com.drariro.relay.relay_ability.AudioRelayImpl;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import relay.activation.ServiceLocator;

/**
 * A music monitor that was exited no longer reports playback.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActiveMonitorTest {

    @Test
    public void anExitedMonitorReportsNoPlayback() {
        List<Boolean> reported = new ArrayList<>();
        ActivationStateful monitor = ServiceLocator.INSTANCE.sessionStateMonitorFactory()
                .createMonitor(active -> {
                    reported.add(active);
                    return Unit.INSTANCE;
                });
        monitor.onEnter();
        monitor.onExit();
        ReflectionHelpers.callInstanceMethod(AudioRelayImpl.INSTANCE, "notifyPlayState",
                ClassParameter.from(int.class, PlaybackState.STATE_PLAYING));
        assertEquals(List.of(), reported);
    }
}
