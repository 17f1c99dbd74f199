package melmeza.island;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A task may post the next task while it runs. */
@RunWith(RobolectricTestRunner.class)
public class DelayedTaskTest {

    @Test
    public void taskPostedWhileRunningRunsToo() {
        DelayedTask delayedTask = new DelayedTask();
        List<String> ran = new ArrayList<>();
        delayedTask.postDelayed(100, () -> {
            ran.add("first");
            delayedTask.post(() -> ran.add("second"));
        });

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(List.of("first"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("first", "second"), ran);
    }
}
