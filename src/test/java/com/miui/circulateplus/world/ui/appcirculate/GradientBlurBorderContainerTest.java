package com.miui.circulateplus.world.ui.appcirculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A container made in code fades the edges of an opaque child on the sides given a border: the
 * child is mostly erased at that edge and left whole at the opposite one.
 */
@RunWith(RobolectricTestRunner.class)
public class GradientBlurBorderContainerTest {

    @Test
    public void eachSideBorderFadesItsOwnSide() {
        GradientBlurBorderContainer container = container();
        container.setLeftBorder(20);
        Bitmap drawn = draw(container);
        assertTrue(Color.alpha(drawn.getPixel(0, 100)) < 128);
        assertEquals(255, Color.alpha(drawn.getPixel(99, 100)));

        container.setLeftBorder(0);
        container.setRightBorder(20);
        drawn = draw(container);
        assertEquals(255, Color.alpha(drawn.getPixel(0, 100)));
        assertTrue(Color.alpha(drawn.getPixel(99, 100)) < 128);
    }

    private static GradientBlurBorderContainer container() {
        Context context = RuntimeEnvironment.getApplication();
        GradientBlurBorderContainer container = new GradientBlurBorderContainer(context);
        View child = new View(context);
        child.setBackgroundColor(Color.BLUE);
        container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    /** The container drawn at 100 by 200. */
    private static Bitmap draw(GradientBlurBorderContainer container) {
        container.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 100, 200);
        Bitmap bitmap = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
