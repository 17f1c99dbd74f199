package tracking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scheduled callback is answered once: true when its delay elapses, false when cancelled first. */
@RunWith(RobolectricTestRunner.class)
public class DelayedCallbacksTest {

    @Test
    public void callbackThatFiredIsNotAnsweredAgainByALaterCancel() {
        List<Boolean> answers = new ArrayList<>();
        // Held here: the callbacks keep it only weakly.
        Function2<Boolean, Long, Unit> callback = (timeout, duration) -> {
            answers.add(timeout);
            return Unit.INSTANCE;
        };
        DelayedCallbacks.INSTANCE.schedule("play", 5000, callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The play state arrives after the wait ran out.
        DelayedCallbacks.INSTANCE.cancel("play");
        assertEquals(List.of(true), answers);
    }
}
