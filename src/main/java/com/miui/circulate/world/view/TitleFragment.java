/*
 * Linear layout whose children are drawn through a FadeEdgeHelper, which receives the gradient
 * setup, the view size and each drawChild call. The helper is handed this layout as its
 * ContentDrawer, whose draw method performs the ordinary child drawing. The fade runs along the
 * layout orientation with a fixed 20 dp padding, and positions from setGradientPosition
 * reconfigure it at once.
 */
package com.miui.circulate.world.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class TitleFragment extends LinearLayout implements FadeEdgeHelper.ContentDrawer {
    private FadeEdgeHelper gradientHelper = new FadeEdgeHelper();
    private float[] gradientPositions = null;

    public TitleFragment(Context context) {
        this(context, null);
    }

    public TitleFragment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleFragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.updateGradient();
    }

    @Override
    public boolean draw(Canvas canvas, View view, long time) {
        // Calls the superclass drawChild directly; the overridden drawChild sends every child to
        // the helper, so calling it here would route back there.
        return super.drawChild(canvas, view, time);
    }

    public int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        // Truncates toward zero, e.g. 20 dp at density 2.75 gives 55 px.
        return (int)px;
    }

    // Configures the fade edge along the layout's orientation using the screen size.
    public void updateGradient() {
        if (this.gradientHelper != null) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            display.getMetrics(dm);
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // The XML orientation is already applied by the LinearLayout constructor, so the call
            // from the constructor picks it up; a later setOrientation does not rerun this.
            if (this.getOrientation() == LinearLayout.VERTICAL) {
                int contentPadding = this.dpToPx(20.0F, this.getResources());
                this.gradientHelper.setVerticalGradient(contentPadding, screenHeight, this.gradientPositions);
            } else {
                int contentPadding = this.dpToPx(20.0F, this.getResources());
                this.gradientHelper.setHorizontalGradient(contentPadding, screenWidth, this.gradientPositions);
            }

        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return this.gradientHelper.draw(canvas, this, child, drawingTime);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.gradientHelper.setSize(w, h);
    }

    public void setGradientPosition(float scale1, float scale2, float scale3, float scale4, float scale5) {
        // Five positions are passed as given; until this is called the helper receives null.
        this.gradientPositions = new float[]{scale1, scale2, scale3, scale4, scale5};
        this.updateGradient();
    }
}
