package com.miui.circulate.world.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.circulate.world.R;
import com.miui.circulate.world.sticker.ui.GestureView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Device card panels in both orientations: the TV remote with its volume keys wired, the sticker
 * panel with its paged sticker list, the sound card with its device rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardPanelsTest {

    @Test
    public void panelsInflateWithTheirKeysAndLists() {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        for (int layout : new int[] {R.layout.circulate_card_sticker_remote_control_port,
                R.layout.circulate_card_sticker_remote_control_land}) {
            View panel = LayoutInflater.from(app).inflate(layout, null, false);
            assertTrue(panel instanceof RemoteControlView);
            assertTrue(panel.findViewById(R.id.volum_add).hasOnClickListeners());
            assertTrue(panel.findViewById(R.id.volum_reduce).hasOnClickListeners());
        }
        for (int layout : new int[] {R.layout.circulate_sticker_view_container_port,
                R.layout.circulate_sticker_view_container_land}) {
            View panel = LayoutInflater.from(app).inflate(layout, null, false);
            RecyclerView stickers = panel.findViewById(R.id.recyclerview);
            assertNotNull(stickers.getAdapter());
        }
        for (int layout : new int[] {R.layout.circulate_bluetooth_sound_card_port,
                R.layout.circulate_bluetooth_sound_card_land}) {
            assertNotNull(LayoutInflater.from(app).inflate(layout, null, false));
        }
    }

    /** The loading balls move along their orbit from one frame to the next, and each frame asks for another. */
    @Test
    public void loadingBallsMoveFromFrameToFrame() {
        LoadingBallView loading = new LoadingBallView(RuntimeEnvironment.getApplication());
        loading.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        loading.layout(0, 0, 200, 200);
        Bitmap first = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Bitmap next = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        shadowOf(loading).clearWasInvalidated();
        loading.draw(new Canvas(first));
        assertTrue(shadowOf(loading).wasInvalidated());
        loading.draw(new Canvas(next));
        assertFalse(first.sameAs(next));
    }

    /**
     * On the TV remote's touch pad, a drag that takes its step and is then cancelled (the window
     * loses the touch) sends no more steps: the held-finger repeats stop with the cancel.
     */
    @Test
    public void aCancelledDragOnTheRemotesPadStopsItsSteps() {
        int[] steps = new int[1];
        GestureView pad = remotePad(steps, new int[1]);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 110, 10, 0));
        assertEquals(1, steps[0]);
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_CANCEL, 110, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, steps[0]);
    }

    /**
     * On the TV remote's touch pad, a drag held until its steps repeat and then released ends
     * that gesture once; a later plain tap ends no gesture.
     */
    @Test
    public void aTapAfterAHeldDragOnTheRemotesPadEndsNoGesture() {
        int[] ends = new int[1];
        GestureView pad = remotePad(new int[1], ends);
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 110, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 110, 10, 0));
        assertEquals(1, ends[0]);
        now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ends[0]);
    }

    /** The touch pad of the TV remote panel, counting the steps right it sends and the gestures it ends. */
    private static GestureView remotePad(int[] steps, int[] ends) {
        Application app = RuntimeEnvironment.getApplication();
        app.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        View panel = LayoutInflater.from(app).inflate(R.layout.circulate_card_sticker_remote_control_port, null, false);
        GestureView pad = panel.findViewById(R.id.gesture_view);
        pad.setGestureCallBack(new GestureView.GestureCallback() {
            @Override
            public void onSwipeRight() {
                steps[0]++;
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onSingleTap() {
            }

            @Override
            public void onSwipeUp() {
            }

            @Override
            public void onSwipeDown() {
            }

            @Override
            public void onGestureEnd() {
                ends[0]++;
            }
        });
        return pad;
    }
}
