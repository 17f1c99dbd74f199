package com.miui.circulate.world.view.ball;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device list's scroll view, taller content than it shows, under the user's fingers. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScrollViewTest {

    @Test
    public void afterASecondFingerIsLiftedTheFirstStillScrollsTheList() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceVerticalScrollView list = new DeviceVerticalScrollView(context);
        // Cards the user can tap fill the list.
        View content = new View(context);
        content.setClickable(true);
        content.setMinimumHeight(1600);
        list.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        // One finger down, a second one down and lifted again, then the first drags up.
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1, 600));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 2, 600));
        list.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 2, 600));
        for (int y = 550; y >= 300; y -= 50) {
            list.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1, y));
        }

        assertTrue("scrollY " + list.getScrollY(), list.getScrollY() > 0);
    }

    /** An event of the given fingers at height y, the last of them the one going down or up. */
    private static MotionEvent touch(int action, int fingers, int y) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + 100 * i;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action | (fingers - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
